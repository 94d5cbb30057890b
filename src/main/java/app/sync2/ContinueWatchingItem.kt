package app.sync2

import app.player2.ContentType

/** One unfinished title. */
data class ContinueWatchingItem(
    val contentKey: String,
    val playlistId: Long,
    val contentType: ContentType,
    val contentId: String,
    val title: String,
    val posterUrl: String?,
    /** Where to resume. */
    val positionMs: Long,
    /** Total length. */
    val durationMs: Long,
    val tmdbId: Int?,
    val imdbId: String?,
    /** The series of this episode, if any. */
    val seriesId: String?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    /** Sources holding this title. */
    val sourceKeys: List<String>,
    /** When it last changed. */
    val updatedAtMillis: Long,
)
