package app.sync2

/** A catalog title (movie or series) with its IMDb id and, when known, its TMDB id. */
data class TraktCatalogTitle(
    val title: String,
    val year: String?,
    val imdbId: String,
    val tmdbId: Int?,
    val isSeries: Boolean
)
