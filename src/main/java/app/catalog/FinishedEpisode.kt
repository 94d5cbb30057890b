/*
 * Records a watched episode by show, season, number and watch time.
 */
package app.catalog

data class FinishedEpisode(
    val showTitle: String,
    val year: Int?,
    val season: Int,
    val episode: Int,
    val watchedAtMillis: Long,
    val tmdbId: Int?,
)
