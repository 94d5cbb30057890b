package app.home2

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import data.AddonRepository
import data.CinemetaRepository
import data.ContinueWatchingTransform
import data.DevicePairingRepository
import data.EpgRepository
import data.FleetRatingsRepository
import app.sync2.HomeCatalogRepository
import data.LibraryItemsTransform
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import data.MediaRepository
import data.OmdbRepository
import data.PlaylistRepositoryImpl
import app.sync2.ProfileRepository
import data.ProviderConnectionGate
import data.RepositoryFlowMap
import data.SportsRepository
import data.SyncCoordinator
import data.TrailerExtractor
import app.sync2.TraktRepository
import data.UpdateRepository
import data.WatchProgressRepository
import db.MovieQueryCallable
import db.SeriesQueryCallable
import flows.SettingFlowMap
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import pairing.PairedFlow
import playlist.PlaylistRepository
import app.core.AppPreferences
import recording.RecordingRepository
import reminders.TeamReminders
import scopes.Scopes
import streams.BlockFlow
import streams.FlowWithHandler

@OptIn(ExperimentalCoroutinesApi::class)
class HomeViewModel(
    val playlistRepository: PlaylistRepository,
    val epgRepository: EpgRepository,
    val mediaRepository: MediaRepository?,
    val cinemetaRepository: CinemetaRepository,
    val addonRepository: AddonRepository,
    val homeCatalogRepository: HomeCatalogRepository,
    val omdbRepository: OmdbRepository,
    val mdbListRepository: MdbListRepository,
    val fleetRatingsRepository: FleetRatingsRepository,
    val updateRepository: UpdateRepository,
    val watchProgressRepository: WatchProgressRepository,
    val libraryRepository: LibraryRepository,
    val traktRepository: TraktRepository,
    val profiles: ProfileRepository,
    val devicePairingRepository: DevicePairingRepository,
    val providerConnectionGate: ProviderConnectionGate,
    val appScope: CoroutineScope,
    syncCoordinator: SyncCoordinator,
    val appPreferences: AppPreferences,
    val trailerExtractor: TrailerExtractor,
    recordings: RecordingRepository,
    val sportsRepository: SportsRepository,
    val teamReminders: TeamReminders,
    val appContext: Context,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    var lastKey: String? = null
    var lastCount: Int = 0
    @Volatile
    var lastActivityTime: Long = 0L
    var lastRefreshTime: Long = 0L

    val state = MutableStateFlow(
        HomeUiState(true, false, null, null, true, emptyMap(), false, true, false, emptyList(), null, true)
    )
    val uiState = state.asStateFlow()

    val messageState = MutableStateFlow<Any?>(null)
    val message = messageState.asStateFlow()

    val workScope = Scopes.childScope(viewModelScope, ScopeErrorHandler(this, 1))

    /**
     * Upstream stays active for 5 seconds after the last collector leaves, so a quick resubscribe
     * does not restart it.
     */
    val isRecording = ActiveRecordingFlow(recordings.dao.observeActive(), 0)
        .distinctUntilChanged()
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), false)

    /**
     * Starts at once with the current settings as the initial value, so settings.value is usable
     * before any change arrives.
     */
    val settings = SettingFlowMap(appPreferences.settingsChanges, 1)
        .stateIn(workScope, SharingStarted.Eagerly, appPreferences.currentSettings())

    val homeLayout = appPreferences.homeLayout

    val detailsCache = ConcurrentHashMap<Any, Any>()
    /**
     * Iterating this set needs a lock on the set itself; only single calls are synchronized. The
     * backing LinkedHashSet keeps insertion order.
     */
    val pendingIds: MutableSet<Any> = Collections.synchronizedSet(LinkedHashSet<Any>())
    val metadataCache = ConcurrentHashMap<Any, Any>()

    /**
     * Throws IllegalStateException when the saved state holds no "playlistId", so this screen must
     * always be opened with one.
     */
    val playlistId: Long = checkNotNull(savedStateHandle.get<Long>("playlistId"))

    val progressByItem = combine(
        RepositoryFlowMap(
            watchProgressRepository.store.items.transformLatest(
                ContinueWatchingTransform(null, watchProgressRepository, 4)
            ),
            4
        ),
        RepositoryFlowMap(
            libraryRepository.store.items.transformLatest(LibraryItemsTransform(null, libraryRepository, 2)),
            1
        ),
        traktRepository.syncState,
        ProgressMerge(4, null, 0)
    ).stateIn(workScope, SharingStarted.WhileSubscribed(5000L), emptyMap())

    val heroItems = BlockFlow(HeroItemsBlock(this, null))
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    val dismissedIds = MutableStateFlow(emptySet<Any>())
    val loadingIds: MutableSet<Any> = Collections.synchronizedSet(LinkedHashSet<Any>())
    /**
     * Allows at most three holders at once.
     */
    val loadSemaphore = Semaphore(3)

    val continueWatchingRows = FlowWithHandler(
        combine(
            watchProgressRepository.progressUpdates,
            watchProgressRepository.removals,
            appPreferences.hiddenItems,
            dismissedIds,
            ContinueWatchingCombiner(5, null)
        ),
        this,
        1
    ).flowOn(Dispatchers.Default)
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    val posterCache = ConcurrentHashMap<Any, Any>()

    init {
        workScope.launch(block = HomeLoadJob(this, null))
        state.value = state.value.copy(sportsEnabled = appPreferences.prefs.getBoolean("sports_enabled", true))
        workScope.launch(block = SettingsObserverJob(this, null))
        // The startup sync runs only once per process, not for every new instance.
        if (!startupSyncLaunched) {
            startupSyncLaunched = true
            workScope.launch(block = StartupSyncJob(this, null))
        }
        workScope.launch(block = ProgressObserverJob(this, null))
        workScope.launch(block = LibraryObserverJob(this, null))
        workScope.launch(block = CatalogObserverJob(this, null))
        workScope.launch(block = SportsObserverJob(this, null))

        // The cast throws ClassCastException unless the repository is PlaylistRepositoryImpl,
        // since the DAOs come from it.
        val repository = playlistRepository as PlaylistRepositoryImpl
        val movieDao = repository.movieDao
        val movieQuery = RoomSQLiteQuery.acquire(
            "SELECT name FROM movies WHERE playlistId = ? ORDER BY name ASC LIMIT 1",
            1
        )
        movieQuery.bindLong(1, playlistId)
        // Room re-runs the query and emits again whenever the "movies" table is invalidated, so
        // the first name stays current.
        val firstMovieName = CoroutinesRoom.createFlow(
            movieDao.db, false, arrayOf("movies"), MovieQueryCallable(movieDao, movieQuery, 9)
        )
        val seriesDao = repository.seriesDao
        val seriesQuery = RoomSQLiteQuery.acquire(
            "SELECT name FROM series WHERE playlistId = ? ORDER BY name ASC LIMIT 1",
            1
        )
        seriesQuery.bindLong(1, playlistId)
        // Re-emits on every change to the "series" table.
        val firstSeriesName = CoroutinesRoom.createFlow(
            seriesDao.db, false, arrayOf("series"), SeriesQueryCallable(seriesDao, seriesQuery, 5)
        )
        FlowWithHandler(
            PairedFlow(firstMovieName, firstSeriesName, FirstTitlesCombiner(3, null, 0)),
            FirstTitlesCollector(this, null)
        ).launchIn(workScope)

        workScope.launch(block = RowsObserverJob(this, null))
        refresh()
        FlowWithHandler(repository.activePlaylist, PlaylistChangeCollector(this, null)).launchIn(workScope)
        // The result of tryStart is taken here and passed on, so the sync job gets the decision
        // made at construction time.
        val syncNeeded = syncCoordinator.tryStart(playlistId)
        workScope.launch(block = PlaylistSyncJob(this, syncNeeded, null))
    }

    /**
     * These are initialized after the init block above, so anything that reads them before the
     * constructor returns sees them as null.
     */
    val trailerState = MutableStateFlow<Any?>(null)
    val trailer = trailerState.asStateFlow()
    val trailerCache = ConcurrentHashMap<Any, Any>()
    val trailerRegex = Regex()
    val trailerLookups = ConcurrentHashMap<Any, Any>()
    val recentLookups = LinkedHashMap<Any, Any>()

    /** Replaces the row with the same id and keeps rows in the home catalog order. */
    fun upsertRow(row: HomeRow) {
        // Locks the read-modify-write of state.value so two concurrent upserts cannot each start
        // from the same rows and drop the other's change.
        synchronized(this) {
            // If the catalog entries cannot be read, sorting falls back to an empty order instead
            // of failing the upsert.
            val order = runCatching { homeCatalogRepository.entries().map { it.id } }
                .getOrElse { emptyList() }
            // Removing any row with this id first keeps ids unique: upserting b' into [a, b] gives
            // [a, b'] before sorting.
            val others = state.value.rows.filter { it.id != row.id }
            val rows = (others + row).sortedWith(CatalogOrderComparator(order, 0))
            state.value = state.value.copy(rows = rows)
        }
    }

    companion object {
        var startupSyncLaunched = false
        val catalogMutex = Mutex()

        // Trailing tags such as "(EN)", "[2019]" or "- UK".
        val trailingTagRegex =
            Regex("\\s*(?:[(\\[](?:[A-Za-z]{2,3}|(?:19|20)\\d{2})[)\\]]|-\\s*[A-Z]{2,3})\\s*$")

        @JvmStatic
        fun stripTrailingTags(title: String): String {
            var current = title.trim()
            while (true) {
                val next = trailingTagRegex.replace("", current).trim()
                // Stops when a pass changes nothing, and never returns a blank result; a title
                // that would become empty keeps its last non-blank form.
                if (next == current || next.isBlank()) {
                    return current
                }
                current = next
            }
        }
    }
}
