/*
 * Saves an order entry for the recording's track group under the view model's playlist and content
 * type, off the main thread.
 */
package app.guide

import app.model.RecordingInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupOrderContinuation(viewModel: GuideViewModel, recording: RecordingInfo) {
    recording.trackGroup.let {
        val repository = viewModel.groupPrefRepository
        withContext(Dispatchers.IO) {
            // The flag is true only for a negative position: -1 gives true, and 0 gives false.
            repository.order(
                viewModel.playlistId,
                viewModel.contentType,
                it.id,
                recording.position < 0,
            )
        }
    }
}
