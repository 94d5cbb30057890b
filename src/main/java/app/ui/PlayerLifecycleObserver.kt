package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

/**
 * Pauses the trailer when the screen stops and resumes it when the screen starts
 * again, but only if it was playing when it was paused.
 */
internal class PlayerLifecycleObserver(
    private val wasPlaying: Ref.BooleanRef,
    private val player: ExoPlayer,
    private val mode: Int
) : LifecycleEventObserver {
    /**
     * Only ON_STOP and ON_START matter here; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // Read before pause(), which leaves isPlaying false, so ON_START resumes only what
                // was playing when the screen stopped.
                wasPlaying.element = player.isPlaying
                runCatching { player.pause() }
            }
            Lifecycle.Event.ON_START -> {
                if (wasPlaying.element) runCatching { player.play() }
            }
            else -> Unit
        }
    }
}
