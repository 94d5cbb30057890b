package com.brivetor.app

import com.brivetor.app.data.XtreamSeriesCache

/** Store fetched series categories in the cache. */
internal fun CategoryActivity.putCategories(fetched: List<Pair<String, String>>) {
        // Each pair is id then name, as built by fetchCategoryPairs.
        XtreamSeriesCache.putCategories(this, fetched)
    }
