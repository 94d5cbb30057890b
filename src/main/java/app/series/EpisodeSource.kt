/*
 * Ties one episode to a playlist and a display label, with an optional stream URL.
 */
package app.series

data class EpisodeSource(val episodeId: String, val label: String, val playlistId: Long, val streamUrl: String = "")
