/*
 * Record of one watched episode, where year and tmdbId may be absent.
 */
package app.sync2

data class FinishedEpisode(
    val showTitle: String,
    val year: Int?,
    val season: Int,
    val episode: Int,
    val watchedAtMillis: Long,
    val tmdbId: Int?,
)
