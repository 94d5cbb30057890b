/*
 * Applies the wrapped comparator first, then breaks ties by the release year the activity reports,
 * newest first.
 */
package com.brivetor.app

import com.brivetor.app.model.Channel

internal class ReleaseYearDescendingThenComparator(
    private val thisThenByDescending: Comparator<Channel>,
    private val activity: CategoryActivity
) : Comparator<Channel> {
    override fun compare(first: Channel, second: Channel): Int {
        val result = thisThenByDescending.compare(first, second)
        // The arguments are swapped, so 2021 sorts before 2019.
        return if (result != 0) result else compareValues(
            activity.releaseYear(second),
            activity.releaseYear(first)
        )
    }
}
