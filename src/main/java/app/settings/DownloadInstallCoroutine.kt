/*
 * Clears the status, shows zero progress and flags downloading, then awaits downloadAndInstall
 * with a HomeCallback of kind 7 and finally posts a success or failure message and clears the
 * flag.
 */
package app.settings

import app.catalog.AvailableUpdate
import kotlinx.coroutines.flow.update

suspend fun downloadInstallCoroutine(viewModel: HomeViewModel, source: AvailableUpdate) {
    val state = viewModel.state
    state.update { it.copy(updateStatus = null, isDownloading = true, downloadProgress = 0) }
    val result = viewModel.updateDownloader.downloadAndInstall(source.apkUrl, HomeCallback(viewModel, 7))
    state.update {
        val message = if (result.isSuccess) {
            "Opening installer\u2026"
        } else {
            "Download failed: ${result.exceptionOrNull()?.message}"
        }
        it.copy(updateStatus = message, isDownloading = false)
    }
}
