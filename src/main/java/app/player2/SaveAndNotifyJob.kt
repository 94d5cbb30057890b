/*
 * Saves an EPG program for recording through the playlist sync, then posts a localized result to
 * the view model's messages.
 */
package app.player2

import app.catalog.EpgProgram
import kotlinx.coroutines.CoroutineScope

internal class SaveAndNotifyJob(private val workError: EpgProgram, private val contextViewModel: PlayerViewModel,
private val viewModelScope: String, private val isLiveRestricted: PlayerUiState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val fail = contextViewModel.messages
        val it = contextViewModel.context
        // A program whose start is at or before the current time is refused and nothing is saved.
        // For example, a start equal to the current millis counts as started.
        if (workError.startTimeMillis <= System.currentTimeMillis()) {
            fail.value = it.getString(R.string.epg_program_started)
            return
        }
        // A missing subtitle is passed to saveEpg as an empty string.
        val success = contextViewModel.subtitle ?: ""
        // The message depends only on saveEpg's boolean result. On success the text includes the
        // program title.
        val message = if (contextViewModel.playlistSync
            .saveEpg(contextViewModel.activeUrl, viewModelScope, isLiveRestricted.channelName, isLiveRestricted.streamUrl, workError.title, workError.description, success, workError.startTimeMillis, workError.endTimeMillis)) {
            it.getString(R.string.epg_saved, workError.title)
        } else {
            it.getString(R.string.epg_record_failed)
        }
        fail.value = message
    }
}
