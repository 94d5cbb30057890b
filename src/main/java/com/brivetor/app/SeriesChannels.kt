package com.brivetor.app

import com.brivetor.app.data.XtreamSeriesCache
import com.brivetor.app.model.Channel
import com.brivetor.app.parser.XtreamClient

/** Return series channels for selected category, fetching and caching them when not cached. */
internal fun CategoryActivity.seriesChannels(
        categoryId: String,
        session: XtreamClient.XtreamSession,
        categoryName: String
    ): List<Channel> {
        // Only a cache miss hits the network; the mapped list is stored under categoryId even when
        // it is empty.
        return XtreamSeriesCache.getSeries(this, categoryId)
            ?: XtreamClient.fetchSeriesByCategory(session, categoryId)
                .map { with(XtreamClient) { it.toChannel(categoryName) } }
                .also { XtreamSeriesCache.putSeries(this, categoryId, it) }
    }
