/*
 * Returns the channels of one Xtream category, using the list cached under cacheKey if
 * XtreamSeriesCache has one. Otherwise it fetches live or VOD streams for categoryId, converts
 * each one to a Channel tagged with categoryName, and caches the result under cacheKey before
 * returning it.
 */
package com.brivetor.app

import com.brivetor.app.data.XtreamSeriesCache
import com.brivetor.app.model.Category
import com.brivetor.app.model.Channel
import com.brivetor.app.parser.XtreamClient

internal suspend fun CategoryActivity.loadXtreamChannels(
    cacheKey: String,
    session: com.brivetor.app.parser.XtreamClient.XtreamSession,
    categoryId: String,
    categoryName: String
): List<Channel> {
    XtreamSeriesCache.getSeries(this, cacheKey)?.let { cachedSeries ->
        return cachedSeries
    }
    val streams = when (category) {
        Category.LIVE -> XtreamClient.fetchLiveStreamsByCategory(session, categoryId)
        Category.MOVIES -> XtreamClient.fetchVodStreamsByCategory(session, categoryId)
        else -> emptyList()
    }
    return streams.map { item ->
        with(XtreamClient) { item.toChannel(categoryName) }
    }.also { channels ->
        XtreamSeriesCache.putSeries(this, cacheKey, channels)
    }
}
