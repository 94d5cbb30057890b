/*
 * Installs the prompted update from its APK URL, sends progress to the player state through
 * RowActions kind 2, and then settles the player state by the result.
 */
package app.home2

import kotlinx.coroutines.flow.update

class RowRefreshTask(
    val viewModel: HomeViewModel,
    val prompt: UpdatePrompt
) {
    suspend fun run() {
        val result = this@RowRefreshTask.viewModel.updateManager.installUpdate(
            this@RowRefreshTask.prompt.update.apkUrl,
            RowActions(this@RowRefreshTask.viewModel, 2)
        )
        this@RowRefreshTask.viewModel.playerState.update { current ->
            if (current == null) return@update null
            // On failure, downloading is turned off and the error message is kept; on success the
            // state becomes null; a null state stays null.
            if (result.isFailure) {
                current.copy(
                    isDownloading = false,
                    error = result.exceptionOrNull()?.message
                )
            } else {
                null
            }
        }
    }
}
