package app.home2

import app.sync2.SportsEvent

/** Матч в ряду; ключ — «m:» и id события. */
data class Match(val event: SportsEvent) : MediaItem {
    /**
     * Event id 42 gives the key "m:42".
     */
    override val key: String get() = "m:${event.id}"
}
