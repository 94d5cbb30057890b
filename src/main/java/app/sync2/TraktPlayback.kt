package app.sync2

/**
 * Playback resume state for a movie or a specific episode.
 *
 * [tmdbId] is the TMDB identifier, or null.
 */
public data class TraktPlayback(val isMovie: Boolean, val title: String, val year: Int?, val season: Int?, val number: Int?, val progress: Float, val pausedAtMillis: Long, val tmdbId: Int?)
