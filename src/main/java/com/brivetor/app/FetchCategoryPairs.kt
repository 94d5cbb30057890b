package com.brivetor.app

import com.brivetor.app.parser.XtreamClient

/** Fetch series categories from API and map to id->name pairs. */
internal fun CategoryActivity.fetchCategoryPairs(session: XtreamClient.XtreamSession): List<Pair<String, String>> {
        // First holds the category id and second its name, which the comparators sort by.
        return XtreamClient.fetchSeriesCategories(session).map {
            it.id to it.name
        }
    }
