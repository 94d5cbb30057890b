/*
 * Stops an active recording of the snapshot's current channel in this playlist and shows a toast;
 * otherwise defers to stopRecordingFor.
 */
package app.player2

import com.brivetor.app.R

internal suspend fun PlayerViewModel.stopRecordingJob(snapshot: PlayerUiState, channelId: String) {
    val active = recordings.value.firstOrNull {
        it.playlistId == playlistId && it.channelId == snapshot.currentChannelId && it.state == "recording"
    }
    if (active != null) {
        recorder.stop(active.id)
        toaster.show(appContext.getString(R.string.player_stop_recording))
        return
    }
    stopRecordingFor(snapshot, channelId, false)
}
