/*
 * Returns the Xtream categories for the activity's category, reading them from XtreamSeriesCache
 * when present and otherwise fetching live or VOD categories and storing them as id-name pairs.
 */
package com.brivetor.app

import com.brivetor.app.data.XtreamSeriesCache
import com.brivetor.app.model.Category
import com.brivetor.app.parser.XtreamClient

internal suspend fun CategoryActivity.loadXtreamCategories(
    session: com.brivetor.app.parser.XtreamClient.XtreamSession
): List<com.brivetor.app.parser.XtreamClient.XtreamCategory> {
    val type = if (category == Category.LIVE) "live" else "movie"
    XtreamSeriesCache.getStreamCategories(this, type)?.let { cached ->
        return cached.map { (id, name) ->
            XtreamClient.XtreamCategory(id, name)
        }
    }
    // Categories other than LIVE and MOVIES yield an empty list, which is still cached.
    val result = when (category) {
        Category.LIVE -> XtreamClient.fetchLiveCategories(session)
        Category.MOVIES -> XtreamClient.fetchVodCategories(session)
        else -> emptyList()
    }
    XtreamSeriesCache.putStreamCategories(
        this,
        type,
        result.map { category -> category.id to category.name }
    )
    return result
}
