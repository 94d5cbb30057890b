package app.home

import app.progress.GuideSyncState
import app.progress.SyncProgress

/**
 * What the start screen shows while the app comes up: the first playlist, whether its sync runs,
 * and the guide sync's state and progress.
 */
data class StartupUiState(
    val playlistId: Long?,
    val doneCollectingLoad: GuideSyncState,
    val isLoading: Boolean,
    val epg: SyncProgress?,
)
