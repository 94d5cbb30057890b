package app.multiview

import androidx.media3.exoplayer.ExoPlayer
import app.catalog.Channel

/** Une tuile de la multivue — son ID, la chaîne jointe et son ExoPlayer. */
data class Tile(
    val id: Int,
    val channel: Channel?,
    val player: ExoPlayer,
    val error: String?,
)
