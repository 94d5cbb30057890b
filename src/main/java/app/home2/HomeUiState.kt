/*
 * Holds the home screen state as one value: loading and sync flags, optional sync progress,
 * profile name, feature switches, the hidden menu set, rows and error text.
 */
package app.home2

import app.catalog.SyncProgress

data class HomeUiState(
    val isLoading: Boolean,
    val isSyncing: Boolean,
    val syncProgress: SyncProgress?,
    val profileName: String?,
    val popularEnabled: Boolean,
    val hiddenMenu: Set<String>,
    val sportsEnabled: Boolean,
    val rowsLoading: Boolean,
    val rowsSettled: Boolean,
    val rows: List<HomeRow>,
    val errorMessage: String?,
    /** Плейлист подключён. */
    val hasPlaylist: Boolean,
)
