package com.brivetor.app

import kotlin.comparisons.compareValues

/** Orders category pairs by the group priority of their names. */
    class GroupPriorityComparator(private val activity: CategoryActivity) : Comparator<Pair<String, String>> {
        override fun compare(left: Pair<String, String>, right: Pair<String, String>): Int {
            // Lower groupPriority values sort first; equal priorities return 0, so a wrapping
            // comparator can break the tie.
            return compareValues(activity.groupPriority(left.second), activity.groupPriority(right.second))
        }
    }
