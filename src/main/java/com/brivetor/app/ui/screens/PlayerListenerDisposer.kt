/*
 * Detaches the listener on effect disposal, so the player stops writing to the screen's Compose
 * state.
 */
package com.brivetor.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerListenerDisposer(
    private val exoPlayer: ExoPlayer,
    private val listener: PlayerListener
) : DisposableEffectResult {
    override fun dispose() { exoPlayer.removeListener(listener) }
}
