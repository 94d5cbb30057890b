package app.player2

import android.util.Log
import kotlin.jvm.internal.Ref

// If neither duration nor position has moved after 12 s, mpv is treated as
// stuck: unless playback was stopped, an error is already set or this is
// timeshift, try to recover and otherwise show that the stream could not start.
private suspend fun startupWatchdogJob(engine: PlayerViewModel, failure: Ref.ObjectRef<String?>) {
    delay(12_000)
    // Either value above zero counts as started; both still zero after 12 s means nothing loaded.
    val loaded = engine.player.durationMs > 0 || engine.player.positionMs > 0
    if (loaded) return
    if (engine.stopRequested || engine.sessionError != null || engine.uiState.value.isTimeshift) {
        Log.i("PlayerEngine", "mpv is paused, not stalled \u2014 leaving it alone")
        return
    }
    // A successful recovery ends the check without showing an error.
    if (engine.tryRecover("could not start this stream")) return
    // A recorded failure message is preferred over the generic text.
    val cause = failure.element ?: "mpv could not start this stream."
    engine.uiState.value = engine.uiState.value.copy(
        isLoading = false,
        bufferStarted = false,
        playbackError = engine.toErrorState(cause),
    )
}
