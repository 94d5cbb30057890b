/*
 * Pauses the ExoPlayer when the observed lifecycle stops, and on start resumes it only if it was
 * playing at the stop. The flag lives in a Ref.BooleanRef owned by the caller, so it lasts between
 * events and can be read or seeded outside this observer. Both kind values handle events the same
 * way.
 */
package app.check

import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

public class PlaybackLifecycleObserver(private final val wasPlaying: Ref.BooleanRef, private final val player: ExoPlayer, lifecycleOwner: DisposableEffectScope, public final val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (this.kind) {
            0 -> {
                when (event) {
                    // Remember whether playback was running and pause while stopped.
                    Lifecycle.Event.ON_STOP -> {
                        // The flag is read before pausing, because reading it after pause() would
                        // record the paused state and block the resume.
                        this.wasPlaying.element = this.player.isPlaying
                        // runCatching swallows any exception from pause(), so a failing player
                        // does not break lifecycle dispatch.
                        runCatching { this.player.pause() }
                    }
                    // Resume only if playback was running before the stop.
                    Lifecycle.Event.ON_START -> {
                        if (this.wasPlaying.element) {
                            runCatching { this.player.play() }
                        }
                    }
                    else -> {
                    }
                }
            }
            else -> {
                when (event) {
                    Lifecycle.Event.ON_STOP -> {
                        this.wasPlaying.element = this.player.isPlaying
                        runCatching { this.player.pause() }
                    }
                    Lifecycle.Event.ON_START -> {
                        if (this.wasPlaying.element) {
                            runCatching { this.player.play() }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
