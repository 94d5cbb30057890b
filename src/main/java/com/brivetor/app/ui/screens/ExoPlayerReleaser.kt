/*
 * Releases the ExoPlayer when its Compose effect is disposed; the player is unusable afterwards.
 */
package com.brivetor.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerReleaser(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() { exoPlayer.release() }
}
