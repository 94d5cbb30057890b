/*
 * Orders channels alphabetically by name, lowercasing both so case does not matter.
 */
package com.brivetor.app

import com.brivetor.app.model.Channel

internal class NameLowerComparator : Comparator<Channel> {
    override fun compare(first: Channel, second: Channel): Int = compareValues(
        first.name.lowercase(),
        second.name.lowercase()
    )
}
