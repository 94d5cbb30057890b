/*
 * Only the store call runs on the IO dispatcher; engine calls, UI state updates and messages stay
 * on the caller's context.
 */
package app.player2

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.catalog.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Fetches the timeshift recording for the channel; with mpv the saved file is then
// loaded into the engine, otherwise playback is paused.
internal suspend fun PlayerViewModel.TimeshiftSaveJob(channel: Channel) {
    // Both branches pass the same setting; only the store method differs by engine.
    val recording = if (usesMpv) {
        withContext(Dispatchers.IO) { timeshiftStore.finishMpvRecording(channel.title, settings.getInt(120, "timeshift_minutes")) }
    } else {
        withContext(Dispatchers.IO) { timeshiftStore.finishPlayerRecording(channel.title, settings.getInt(120, "timeshift_minutes")) }
    }
    // A null recording clears timeshiftStart and timeshiftRecording and returns before any engine
    // change or success message.
    if (recording == null) {
        uiState.value = uiState.value.copy(timeshiftStart = null, timeshiftRecording = false)
        messages.tryEmit(appContext.getString(2131625019))
        return
    }
    if (usesMpv) {
        // Read before loadFile, so liveSource keeps what was playing before the recording.
        liveSource = (engine as MpvEngine).currentSource
        (engine as MpvEngine).loadFile(recording.absolutePath)
        if (!diskCacheEnabled) Log.w("Timeshift", "mpv is buffering this pause in memory: it will hold seconds, not minutes")
        (engine as MpvEngine).play()
        // Cancels any earlier watcher so only one follows the position.
        timeshiftJob?.cancel()
        timeshiftJob = viewModelScope.launch { watchTimeshiftPosition() }
    } else {
        if (!isPaused) pausePlayback()
    }
    messages.tryEmit(appContext.getString(2131625020))
}
