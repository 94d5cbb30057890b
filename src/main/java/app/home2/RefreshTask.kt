/*
 * Syncs the current playlist and does nothing if its id is not found. It sets the syncing flag
 * around the sync and replaces errorMessage with the failure's message, or clears it on success.
 * It records the sync time and seeks only on success.
 */
package app.home2

suspend fun HomeViewModel.refreshTask() {
    val pl = repository.getAllPlaylists().firstOrNull { it.id == playlistId } ?: return
    uiState.value = uiState.value.copy(isSyncing = true)
    val result = repository.syncPlaylistResult(pl)
    if (result.isSuccess) addonClient.setLastSyncTime(playlistId, System.currentTimeMillis())
    uiState.value = uiState.value.copy(isSyncing = false, errorMessage = result.exceptionOrNull()?.message)
    if (result.isSuccess) seekToPosition(epgSyncManager, pl)
}
