package com.brivetor.app

import com.brivetor.app.data.XtreamSeriesCache

/** Return the cached series categories, if any. */
internal fun CategoryActivity.cachedCategories(): List<Pair<String, String>>? {
        // Null means nothing is cached, which differs from an empty list.
        return XtreamSeriesCache.getCategories(this)
    }
