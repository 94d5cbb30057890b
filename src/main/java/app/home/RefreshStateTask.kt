/*
 * A present status sets isStale, uses its message as the error and keeps isLoading. A missing
 * status clears isStale, isLoading and error.
 */
package app.home

import app.catalog.ChannelRepository
import app.model.StatusInfo

/** Loads the stored status and copies it into the UI state. */
internal class RefreshStateTask(private val viewModel: HomeViewModel) {
    suspend fun run() {
        val snap = (viewModel.channelRepository as ChannelRepository).loadStatus(viewModel.sourceId) as StatusInfo?
        viewModel.uiStateFlow.value = (viewModel.uiStateFlow.value as HomeUiState).copy(
            isLoading = if (snap != null) (viewModel.uiStateFlow.value as HomeUiState).isLoading else false,
            error = snap?.message(),
            isStale = snap != null
        )
    }
}
