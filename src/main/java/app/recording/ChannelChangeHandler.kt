/*
 * Ends the active recording as done once the channel changes.
 */
package app.recording

import kotlinx.coroutines.CoroutineScope

class ChannelChangeHandler(
    private val recorder: RecordingManager,
    private val session: RecordingSession,
    private val newChannel: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The reason joins the session's old channel id with the new one, for example "channel
        // changed from 5 to 7".
        recorder.stopRecording(
            status = "done",
            reason = "channel changed from " + session.channelId + " to " + newChannel,
        )
    }
}
