package app.sync2

/** One catalog entry from Cinemeta. */
data class CinemetaTitle(
    val imdbId: String,
    val name: String,
    val posterUrl: String?,
    val isSeries: Boolean,
    /** Release year; may be null. */
    val year: String?,
)
