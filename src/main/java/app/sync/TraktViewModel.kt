package app.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import app.sync2.TraktRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TraktViewModel(
    internal val repository: TraktRepository,
    private val appPreferences: AppPreferences,
) : ViewModel() {

    /**
     * Seeded from the repository and preferences at construction; later changes arrive as copy
     * updates.
     */
    internal val state = MutableStateFlow(
        TraktUiState(
            connected = repository.hasAccessToken(),
            username = repository.username.value,
            expiresAtMillis = AppPreferences.readLongSafe("trakt_expires_at", 0L, repository.appPreferences.profilePrefs),
            deviceCode = null,
            remainingSeconds = 0,
            loading = false,
            status = null,
            error = null,
            syncWatched = appPreferences.isTraktSyncWatchedEnabled(),
            scrobble = appPreferences.isTraktScrobbleEnabled(),
            syncContinueWatching = appPreferences.isTraktSyncContinueWatchingEnabled(),
            syncWatchlist = appPreferences.isTraktSyncWatchlistEnabled(),
            cwSource = appPreferences.continueWatchingSource.value,
            syncing = false,
        )
    )
    /**
     * Read-only for outside callers; writes go through the internal state.
     */
    val uiState: StateFlow<TraktUiState> = state.asStateFlow()

    internal var pollJob: Job? = null
    internal var countdownJob: Job? = null

    init {
        // Follows the repository's login state.
        viewModelScope.launch {
            // Username and expiresAtMillis are cleared only when the login state is signed out; a
            // sign-in ends the device code on screen (the poll's success then sets name and expiry).
            repository.isLoggedIn.collect { connected ->
                state.update {
                    it.copy(
                        connected = connected,
                        username = if (connected) it.username else null,
                        expiresAtMillis = if (connected) it.expiresAtMillis else 0L,
                        deviceCode = if (connected) null else it.deviceCode,
                    )
                }
            }
        }
    }

    /** Asks for a device code once; repeated taps while one is asked for or shown do nothing. */
    fun startLogin() {
        val current = state.value
        if (current.loading || current.deviceCode != null) return
        state.update { it.copy(loading = true) }
        viewModelScope.launch { DeviceCodeRequest(this@TraktViewModel).invoke() }
    }

    /** Stops the sign-in: polling ends before the code is cleared, so a new login can start. */
    fun cancel() {
        cancelPolling()
        state.update { it.copy(loading = false, deviceCode = null, error = null, status = null) }
    }

    /** Signs out: polling stops before the tokens are cleared and the connection state is reset. */
    fun disconnect() {
        cancelPolling()
        repository.clearTokens()
        state.update { it.copy(connected = false, username = null, expiresAtMillis = 0L, deviceCode = null, status = null) }
    }

    fun toggleSyncWatched() {
        appPreferences.setTraktOption("trakt_sync_watched", !appPreferences.isTraktSyncWatchedEnabled())
        state.update { it.copy(syncWatched = appPreferences.isTraktSyncWatchedEnabled()) }
    }

    fun toggleScrobble() {
        appPreferences.setTraktOption("trakt_scrobble", !appPreferences.isTraktScrobbleEnabled())
        state.update { it.copy(scrobble = appPreferences.isTraktScrobbleEnabled()) }
    }

    fun toggleSyncContinueWatching() {
        appPreferences.setTraktOption("trakt_sync_continue_watching", !appPreferences.isTraktSyncContinueWatchingEnabled())
        state.update { it.copy(syncContinueWatching = appPreferences.isTraktSyncContinueWatchingEnabled()) }
    }

    fun toggleSyncWatchlist() {
        appPreferences.setTraktOption("trakt_sync_watchlist", !appPreferences.isTraktSyncWatchlistEnabled())
        state.update { it.copy(syncWatchlist = appPreferences.isTraktSyncWatchlistEnabled()) }
    }

    /** The continue-watching source cycles both, cloud, trakt; any other value restarts at both. */
    fun cycleContinueWatchingSource() {
        val next = when (appPreferences.continueWatchingSource.value) {
            "both" -> "cloud"
            "cloud" -> "trakt"
            else -> "both"
        }
        appPreferences.setContinueWatchingSource(next)
        state.update { it.copy(cwSource = appPreferences.continueWatchingSource.value) }
    }

    override fun onCleared() {
        cancelPolling()
    }

    /**
     * Nulling the references lets a later request start new jobs and makes repeated calls do
     * nothing.
     */
    internal fun cancelPolling() {
        pollJob?.cancel()
        pollJob = null
        countdownJob?.cancel()
        countdownJob = null
    }
}
