/*
 * Wraps a fixture as a keyed list entry whose key and equality both come from the fixture.
 */
package app.home

import app.catalog.FixtureEntry

class MatchEntry(event: FixtureEntry) : KeyedItem {
    val event: FixtureEntry

    /**
     * The "m:" prefix keeps these keys apart from TitleEntry's "t:" keys, even when the ids match.
     */
    override val key: String
        get() { return "m:" + event.id }

    init {
        this.event = event
    }

    override fun toString(): String {
        return "Match(event=" + event + ")"
    }

    /**
     * Hashing and equality use only the event, so two entries with equal events count as
     * duplicates.
     */
    override fun hashCode(): Int {
        return event.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchEntry) return false
        return event == other.event
    }
}
