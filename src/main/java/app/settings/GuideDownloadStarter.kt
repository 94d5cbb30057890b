/*
 * Returns a coroutine block that feeds playlist sync status into uiState. It requires
 * channelRepository to be a PlaylistSyncManager.
 */
package app.settings

import app.sync2.PlaylistSyncManager
import kotlinx.coroutines.CoroutineScope

internal fun guideDownloadStarter(
    viewModel: HomeViewModel,
): suspend CoroutineScope.() -> Unit = {
    (viewModel.channelRepository as PlaylistSyncManager).status.collect(
        GuideDownloadCollector(viewModel, 1),
    )
}
