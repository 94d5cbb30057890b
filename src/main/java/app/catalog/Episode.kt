/*
 * One episode of a series in a playlist, placed by season and episode number, with optional
 * details.
 */
package app.catalog

data class Episode(
    val id: String,
    val playlistId: Long,
    val seriesId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val streamUrl: String,
    val plot: String?,
    val thumbnailUrl: String?,
    val durationSecs: Int?,
    val rating: Float,
    val airDate: String?,
)
