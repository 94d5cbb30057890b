package com.brivetor.app


/**
 * Orders category pairs (by their name, second) or Xtream categories (by their name) by the group
 * priority of their names.
 */
    class GroupPriorityComparator<T>(
        private val activity: CategoryActivity,
        private val nameOf: (T) -> String
    ) : Comparator<T> {
        /**
         * Lower groupPriority values for the category name sort first.
         */
        override fun compare(left: T, right: T): Int {
            // Lower groupPriority values sort first; equal priorities return 0, so a wrapping
            // comparator can break the tie.
            return compareValues(activity.groupPriority(nameOf(left)), activity.groupPriority(nameOf(right)))
        }
    }
