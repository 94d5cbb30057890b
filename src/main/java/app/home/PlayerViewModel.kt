/*
 * Builds the root screen's startup state by combining playlist and guide sync flows, and derives a
 * one-line status message from it. It also holds a separate state that begins as LoadingState. Two
 * coroutines start in init: one runs StartupCoroutine, and the other runs ResumeStateLoader, which
 * replaces that state with the playlist to open.
 */
package app.home

import app.catalog.Playlist as PlaylistConfig
import app.core.AppPreferences
import app.playlist.PlaylistRepository
import app.progress.GuideSyncState
import app.progress.SyncProgress
import app.sync2.AppDependencies
import app.sync2.CustomGroupSyncRepository
import app.sync2.DevicePairingManager
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgSyncManager
import app.sync2.PlaylistLoadState
import app.sync2.PlaylistLoadStatus
import app.sync2.ProviderAlertManager
import app.sync2.VpnConfigRepository
import app.tunnel.VpnBackend
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlayerViewModel(
    internal val playlistRepository: PlaylistRepository,
    internal val appPreferences: AppPreferences,
    internal val devicePairingRepository: DevicePairingRepository,
    internal val providerAlerts: ProviderAlertManager,
    internal val diagnosticsReporter: DiagnosticsReporter,
    internal val userDataSafety: AppDependencies,
    internal val remoteSettings: CustomGroupSyncRepository,
    internal val profileSync: DevicePairingManager,
    internal val vpn: VpnBackend,
    internal val vpnSync: VpnConfigRepository,
    epgRepository: EpgSyncManager
) : ViewModel() {
    val alerts = providerAlerts.alerts

    /**
     * The combined values are read by index in argument order; index 1 (changes) is never read,
     * but its emissions still recompute the state. Upstream collection stops 5 seconds after the
     * last subscriber leaves, and the value is null until the first combination.
     */
    @Suppress("UNCHECKED_CAST")
    val uiState: StateFlow<StartupUiState?> = combine(
        playlistRepository.playlists,
        playlistRepository.changes,
        playlistRepository.status,
        epgRepository.syncStatus,
        epgRepository.syncProgress
    ) { array ->
        val playlists = array[0] as List<PlaylistConfig>
        val status = array[2] as PlaylistLoadStatus
        // Only the first playlist's load state counts; with no playlists, isLoading is false.
        val loading = playlists.firstOrNull()?.let { status[it.id] == PlaylistLoadState.Loading } ?: false
        StartupUiState(
            playlistId = playlists.firstOrNull()?.id,
            doneCollectingLoad = array[3] as GuideSyncState,
            isLoading = loading,
            epg = array[4] as SyncProgress?
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * The root screen's status line, from uiState: the first playlist loading, then the guide
     * downloading; null when neither runs.
     */
    val statusMessageFlow: StateFlow<String?> = uiState.map { state ->
        when {
            state == null -> null
            // Loading takes precedence, so the guide message shows only after the first playlist
            // stops loading.
            state.isLoading -> "Loading playlist…"
            state.epg != null -> "Updating the TV guide…"
            else -> null
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * ResumeStateLoader writes ReadyState or DetailUiState here once the start playlist is known.
     */
    internal val _stateFlow = MutableStateFlow<Any>(LoadingState)
    val stateFlow: StateFlow<Any> = _stateFlow.asStateFlow()

    /** Set by the root screen while a player or live TV route is on top. */
    var isCurrentRoutePlayerPip = false

    /** Closes the provider alert shown now; the same problem stays quiet for a day. */
    fun dismissProviderAlert() = providerAlerts.acknowledge()

    init {
        // Both coroutines run concurrently in viewModelScope and are cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch { StartupCoroutine(this@PlayerViewModel) }
        viewModelScope.launch { ResumeStateLoader() }
    }
}
