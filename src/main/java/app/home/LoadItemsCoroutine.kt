/*
 * Syncs one playlist, picked by id from the repository, and mirrors its progress in the home UI
 * state. The loading flag brackets the sync, and the error message is replaced by the sync's
 * outcome. The last sync time and the synced callback happen only on success.
 */
package app.home

import android.content.Context
import app.check.PlaylistRepository
import app.prefs.AppPreferences
import app.sync.onPlaylistSynced
import kotlinx.coroutines.flow.MutableStateFlow

/** Syncs the playlist with id [list], tracking loading and error state in [uiState]. */
internal suspend fun PlaylistRepository.loadItems(
    appContext: Context,
    uiState: MutableStateFlow<HomeUiState>,
    preferences: AppPreferences,
    list: Long,
) {
    val match = getAll().firstOrNull { it.playlistId == list }
    // An unknown id returns before the loading flag is set, so the UI state is left unchanged.
    if (match == null) return
    uiState.value = uiState.value.copy(isLoading = true)
    val result = syncPlaylist(match)
    if (result.isSuccess) {
        preferences.setLastSyncTime(list, System.currentTimeMillis())
    }
    // On success the exception is null, so any earlier error message is cleared.
    uiState.value = uiState.value.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message)
    if (result.isSuccess) {
        // This callback runs after the loading flag is already cleared.
        onPlaylistSynced(appContext, match)
    }
}
