package app.playlist2

/** The search screen's tabs: what one search reads. */
enum class ItemDefaults {
    ALL,
    ALL_CHANNELS,
    ALL_FILMS,
    ALL_SERIES,
    ALL_RADIO,
    ALL_ON_NOW,
    ONLINE,
}
