/*
 * Turns the master enabled flag for this playlist and content type on or off on the IO dispatcher.
 */
package app.groups

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun groupVisibilityJob(viewModel: GroupViewModel, enabled: Boolean) {
    withContext(Dispatchers.IO) {
        viewModel.groupPrefRepository.setMasterEnabled(viewModel.playlistId, viewModel.contentType, enabled)
    }
}
