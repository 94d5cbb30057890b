/*
 * Clears continue-watching progress through the repository, then puts a confirmation into the
 * vpnImportStatus field of UI state.
 */
package app.settings

import kotlinx.coroutines.flow.update

class ClearContinueWatchingCoroutine(
    private val viewModel: HomeViewModel
) {

    suspend fun execute() {
            viewModel.watchProgressRepository.clearContinueWatching()
            viewModel.uiState.update { it.copy(vpnImportStatus = "Continue Watching cleared.") }
        }

}
