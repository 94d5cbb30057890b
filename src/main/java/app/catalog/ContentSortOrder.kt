package app.catalog

/** Order of channels and titles inside a group; stored by name in the profile preferences. */
enum class ContentSortOrder {
    DEFAULT, NAME_ASC, NAME_DESC, RECENTLY_ADDED;

    companion object {
        /** An unknown or missing name reads as [DEFAULT]. */
        fun fromName(name: String?): ContentSortOrder = entries.firstOrNull { it.name == name } ?: DEFAULT

        /** The order after [current], wrapping from the last back to the first. */
        fun next(current: ContentSortOrder): ContentSortOrder = entries[(current.ordinal + 1) % entries.size]
    }
}
