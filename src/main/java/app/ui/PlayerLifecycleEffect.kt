/*
 * Three composables tie an ExoPlayer to the current lifecycle owner: one pauses on pause and
 * resumes on resume, one pauses on stop and resumes on start, and one registers a
 * RecordingLifecycleObserver. Each observer is added inside a DisposableEffect keyed on the owner
 * and removed on dispose, so a new owner gets a fresh observer and no observer outlives the
 * composition.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer
import recording.RecordingLifecycleObserver

@Composable
private fun PlayerLifecycleEffect(exoPlayer: ExoPlayer) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // wasPlaying lives inside the effect, so it starts again at false whenever the owner key
    // changes.
    DisposableEffect(lifecycleOwner) {
        // Whether playback was running when the screen was paused.
        var wasPlaying = false
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // This is read before pause(), which makes isPlaying false, so a player the
                    // user had already paused is not restarted on resume.
                    wasPlaying = exoPlayer.isPlaying
                    exoPlayer.pause()
                }
                Lifecycle.Event.ON_RESUME -> if (wasPlaying) exoPlayer.play()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

@Composable
private fun RecordingLifecycleEffect(exoPlayer: ExoPlayer) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = RecordingLifecycleObserver(this, exoPlayer)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

@Composable
private fun PlayerStopEffect(exoPlayer: ExoPlayer) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Whether playback was running when the screen was stopped.
        var wasPlaying = false
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    // Unlike the pause variant, playback keeps running through ON_PAUSE and only
                    // halts at ON_STOP.
                    wasPlaying = exoPlayer.isPlaying
                    exoPlayer.pause()
                }
                Lifecycle.Event.ON_START -> if (wasPlaying) exoPlayer.play()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
