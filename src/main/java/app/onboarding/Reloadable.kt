package app.onboarding

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import app.playlist.PlaylistRepository
import app.sync2.DevicePairingRepository
import app.sync2.EpgSyncManager
import app.sync2.RemoteSource
import app.sync2.SeenIdTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The onboarding screen's view model (DI id 11): registers the device for pairing (ServerSyncFetcher),
 * imports the playlists linked to it (PlaylistImporter) and, until some are, polls for them
 * (PlaylistPoller). Opened as "onboarding?add=true" it only offers sources linked from then on.
 */
class Reloadable(
    val gateway: DevicePairingRepository,
    val repository: PlaylistRepository,
    val epgRepository: EpgSyncManager,
    val tracker: SeenIdTracker,
    val preferences: AppPreferences,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    internal val state = MutableStateFlow(OnboardingUiState())

    /** Adding a playlist on a device that is already set up. */
    val pairingMode: Boolean = savedStateHandle.get<Boolean>("add") ?: false

    /** Server ids of the sources linked before pairing started. */
    @Volatile var knownIds: Set<Long> = emptySet()

    /** Sources whose import failed; the poller does not offer them again. */
    @Volatile var failedSources: List<RemoteSource> = emptyList()

    /** True while registering or importing; the poller stops when it is set. */
    @Volatile var busy = true

    init {
        viewModelScope.launch { ServerSyncFetcher(this@Reloadable).run() }
    }

    /** Imports the given sources, the first one synced right away. */
    fun showSources(sources: List<RemoteSource>) {
        busy = true
        viewModelScope.launch { PlaylistImporter(this@Reloadable, sources).run() }
    }

    /** Nothing to import now: wait for sources to be linked. */
    fun finish() {
        busy = false
        viewModelScope.launch { PlaylistPoller(this@Reloadable).run() }
    }

    fun toErrorMessage(error: Throwable): String = error.message?.takeIf { it.isNotBlank() } ?: "The playlist could not be set up."
}
