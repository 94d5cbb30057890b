/*
 * Attaches one of three listener setups to the player, chosen by playerReady, and each setup
 * writes into the shared onError flag. The returned disposal removes exactly the listeners that
 * branch added.
 */
package app.home2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.playlist.PlayerStateListener
import app.playlist.VideoFormatListener

fun DisposableEffectScope.PlayerListenerEffect(
    playerReady: Int,
    onFormat: ExoPlayer,
    onError: MutableState<Boolean>,
): DisposableEffectResult =
    when (playerReady) {
        0 -> {
            val listener = object : Player.Listener {
                // The flag follows isPlaying directly, so it turns false on pause, stop or
                // buffering.
                override fun onIsPlayingChanged(isPlaying: Boolean) { onError.value = isPlaying }
            }
            onFormat.addListener(listener)
            onDispose { onFormat.removeListener(listener) }
        }
        1 -> {
            // This branch only ever sets the flag to true and never resets it.
            val listener = object : Player.Listener { override fun onPlayerError(error: PlaybackException) { onError.value = true } }
            onFormat.addListener(listener)
            onDispose { onFormat.removeListener(listener) }
        }
        else -> {
            val analyticsListener = VideoFormatListener { onError.value = false }
            // The same flag is handed to PlayerStateListener as onBuffering, while the analytics
            // listener clears it.
            val connectionMonitor = PlayerStateListener(onBuffering = onError, onFormat = onFormat)
            onFormat.addListener(connectionMonitor)
            onFormat.addAnalyticsListener(analyticsListener)
            // Both listeners are removed together, so neither outlives the effect.
            onDispose {
                onFormat.removeListener(connectionMonitor)
                onFormat.removeAnalyticsListener(analyticsListener)
            }
        }
    }
