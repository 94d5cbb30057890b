package app.sync2

/**
 * Optional artwork for a sports entry, plus an optional [description].
 */
data class SportsArtwork(
    val banner: String? = null,
    val poster: String? = null,
    val square: String? = null,
    val thumb: String? = null,
    val backdrop: String? = null,
    val description: String? = null,
)
