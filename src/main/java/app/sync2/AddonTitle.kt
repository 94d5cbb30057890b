package app.sync2

/** A title from a catalog addon. */
data class AddonTitle(
    val imdbId: String,
    val title: String,
    val posterUrl: String?,
    val year: String?,
    val isSeries: Boolean
)
