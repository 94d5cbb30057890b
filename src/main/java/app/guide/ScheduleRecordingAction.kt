package app.guide

import app.catalog.Channel
import app.catalog.ContentType
import app.recording.NoPlaylistException
import com.brivetor.app.R

/**
 * Always ends by emitting exactly one toast. Every failure becomes a message instead of an
 * exception. [repeatKind] is "once", "daily" or "weekly".
 */
internal suspend fun GuideViewModel.scheduleRecording(
    channel: Channel,
    programTitle: String,
    channelLogoUrl: String,
    programStartMs: Long,
    programEndMs: Long,
    programDescription: String,
    repeatKind: String = "once",
) {
    val context = appContext
    val streamUrl = try {
        // A thrown lookup counts as a missing stream and ends in the generic failure toast.
        playlistRepository.streamUrl(playlistId, ContentType.LIVE, channel.id)
    } catch (e: Throwable) {
        null
    }
    // Nothing can be recorded without a resolved stream for the channel.
    val message = when {
        streamUrl.isNullOrBlank() ->
            context.getString(R.string.toast_recording_fail)
        else -> recordingRepository.scheduleRecording(
            playlistId, channel.id, programTitle, streamUrl, channelLogoUrl, channel.name, programDescription,
            programStartMs, programEndMs, repeatKind = repeatKind,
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
    toastMessage.value = message
}
