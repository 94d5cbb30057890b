package com.brivetor.app

import java.util.Locale
import kotlin.comparisons.compareValues

/** Compare category pairs with the base comparator, then fall back to case-insensitive name order. */
    class NameThenComparator(private val baseComparator: Comparator<Pair<String, String>>) : Comparator<Pair<String, String>> {
        override fun compare(left: Pair<String, String>, right: Pair<String, String>): Int {
            val byPriority = baseComparator.compare(left, right)
            // A nonzero base result wins, so names only break ties.
            if (byPriority != 0) return byPriority
            // Locale.ROOT keeps case folding independent of the device locale, so the order is the
            // same on every device.
            return compareValues(left.second.lowercase(Locale.ROOT), right.second.lowercase(Locale.ROOT))
        }
    }
