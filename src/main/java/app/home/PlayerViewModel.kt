package app.home

import app.core.AppPreferences
import app.layout.ProviderVpn
import app.sync2.ChannelRepository
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgRepository
import app.sync2.ProfileSync
import app.sync2.ProviderAlertManager
import app.sync2.RemoteSettings
import app.sync2.UserDataSafety
import app.sync2.VpnSync
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlayerViewModel(
    internal val playlistRepository: ChannelRepository,
    internal val appPreferences: AppPreferences,
    internal val devicePairingRepository: DevicePairingRepository,
    internal val providerAlerts: ProviderAlertManager,
    internal val diagnosticsReporter: DiagnosticsReporter,
    internal val userDataSafety: UserDataSafety,
    internal val remoteSettings: RemoteSettings,
    internal val profileSync: ProfileSync,
    internal val vpn: ProviderVpn,
    internal val vpnSync: VpnSync,
    epgRepository: EpgRepository
) : ViewModel() {
    val alerts = providerAlerts.alerts

    /**
     * The array follows the argument order: playlists, changes, status, guide, progress. Index 1
     * is not read. WhileSubscribed(5000) keeps upstream running 5 s after the last subscriber
     * leaves, and the value is null until the first emission.
     */
    @Suppress("UNCHECKED_CAST")
    val uiState: StateFlow<StartupUiState?> = combine(
        playlistRepository.playlists,
        playlistRepository.changes,
        playlistRepository.status,
        epgRepository.guide,
        epgRepository.progress
    ) { array ->
        val playlists = array[0] as List<PlaylistConfig>
        val status = array[2] as PlaylistLoadStatus
        // Only the first playlist's status counts; no playlists means not loading.
        val loading = playlists.firstOrNull()?.let { status[it.id] == PlaylistLoadState.Loading } ?: false
        StartupUiState(
            playlistId = playlists.firstOrNull()?.id,
            doneCollectingLoad = array[3] as Map<String, GenreProgram?>,
            isLoading = loading,
            epg = array[4] as Map<String, EpgProgramGuide>
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * Holds LoadingState until ResumeStateLoader sets ResumeState or DetailUiState.
     */
    internal val _stateFlow = MutableStateFlow<Any>(LoadingState)
    val stateFlow: StateFlow<Any> = _stateFlow.asStateFlow()

    init {
        // Both coroutines run concurrently on viewModelScope with no ordering between them, and
        // both are cancelled when the ViewModel is cleared.
        viewModelScope.launch { StartupCoroutine() }
        viewModelScope.launch { ResumeStateLoader() }
    }
}
