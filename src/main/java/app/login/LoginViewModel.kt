/*
 * Holds the login form in a state flow that is exposed read-only as uiState and seeded with Xtream
 * mode, port 8001 and the device fingerprint as the MAC address. The setters replace the state
 * with edited copies. connect turns a snapshot of the form into a playlist and runs
 * LoginConnectAction in viewModelScope, which writes loading, error and logged-in results back
 * into the same flow. The init block copies the repository's sync progress into the state for as
 * long as viewModelScope lives.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.playlist.PlaylistRepository
import app.sync2.EpgSyncManager
import app.sync2.SeenIdTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.net.URI

/**
 * ViewModel contract for the Login screen.
 */
class LoginViewModel(
    val playlistRepository: PlaylistRepository,
    val epgRepository: EpgSyncManager,
    val syncCoordinator: SeenIdTracker,
    val appPreferences: AppPreferences,
    deviceIdProvider: DeviceIdentity
) : ViewModel() {

    /**
     * This is internal so that LoginConnectAction can write to it directly.
     */
    internal val mutableState = MutableStateFlow(
        LoginUiState(
            mode = LoginMode.XTREAM,
            serverUrl = "",
            streamPort = "8001",
            releaseReceiverTuner = false,
            username = "",
            password = "",
            m3uUrl = "",
            epgUrl = "",
            portalUrl = "",
            macAddress = deviceIdProvider.fingerprint,
            playlistName = "",
            isLoading = false,
            syncProgress = null,
            errorMessage = null,
            loggedInPlaylistId = null
        )
    )
    internal val uiState: StateFlow<LoginUiState> = mutableState.asStateFlow()

    internal fun setServerUrl(value: String) {
        mutableState.value = mutableState.value.copy(serverUrl = value)
    }

    internal fun setMode(mode: LoginMode) {
        // Changing the mode clears any error left by an earlier attempt.
        mutableState.value = mutableState.value.copy(mode = mode, errorMessage = null)
    }

    internal fun setStreamPort(value: String) {
        mutableState.value = mutableState.value.copy(streamPort = value)
    }

    /**
     * The form's source as a new playlist (id 0), named after the server's host when no name is
     * given, connected and synced by [LoginConnectAction].
     */
    internal fun connect() {
        val state = mutableState.value
        // Xtream and Enigma2 both read serverUrl.
        val address = when (state.mode) {
            LoginMode.M3U -> state.m3uUrl
            LoginMode.STALKER -> state.portalUrl
            else -> state.serverUrl
        }.trim()
        val name = state.playlistName.trim().ifBlank { extractHost(address) ?: address }
        val playlist = when (state.mode) {
            LoginMode.XTREAM -> XtreamPlaylist(0L, name, address, state.username.trim(), state.password)
            LoginMode.M3U -> M3uPlaylist(0L, name, address)
            LoginMode.STALKER -> StalkerPlaylist(0L, name, address, state.macAddress.trim())
            // A port that is empty or not numeric falls back to 8001.
            LoginMode.ENIGMA2 -> Enigma2Playlist(0L, name, address, state.streamPort.toIntOrNull() ?: 8001, state.releaseReceiverTuner)
        }
        // The action gets this snapshot as its initial state, so edits to the form made after this
        // call are not seen by the run.
        viewModelScope.launch { LoginConnectAction(this@LoginViewModel, state, playlist).run() }
    }

    init {
        playlistRepository.syncStatusReadOnly
            .onEach { progress ->
                mutableState.value = mutableState.value.copy(syncProgress = progress)
            }
            .launchIn(viewModelScope)
    }

    companion object {
        internal fun extractHost(url: String): String? {
            // runCatching turns a malformed URL, which makes the URI constructor throw, into null.
            return runCatching {
                URI(url).host
            }.getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?.removePrefix("www.")
        }
    }
}
