/*
 * Immutable snapshot of what the home screen shows; the defaults describe the first load, with
 * isLoading true, no rows and hasPlaylist assumed true until set otherwise.
 */
package app.home

import app.sync.SyncProgress

data class HomeUiState(
    val isLoading: Boolean = true,
    val isSyncing: Boolean = false,
    val syncProgress: SyncProgress? = null,
    val profileName: String? = null,
    val popularEnabled: Boolean = true,
    val hiddenMenu: Set<MenuFilter> = emptySet(),
    val sportsEnabled: Boolean = false,
    val rowsLoading: Boolean = false,
    val rowsSettled: Boolean = false,
    val rows: List<HomeRowUi> = emptyList(),
    val errorMessage: String? = null,
    val hasPlaylist: Boolean = true,
)
