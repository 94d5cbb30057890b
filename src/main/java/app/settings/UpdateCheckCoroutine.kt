/*
 * Runs an update check, clearing any earlier update and message before the repository call so
 * stale results don't show while it is in progress.
 */
package app.settings

import app.catalog.AvailableUpdate
import app.catalog.UpToDate
import kotlinx.coroutines.flow.update

internal suspend fun HomeViewModel.runUpdateCheck() {
    _uiState.update { it.copy(isCheckingUpdate = true, availableUpdate = null, updateMessage = null) }
    val result = updateRepository.checkForUpdates()
    _uiState.update { state ->
        val avail = result.getOrNull() as? AvailableUpdate
        // A failure shows its exception message, UpToDate gets a confirmation, and any other
        // success leaves the message null.
        val msg =
            if (result.isFailure) "Couldn't check for updates: ${result.exceptionOrNull()?.message}"
            else if (result.getOrNull() is UpToDate) "You're on the latest version."
            else null
        state.copy(isCheckingUpdate = false, availableUpdate = avail, updateMessage = msg)
    }
}
