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
            username = repository.settingsFlow.value,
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
            // Every emission clears username and expiresAtMillis, including the values set when
            // the device-code login succeeds.
            repository.isLoggedIn.collect { connected ->
                state.update {
                    it.copy(
                        connected = connected,
                        username = null,
                        expiresAtMillis = 0L,
                    )
                }
            }
        }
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
