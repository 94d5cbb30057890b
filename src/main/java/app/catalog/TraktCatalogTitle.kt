/*
 * Holds a Trakt catalog entry with its IMDb and optional TMDB ids.
 */
package app.catalog

data class TraktCatalogTitle(
    val title: String,
    val year: String?,
    val imdbId: String,
    val tmdbId: Int?,
    val isSeries: Boolean,
)
