/*
 * Wraps a popular title as a keyed list entry.
 */
package app.home

import com.brivetor.app.patch.Policy

class TitleEntry(item: PopularItem) : KeyedItem {
    val item: PopularItem

    /**
     * The key is "t:" followed by Policy.heroKey(item), which keeps it apart from MatchEntry's
     * "m:" keys.
     */
    override val key: String
        get() { return "t:" + Policy.heroKey(item) }

    init {
        this.item = item
    }

    override fun toString(): String {
        return "Title(item=" + item + ")"
    }

    /**
     * Hashing and equality depend only on the wrapped item, matching how MatchEntry compares its
     * event.
     */
    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleEntry) return false
        return item == other.item
    }
}
