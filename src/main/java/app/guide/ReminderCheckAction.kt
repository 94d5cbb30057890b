package app.guide

import app.catalog.Channel
import app.catalog.StreamType
import com.brivetor.app.R

internal suspend fun GuideViewModel.setReminder(
    channel: Channel,
    program: app.catalog.EpgProgram?
) {
    val context = appContext
    if (program == null) return
    val nowMillis = System.currentTimeMillis()
    // Refuses any program that has already started, not only ended ones.
    if (program.startTimeMillis <= nowMillis) {
        toastFlow.emit(context.getString(R.string.toast_reminder_program_ended))
        return
    }
    // A failed or missing lookup still sets the reminder, using an empty mediaId.
    val mediaIdText = try {
        playlistRepository.getPlaylistName(playlistId, StreamType.LIVE, channel.streamId)
    } catch (e: Throwable) {
        null
    } ?: ""
            val created = epgRepository.setReminder(
                playlistId = playlistId,
                channelId = channel.channelId,
                tvgId = channel.tmdbId,
                channelName = channel.name,
                programTitle = program.title,
                programDescription = program.description,
                mediaId = mediaIdText,
                startsAtMillis = program.startTimeMillis,
                endsAtMillis = program.endTimeMillis
    )
    // The generic failure toast is shown whenever setReminder reports that nothing was created.
    toastFlow.emit(
        if (created) context.getString(R.string.toast_reminder_set, program.title)
        else context.getString(R.string.toast_reminder_fail)
    )
}
