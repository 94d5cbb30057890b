/*
 * Handles selection of the synthetic live-search category: for that key it records category order,
 * starts live search and opens Search, returning true; any other key returns false.
 */
package com.brivetor.app.patch

import android.util.Log

object LiveTvSearch {
    @JvmStatic
    fun select(category: Any?, key: String?): Boolean = if (key == "__xstream_live_search__") {
        Log.i("LiveTvSearch", "Live TV Search category selected")
        SearchIntegration.captureLiveCategoryOrder(category)
        SearchIntegration.beginLiveSearch()
        PremiumNavigation.openSearch(); true
    } else false
}
