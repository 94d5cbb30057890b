/*
 * Immutable value for one related TMDB title, movie or series.
 */
package app.sync2

data class SimilarTitle(
    val tmdbId: Int,
    val title: String,
    val posterUrl: String?,
    val isSeries: Boolean,
)
