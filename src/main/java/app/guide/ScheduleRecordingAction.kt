package app.guide

import app.catalog.Channel
import app.catalog.StreamType
import app.recording.RecordingScheduler
import app.recording.NoPlaylistException
import com.brivetor.app.R

/**
 * Always ends by emitting exactly one toast. Every failure becomes a message instead of an
 * exception. Passes duplicatesConfirmed = false, so this call never confirms a duplicate itself.
 */
internal suspend fun GuideViewModel.scheduleRecording(
    channel: Channel,
    programTitle: String,
    channelLogoUrl: String,
    programStartMs: Long,
    programEndMs: Long,
    programDescription: String
) {
    val context = appContext
    val playlistNameText = try {
        // A thrown lookup counts as a missing name and ends in the generic failure toast.
        playlistRepository.getPlaylistName(playlistId, StreamType.LIVE, channel.streamId)
    } catch (e: Throwable) {
        null
    }
    // Nothing can be recorded without a resolved stream for the channel.
    val message = when {
        playlistNameText.isNullOrBlank() ->
            context.getString(R.string.toast_recording_fail)
        else -> RecordingScheduler.scheduleRecording(
            recordingRepository = recordingRepository,
            playlistId = playlistId,
            channelId = channel.channelId,
            tvgId = channel.tmdbId,
            channelName = channel.name,
            programTitle = programTitle,
            channelLogoUrl = channelLogoUrl,
            playlistName = playlistNameText,
            programStartMs = programStartMs,
            programEndMs = programEndMs,
            programDescription = programDescription,
            duplicatesConfirmed = false
        ).fold(
            onSuccess = { context.getString(R.string.toast_recording_scheduled, programTitle) },
            onFailure = { e ->
                when (e) {
                    is NoPlaylistException -> context.getString(R.string.toast_record_playlist_unresolved)
                    else -> e.message ?: context.getString(R.string.toast_recording_fail)
                }
            }
        )
    }
    // Scheduler failures other than NoPlaylistException show their own message, or the generic
    // text when they have none.
    toastFlow.emit(message)
}
