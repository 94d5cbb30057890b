package app.player.ui

import app.sync2.SportsChannel

/** One playlist's channels that carry the opened event; [done] once its search finished. */
data class PlaylistChannels(
    val playlistId: Long,
    val name: String,
    val channels: List<SportsChannel>,
    val done: Boolean,
)
