package app.home2

/** Row entry for a title, keyed by its IMDb id or, when that is blank, by its title. */
internal class TitleKey(val item: PopularItem) : KeyedItem {
    override val key: String
        get() {
            val imdbId = item.imdbId
            // With a blank IMDb id, two items with the same title get the same key.
            return "t:" + imdbId.ifBlank { item.title }
        }

    operator fun component1(): PopularItem {
        return this.item
    }

    /**
     * Equality and hashCode both depend on item alone, so they stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TitleKey) {
            return false
        }
        return this.item == other.item
    }

    override fun hashCode(): Int {
        return this.item.hashCode()
    }

    override fun toString(): String {
        return "Title(item=" + this.item + ")"
    }
}
