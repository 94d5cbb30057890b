/*
 * Orders channels newest first by comparing addedAt with the arguments swapped.
 */
package com.brivetor.app

import com.brivetor.app.model.Channel

internal class AddedAtDescendingComparator : Comparator<Channel> {
    override fun compare(first: Channel, second: Channel): Int = compareValues(
        second.addedAt,
        first.addedAt
    )
}
