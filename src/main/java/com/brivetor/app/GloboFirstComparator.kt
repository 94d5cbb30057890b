package com.brivetor.app

import com.brivetor.app.model.Channel

// Channels mentioning "globo" in name or group sort before all others.
internal class GloboFirstComparator : Comparator<Channel> {
    /**
     * The key is true for channels with no match, and false sorts before true.
     */
    override fun compare(first: Channel, second: Channel): Int = compareValues(
        !first.name.contains("globo", ignoreCase = true) &&
            !first.group.contains("globo", ignoreCase = true),
        !second.name.contains("globo", ignoreCase = true) &&
            !second.group.contains("globo", ignoreCase = true)
    )
}
