/*
 * Writes the enabled flag for the view model's playlist and content type through the group
 * preference repository on the IO dispatcher.
 */
package app.guide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupPrefUpdateContinuation(viewModel: GuideViewModel, enabled: Boolean) {
    val repository = viewModel.groupPrefRepository
    withContext(Dispatchers.IO) {
        repository.update(
            viewModel.playlistId,
            viewModel.contentType,
            enabled,
        )
    }
}
