/*
 * Creates a reminder for an upcoming program and reports the outcome through toastMessage.
 */
package app.guide

import app.catalog.Channel
import app.catalog.ContentType
import com.brivetor.app.R

internal suspend fun GuideViewModel.setReminder(
    channel: Channel,
    program: app.catalog.EpgProgram?
) {
    val context = appContext
    // A missing program does nothing, with no toast.
    if (program == null) return
    val nowMillis = System.currentTimeMillis()
    // A program starting now or earlier is refused with the ended toast.
    if (program.startTimeMillis <= nowMillis) {
        toastMessage.value = context.getString(R.string.toast_reminder_program_ended)
        return
    }
    // A failed or null stream lookup becomes an empty string, so the reminder is still saved.
    val streamUrl = try {
        playlistRepository.streamUrl(playlistId, ContentType.LIVE, channel.id)
    } catch (e: Throwable) {
        null
    } ?: ""
            // The channel id goes in as programKey and the stream URL as studioId.
            val created = reminderRepository.findOrInsertReminder(
                playlistId = playlistId,
                programKey = channel.id,
                channelName = channel.name,
                channelLogo = channel.logoUrl,
                title = program.title,
                category = program.description,
                studioId = streamUrl,
                startMillis = program.startTimeMillis,
                endMillis = program.endTimeMillis
    )
    // findOrInsertReminder reports false when it removed the reminder already set for that start.
    toastMessage.value =
        if (created) context.getString(R.string.toast_reminder_set, program.title)
        else context.getString(R.string.toast_reminder_fail)
}
