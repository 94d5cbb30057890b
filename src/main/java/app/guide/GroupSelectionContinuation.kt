/*
 * Saves a selection for the recording's track group under the view model's playlist and content
 * type, off the main thread.
 */
package app.guide

import app.model.RecordingInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupSelectionContinuation(viewModel: GuideViewModel, recording: RecordingInfo) {
    recording.trackGroup.let {
        val repository = viewModel.groupPrefRepository
        withContext(Dispatchers.IO) {
            // The flag is the negation of isLocked, so a locked recording passes false.
            repository.select(
                viewModel.playlistId,
                viewModel.contentType,
                it.id,
                !recording.isLocked,
            )
        }
    }
}
