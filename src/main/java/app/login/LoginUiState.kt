package app.login

import app.catalog.SyncProgress

/**
 * Immutable state holder for login UI.
 */
data class LoginUiState(
    val mode: LoginMode,
    val serverUrl: String,
    val streamPort: String,
    val releaseReceiverTuner: Boolean,
    val username: String,
    val password: String,
    val m3uUrl: String,
    val epgUrl: String,
    val portalUrl: String,
    val macAddress: String,
    val playlistName: String,
    val isLoading: Boolean,
    val syncProgress: SyncProgress?,
    val errorMessage: String?,
    val loggedInPlaylistId: Long?
)
