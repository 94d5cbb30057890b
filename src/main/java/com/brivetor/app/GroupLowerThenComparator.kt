/*
 * Runs the wrapped channel comparator first and, only on a tie, orders channels by group name
 * ignoring case.
 */
package com.brivetor.app

import com.brivetor.app.model.Channel

internal class GroupLowerThenComparator(
    private val thisThenBy: Comparator<Channel>
) : Comparator<Channel> {
    override fun compare(first: Channel, second: Channel): Int {
        val result = thisThenBy.compare(first, second)
        return if (result != 0) result else compareValues(
            first.group.lowercase(),
            second.group.lowercase()
        )
    }
}
