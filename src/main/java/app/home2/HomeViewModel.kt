/*
 * Drives the home screen's state: one MutableStateFlow of HomeUiState holds the loading flags, the
 * playlist flag and the ordered rows, and every writer replaces it with a copy. Construction
 * starts the work in workScope: the playlist checks, a once-per-process EPG and progress sync, the
 * catalog rows through refreshHome and fetchRows, and a collector that turns watch progress into a
 * leading continue-watching row. Progress entries pass through buildContinueWatching, which groups
 * them by TMDB id, IMDb id or title, asks TMDB for missing ids in the background and keeps one
 * resume entry per title. The other suspend methods answer the screen's lookups (hero metadata,
 * trailers, ratings, details art, the route for a tapped entry), mostly from TMDB, with in-memory
 * caches keyed by ids or titles. upsertRow and the empty-row removal lock on the view model, so
 * row order follows the home catalog order.
 */
package app.home2

import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.sync2.EpgSyncManager
import app.catalog.Episode
import app.catalog.Movie
import app.catalog.Series
import app.core.AppPreferences
import app.player2.ContentType
import app.recording.RecordingScheduler
import app.playlist.PlaylistRepository
import app.sync2.searchMovies
import app.sync2.getMovie
import app.sync2.searchTmdbId
import app.sync2.findTmdbIdByImdbId
import app.sync2.getDetails
import app.sync2.getImdbId
import app.sync2.getTrailerKey
import app.sync2.getAlternativeTitles
import app.sync2.buildSearchQuery
import app.sync2.fetchMetaInfo
import app.sync2.normalizeTitle
import app.sync2.loadFullMeta
import app.sync2.TmdbTitleDetails
import app.sync2.AddonClient
import app.sync2.AddonCatalogFetcher
import app.sync2.AddonTitle
import app.sync2.CatalogLoader
import app.sync2.CatalogRepository
import app.sync2.CinemetaTitle
import app.sync2.HomeCatalog
import app.sync2.CinemetaMetaInfo
import app.sync2.ContinueWatchingItem
import app.sync2.DevicePairingRepository
import app.sync2.HomeCatalogRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListFetcher
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.ProfileRepository
import app.sync2.RatingsRepository
import app.sync2.RecordClient
import app.sync2.SeenIdTracker
import app.sync2.SessionRegistry
import app.sync2.SportsArtwork
import app.sync2.resolveSportsArtwork
import app.sync2.SportsEvent
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.sync2.TrailerStream
import app.sync2.TraktCatalogTitle
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressSyncRepository
import app.util.TitleFormat
import app.guide.AppUtils
import data.reminder.ReminderManager
import java.util.concurrent.Callable
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * The home screen's view model. The constructor is the one that the DI code (SwitchingProvider2, id 5)
 * calls, in its order; the members come from the versions of this class that were merged here.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class HomeViewModel(
    val repository: PlaylistRepository,
    val epgSyncManager: EpgSyncManager,
    val tmdbRepository: TmdbRepository,
    val catalogRepository: CatalogRepository,
    val addonClient: AddonClient,
    val homeCatalogRepository: HomeCatalogRepository,
    val omdbRatingsRepository: OmdbRatingsRepository,
    val mdbListRepository: MdbListRepository,
    val ratingsRepository: RatingsRepository,
    val updateManager: UpdateManager,
    val watchProgressSyncRepository: WatchProgressSyncRepository,
    val libraryRepository: LibraryRepository,
    val traktRepository: TraktRepository,
    val profileRepository: ProfileRepository,
    val devicePairingRepository: DevicePairingRepository,
    val sessionRegistry: SessionRegistry,
    val appScope: CoroutineScope,
    syncCoordinator: SeenIdTracker,
    val appPreferences: AppPreferences,
    val recordClient: RecordClient,
    recordings: RecordingScheduler,
    val sportsMatcher: SportsMatcher,
    val reminderManager: ReminderManager,
    val appContext: Context,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {


    var lastKey: String? = null
    /**
     * Set by the progress collector in init to the number of keys in progressByItem.
     */
    var lastCount: Int = 0
    @Volatile
    var lastActivityTime: Long = 0L
    var lastRefreshTime: Long = 0L

    /**
     * Starts with the loading flags set and no rows. init, refreshHome, fetchRows and upsertRow
     * replace it through copy, so readers see whole snapshots.
     */
    val state = MutableStateFlow(
        HomeUiState(true, false, null, null, true, emptySet(), false, true, false, emptyList(), null, true)
    )
    /**
     * The same flow object as state, not a copy, so writes through uiState in refreshHome reach
     * every state collector.
     */
    val uiState = state

    val messageState = MutableStateFlow<Any?>(null)
    val message = messageState.asStateFlow()

    /**
     * A child SupervisorJob of viewModelScope's job: clearing the view model cancels all this
     * work, while a failing launch is only logged by the handler and leaves its siblings running.
     * Launches start on the main dispatcher.
     */
    val workScope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job]) + Dispatchers.Main + CoroutineExceptionHandler { _, e -> Log.w("HomeViewModel", "home job failed", e) })

    /**
     * True while the active recordings list has entries; a value that is not a List counts as
     * false. The upstream query stays collected for five seconds after the last subscriber leaves.
     */
    val isRecording = recordings.recordingDao.observeActiveRecordings().map { (it as? List<*>)?.isNotEmpty() == true }
        .distinctUntilChanged()
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), false)

    /**
     * Eager, so the current home look can be read before anyone collects. Each preference update,
     * whatever its key, reads the look again.
     */
    val settings = appPreferences.preferenceUpdates.map { appPreferences.readHomeLook() }
        .stateIn(workScope, SharingStarted.Eagerly, appPreferences.readHomeLook())

    val homeLayout = appPreferences.homeLook

    val detailsCache = ConcurrentHashMap<Any, Any>()
    val pendingIds: MutableSet<Any> = Collections.synchronizedSet(LinkedHashSet<Any>())
    val metadataCache = ConcurrentHashMap<Any, Any>()

    /**
     * The navigation argument is required; without it construction throws IllegalStateException.
     */
    val playlistId: Long = checkNotNull(savedStateHandle.get<Long>("playlistId"))

    /** Watched share (0..1) of each content key: the progress entries, and 1 for titles marked watched in the library. */
    val progressByItem = combine(
        watchProgressSyncRepository.progressFlow.map { list ->
            list.associate { it.contentKey to if (it.durationMs > 0L) (it.positionMs.toFloat() / it.durationMs).coerceIn(0f, 1f) else 0f }
        },
        libraryRepository.observeLibrary().map { list -> list.filter { it.isWatched }.map { it.contentKey } },
        traktRepository.isLoggedIn,
    ) { progress, watched, _ -> progress + watched.associateWith { 1f } }
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), emptyMap())

    /** The hero's titles: the items of the first home row. */
    val heroItems = state.map { it.rows.firstOrNull()?.items.orEmpty().take(5) }.distinctUntilChanged()
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    /**
     * Adding a key here re-runs the continue-watching combine and drops that entry from the row.
     * The set lives only as long as the view model.
     */
    val dismissedIds = MutableStateFlow(emptySet<Any>())
    /** TMDB ids found for continue-watching titles, by "movie:"/"series:" and the normalized title. */
    private val resolvedTmdbIds = ConcurrentHashMap<String, Int>()
    val loadingIds: MutableSet<Any> = Collections.synchronizedSet(LinkedHashSet<Any>())
    val loadSemaphore = Semaphore(3)

    /** The continue-watching entries: unfinished progress less removed sources and dismissed keys, grouped per title. */
    val continueWatchingRows = combine(
            watchProgressSyncRepository.continueWatchingFlow,
            appPreferences.deletedSourceKeys,
            dismissedIds,
        ) { entries, removed, dismissed ->
            val items = entries.map {
                // An unknown stored type name falls back to MOVIE, so one bad entry cannot throw
                // out of the combine.
                ContinueWatchingItem(it.contentKey, it.playlistId, runCatching { ContentType.valueOf(it.contentType) }.getOrDefault(ContentType.MOVIE),
                    it.contentId, it.title, it.posterUrl, it.positionMs, it.durationMs, it.tmdbId, it.imdbId, it.seriesId,
                    it.seasonNumber, it.episodeNumber, emptyList(), it.updatedAtMillis)
            }
                .filter { it.contentKey !in removed && it.contentKey !in dismissed }
            // Non-episode entries go to the movie grouping and EPISODE entries to the series
            // grouping. The resolved-id map is passed by reference, so ids found by background
            // lookups count the next time this combine runs.
            buildContinueWatching(
                items.filter { it.contentType != ContentType.EPISODE },
                items.filter { it.contentType == ContentType.EPISODE },
                resolvedTmdbIds,
            )
        }.flowOn(Dispatchers.Default)
        .stateIn(workScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    val posterCache = ConcurrentHashMap<Any, Any>()

    /**
     * Every launch below runs concurrently on workScope. The stored-playlist check, the
     * first-title flows and the playlists flow can therefore set hasPlaylist in any order.
     */
    init {
        // The first load: whether any playlist is stored, then the loading flag drops.
        workScope.launch {
            // A failing read counts as no playlists, so the screen leaves its loading state either
            // way.
            val playlists = runCatching { repository.getPlaylists() }.getOrDefault(emptyList())
            state.value = state.value.copy(isLoading = false, hasPlaylist = playlists.isNotEmpty())
        }
        // Read synchronously so the first state already carries the sports flag; the collector
        // further down keeps it current.
        state.value = state.value.copy(sportsEnabled = appPreferences.profilePrefs.getBoolean("sports_enabled", true))
        workScope.launch { appPreferences.hiddenMenuItems.collect { state.value = state.value.copy(hiddenMenu = it) } }
        // The startup sync runs only once per process, not for every new instance.
        if (!startupSyncLaunched) {
            // Set before the launch, so an instance created while the first sync runs skips it.
            // Nothing in this class resets it, so later instances rely on their own refreshes.
            startupSyncLaunched = true
            // The EPG check runs first, then the progress push and pull. Both run on workScope, so
            // leaving the screen cancels them.
            workScope.launch { pullContinuationData(true); refreshAll() }
        }
        // Keeps the progress map current while the home screen lives.
        workScope.launch { progressByItem.collect { lastCount = it.size } }
        // The library (favourite and watched flags) is taken from the paired backend once.
        workScope.launch { runCatching { libraryRepository.pullRemoteLibrary() } }
        // A change of the home catalog choice or order reloads the rows.
        workScope.launch { appPreferences.preferenceUpdates.filter { it != null && it.startsWith("home_catalogs") }.collect { refreshHome() } }
        // Only the "sports_enabled" key refreshes the flag; all other preference updates are
        // filtered out.
        workScope.launch {
            appPreferences.preferenceUpdates.filter { it == "sports_enabled" }.collect {
                state.value = state.value.copy(sportsEnabled = appPreferences.profilePrefs.getBoolean("sports_enabled", true))
            }
        }

        // The DAOs' database is the playlist repository's.
        val repository = repository
        val movieDao = repository.database
        // A one-row query that returns the alphabetically first movie name of this playlist, or no
        // row when the playlist has none.
        val movieQuery = RoomSQLiteQuery.acquire(
            "SELECT name FROM movies WHERE playlistId = ? ORDER BY name ASC LIMIT 1",
            1
        )
        // Argument indexes start at 1, matching the single "?".
        movieQuery.bindLong(1, playlistId)
        // Room runs the query again whenever the movies table changes, so the flag also turns on
        // once a sync inserts the first movie.
        val firstMovieName = CoroutinesRoom.createFlow(
            movieDao, false, arrayOf("movies"), Callable { movieDao.query(movieQuery, null).use { if (it.moveToFirst()) it.getString(0) else null } }
        )
        val seriesDao = repository.database
        val seriesQuery = RoomSQLiteQuery.acquire(
            "SELECT name FROM series WHERE playlistId = ? ORDER BY name ASC LIMIT 1",
            1
        )
        seriesQuery.bindLong(1, playlistId)
        // The same watch, on the series table.
        val firstSeriesName = CoroutinesRoom.createFlow(
            seriesDao, false, arrayOf("series"), Callable { seriesDao.query(seriesQuery, null).use { if (it.moveToFirst()) it.getString(0) else null } }
        )
        // The playlist counts as loaded once it holds a movie or a series.
        combine(firstMovieName, firstSeriesName) { movie, series -> movie != null || series != null }
            .onEach { hasTitles -> if (hasTitles) state.value = state.value.copy(hasPlaylist = true) }
            .launchIn(workScope)

        // The continue-watching row leads the rows while it has entries.
        workScope.launch {
            // Each emission resolves every entry through resolve, which may call TMDB, before the
            // row is written. resolve's cache makes repeated emissions cheap for entries with a
            // known IMDb id.
            continueWatchingRows.collect { items ->
                val titles = items.map { TitleKey(resolve(it)) }
                if (titles.isEmpty()) {
                    // Locks on the view model like upsertRow, so removing this row cannot
                    // interleave with another row's insert and lose it.
                    synchronized(this@HomeViewModel) { state.value = state.value.copy(rows = state.value.rows.filter { it.catalogId != CONTINUE_WATCHING_ID }) }
                } else {
                    // canLoadMore is off because the row is built whole from progress. upsertRow
                    // places it first, since its id is not in the catalog order.
                    upsertRow(HomeRow("Continue Watching", titles, CONTINUE_WATCHING_ID, canLoadMore = false))
                }
            }
        }
        // Sets filterKey and starts the catalog load. upsertRow keeps both kinds of row ordered,
        // whichever lands first.
        refreshHome()
        // Whenever the stored playlists change, hasPlaylist follows whether any remain.
        repository.playlists.onEach { list -> state.value = state.value.copy(hasPlaylist = list.isNotEmpty()) }.launchIn(workScope)
        // Asked once per construction. syncNeeded is the tracker's answer for this playlist id and
        // gates the sync below.
        val syncNeeded = syncCoordinator.markIfNew(playlistId)
        workScope.launch {
            // A first visit this run syncs the playlist when its sync interval is due.
            if (syncNeeded && appPreferences.isSyncDue(playlistId)) {
                // A playlist deleted since the check ends the launch without touching isSyncing.
                val playlist = repository.getPlaylist(playlistId) ?: return@launch
                // isSyncing brackets the sync so the screen can show progress while it runs.
                state.value = state.value.copy(isSyncing = true)
                repository.syncPlaylist(playlist)
                state.value = state.value.copy(isSyncing = false)
            }
        }
        // The panel's config poll moves the playlist to a new server and waits for this view model's refresh.
        com.brivetor.app.patch.SidebarRefresh.bind(this)
        com.brivetor.app.patch.PanelServerConfig.start(appContext)
    }

    val trailerState = MutableStateFlow<Any?>(null)
    val trailer = trailerState.asStateFlow()
    val trailerCache = ConcurrentHashMap<Any, Any>()
    val trailerRegex = Regex("")
    val trailerLookups = ConcurrentHashMap<Any, Any>()
    val recentLookups = LinkedHashMap<Any, Any>()

    /** Replaces the row with the same id and keeps rows in the home catalog order. */
    fun upsertRow(row: HomeRow) {
        // The view model's monitor guards the read-modify-write of rows; plain state writes
        // elsewhere do not take it.
        synchronized(this) {
            // The order includes disabled catalogs too, because buildCatalogs is not filtered
            // here. If the call fails, the order is empty, every row gets index -1 and keeps its
            // relative order.
            val order = runCatching { homeCatalogRepository.buildCatalogs().map { it.id } }
                .getOrElse { emptyList() }
            val others = state.value.rows.filter { it.catalogId != row.catalogId }
            // Rows from outside the catalogs (continue watching) have index -1 and so lead.
            val rows = (others + row).sortedBy { order.indexOf(it.catalogId) }
            state.value = state.value.copy(rows = rows)
        }
    }

    /**
     * Companion values are shared by every instance in the process.
     */
    companion object {
        var startupSyncLaunched = false
        const val CONTINUE_WATCHING_ID = "continue_watching"
        val catalogMutex = Mutex()

        // Trailing tags such as "(EN)", "[2019]" or "- UK".
        val trailingTagRegex =
            Regex("\\s*(?:[(\\[](?:[A-Za-z]{2,3}|(?:19|20)\\d{2})[)\\]]|-\\s*[A-Z]{2,3})\\s*$")

        /**
         * Strips repeatedly because tags can stack. "Heat (EN) [2019]" loses "[2019]" on the first
         * pass and "(EN)" on the second; the third pass changes nothing, so "Heat" is returned. A
         * pass that would leave a blank string returns the text before it, so "(EN)" alone stays
         * "(EN)".
         */
        @JvmStatic
        fun stripTrailingTags(title: String): String {
            var current = title.trim()
            while (true) {
                val next = trailingTagRegex.replace(current, "").trim()
                if (next == current || next.isBlank()) {
                    return current
                }
                current = next
            }
        }
    }

    private val defaultDispatcher = MutableStateFlow<Any?>(null)
    @Volatile private var lastRefreshMillis: Long = 0
    /**
     * A separate scope on Default, not tied to viewModelScope, so title lookups queued from the
     * grouping keep running after the screen is cleared. SupervisorJob keeps one failed lookup
     * from cancelling the rest.
     */
    private val apiClient = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val buildPagingSource = ConcurrentHashMap<String, HomeRow>()
    // Keys of title lookups that have already been queued.
    private val pendingLookups: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Called with true only from the startup sync; false returns at once.
     */
    private suspend fun pullContinuationData(force: Boolean) {
        if (!force) return
        // When no active playlists are stored, this screen's playlist is checked alone.
        val ids = (appPreferences.getActivePlaylistIds().ifEmpty { listOf(playlistId) })
        val playlists = repository.getPlaylists().associateBy { it.id }
        ids.forEach { id ->
            // Skip playlists whose last EPG attempt is less than six hours old.
            val lastAttempt = System.currentTimeMillis() - AppPreferences.readLongSafe("last_epg_attempt_$id", 0L, appPreferences.profilePrefs)
            // 21,600,000 ms is six hours. An attempt made 2 hours ago gives 7,200,000, below the
            // limit, so that playlist is skipped.
            if (lastAttempt < 21_600_000L) return@forEach
            val untilMs = AppPreferences.readLongSafe("epg_coverage_until_$id", 0L, appPreferences.profilePrefs)
            // Coverage is healthy when the guide reaches at least six hours past now. A healthy
            // playlist with cached programs is skipped; any other one is enqueued.
            val coverageHealthy = untilMs - System.currentTimeMillis() >= 21_600_000L
            if (coverageHealthy && playlists[id]?.let { epgSyncManager.hasCachedPrograms(it) } == true) return@forEach
            val playlist = playlists[id] ?: return@forEach
            // Low-RAM devices get 45 seconds for the sync instead of 20.
            val timeout = if (AppUtils.isLowRamDevice(appContext)) 45_000L else 20_000L
            epgSyncManager.enqueueSync(playlist, timeout)
        }
    }
    /**
     * Finds the playlist's own movie for a title. The search fetches up to 40 candidates with
     * TMDB's query word. An exact normalized match wins over a match after trailing tags are
     * stripped, so "Heat (EN)" can still find "Heat".
     */
    private suspend fun findMovie(title: String): Movie? {
        // A title that normalizes to nothing has no match.
        val normalized = TitleFormat.normalize(title).ifBlank { return null }
        val firstWord = tmdbRepository.searchQueryFor(title)
        val streams = runCatching {
            repository.searchMovies(playlistId, firstWord, 40)
        }.getOrNull().orEmpty()

        return streams.firstOrNull { movie -> TitleFormat.normalize(movie.name) == normalized }
            ?: streams.firstOrNull { movie ->
                TitleFormat.normalize(cleanTitle(movie.name)) == TitleFormat.normalize(cleanTitle(title))
            }
    }
    /**
     * The same two-step match as findMovie, on the series table.
     */
    private suspend fun findSeries(title: String): Series? {
        val normalized = TitleFormat.normalize(title).ifBlank { return null }
        val firstWord = tmdbRepository.searchQueryFor(title)
        val series = runCatching {
            repository.searchSeries(playlistId, firstWord, 40)
        }.getOrNull().orEmpty()

        return series.firstOrNull { show -> TitleFormat.normalize(show.name) == normalized }
            ?: series.firstOrNull { show ->
                TitleFormat.normalize(cleanTitle(show.name)) == TitleFormat.normalize(cleanTitle(title))
            }
    }
    private fun withoutBlankTitles(list: List<PopularItem>): List<PopularItem> =
        list.filter { !it.title.isBlank() }
    /**
     * Runs off the main thread so the progress push and pull in syncContinueWatching do not block
     * it.
     */
    private suspend fun refreshAll() {
        withContext(Dispatchers.Default) {
            syncContinueWatching()
        }
    }
    /**
     * The poster is filled only when the catalog entry carries a TMDB id and the details call
     * succeeds; otherwise it is null.
     */
    private suspend fun resolveStream(item: TraktCatalogTitle): PopularItem {
        val posterUrl = item.tmdbId?.let { runCatching { tmdbRepository.getDetails(it, item.isSeries)?.posterUrl }.getOrNull() }
        return PopularItem(item.imdbId, item.title, posterUrl, item.year, item.isSeries, null, null)
    }
    /**
     * Returns the TMDB id an entry is grouped by. It is taken from the entry itself, then from
     * another entry of the same kind with that normalized title, then from ids found earlier. The
     * call also queues one background TMDB search per title key.
     */
    private fun findOrQueueMatch(
        seriesIds: Map<String, Int>,
        movieIds: Map<String, Int>,
        resolvedIds: Map<String, Int>,
        items: List<ContinueWatchingItem>,
        moreItems: List<ContinueWatchingItem>,
        item: ContinueWatchingItem,
        isSeries: Boolean,
    ): Int? {
        // Episode titles keep the show name before " · ", so "Show · S1 E3" is keyed as the show.
        val cleanTitle = item.title.substringBefore(" · ").trim()
        val normalize = TitleFormat.normalize(cleanTitle)
        if (normalize.isBlank()) return null
        // The "series:" or "movie:" prefix keeps a movie and a show with the same name apart in
        // resolvedIds.
        val key = (if (isSeries) "series:" else "movie:") + normalize
        val resolvedId = item.tmdbId ?: (if (isSeries) seriesIds[normalize] else movieIds[normalize]) ?: resolvedIds[key]
        // True only when no id is stored yet and this call is the one that added the key to
        // pendingLookups, so each key has at most one lookup in flight.
        val inFlight = !resolvedIds.containsKey(key) && pendingLookups.add(key)
        if (inFlight) {
            // The lookup runs detached and does not delay the grouping; a later grouping sees its
            // result.
            apiClient.launch(Dispatchers.Default) {
                queueContinuationLookup(resolvedId, item, isSeries, items, moreItems, key, cleanTitle)
            }
        }
        return resolvedId
    }

    @Volatile
    private var syncGeneration = 0L

    // Groups movie and series progress by identity, picks one resume entry per group and
    // returns at most 30 entries, newest first.
    private suspend fun buildContinueWatching(
        movies: List<ContinueWatchingItem>,
        series: List<ContinueWatchingItem>,
        knownKeys: Map<String, Int>,
    ): List<ContinueWatchingItem> {
        // Maps each normalized movie title to a TMDB id known from any entry, so entries of that
        // title without an id borrow it. For a repeated title, the last entry's id wins.
        val movieTmdbIds = movies.mapNotNull { item ->
            item.tmdbId?.let { TitleFormat.normalize(item.title) to it }
        }.toMap()
        // Keyed by the show name before " · ", so every episode of a show shares one key.
        val seriesTmdbIds = series.mapNotNull { item ->
            item.tmdbId?.let { TitleFormat.normalize(item.title.substringBefore(" · ")) to it }
        }.toMap()

        val seriesGroups = LinkedHashMap<String, MutableList<ContinueWatchingItem>>()
        // Episodes without a seriesId are left out of the row entirely.
        for (item in series.filter { it.seriesId != null }) {
            val tmdbId = findOrQueueMatch(seriesTmdbIds, movieTmdbIds, knownKeys, series, movies, item, true)
            val titleKey = "series:" + TitleFormat.normalize(item.title.substringBefore(" · ").trim())
            val imdbId = item.imdbId
            // Entries group by the strongest key available: TMDB id, then IMDb id, then the title
            // key while no id is stored for it, else the provider's series. Two episodes of one
            // show with TMDB id 42 both land in "tmdb:42".
            val groupKey = when {
                tmdbId != null -> "tmdb:$tmdbId"
                imdbId != null -> "imdb:$imdbId"
                !knownKeys.containsKey(titleKey) -> "legacy:$titleKey"
                else -> "provider:${item.playlistId}:${item.seriesId}"
            }
            // The copy carries the id found, so later steps and the shown entry keep it.
            seriesGroups.getOrPut(groupKey) { ArrayList() }.add(item.copy(tmdbId = tmdbId))
        }

        val seriesItems = ArrayList<ContinueWatchingItem>()
        for (group in seriesGroups.values) {
            // The latest entry decides which playlist and series the episode list is read from.
            val latest = group.maxByOrNull { it.updatedAtMillis }
            val seriesId = latest?.seriesId
            if (latest == null || seriesId == null) continue
            val linkedKeys = group.map { it.contentKey }
            val playlistId = latest.playlistId
            // The episode list comes sorted by season and episode number; it is empty when the
            // load fails.
            val episodes: List<Episode> = fetchCachedList(playlistId, seriesId)

            // Latest progress per episode of this show.
            val latestPerEpisode = group
                .groupBy { it.seasonNumber to it.episodeNumber }
                .values
                .mapNotNull { fragments -> fragments.maxByOrNull { it.updatedAtMillis } }
            // An episode counts as watched from 90% of its duration: 54 of 60 minutes gives 54 ≥
            // 54, so it is watched. Entries with no duration never count.
            val watched = latestPerEpisode
                .filter { it.durationMs > 0L && it.positionMs >= it.durationMs * 0.9 }
                .mapNotNull { item ->
                    val season = item.seasonNumber
                    val number = item.episodeNumber
                    if (season != null && number != null) season to number else null
                }
                .toSet()
            // A show whose known episodes are all watched is left out.
            if (episodes.isNotEmpty() && episodes.all { (it.seasonNumber to it.episodeNumber) in watched }) continue

            // The most recently updated unfinished episode, if any, is the one resumed.
            val partial = latestPerEpisode
                .filterNot { it.durationMs > 0L && it.positionMs >= it.durationMs * 0.9 }
                .maxByOrNull { it.updatedAtMillis }
            // The resume point is an unfinished episode if there is one, else the first unwatched
            // episode of the sorted list from the start, else, with no list, the latest entry as
            // is. A resumed entry takes the group's latest time, so the show sorts by its last
            // activity.
            val resumeItem = if (partial != null) {
                partial.copy(sourceKeys = linkedKeys, updatedAtMillis = latest.updatedAtMillis)
            } else if (episodes.isNotEmpty()) {
                val next = episodes.firstOrNull { (it.seasonNumber to it.episodeNumber) !in watched }
                if (next == null) {
                    null
                } else {
                    val baseTitle = latest.title.substringBefore(" · ").ifBlank { latest.title }
                    // A new entry for the next episode: its key points at that episode, its title
                    // gets the " · S2 E1" form, and zero position and duration make it start from
                    // the beginning.
                    latest.copy(
                        contentKey = "$playlistId:EPISODE:${next.id}",
                        contentId = next.id,
                        title = "$baseTitle · S${next.seasonNumber} E${next.episodeNumber}",
                        positionMs = 0L,
                        durationMs = 0L,
                        seasonNumber = next.seasonNumber,
                        episodeNumber = next.episodeNumber,
                        sourceKeys = linkedKeys,
                    )
                }
            } else {
                // With no episode list, for instance after a failed load, the latest entry stays
                // the resume point.
                latest.copy(sourceKeys = linkedKeys)
            }
            if (resumeItem != null) {
                seriesItems.add(resumeItem)
            }
        }

        val movieGroups = LinkedHashMap<String, MutableList<ContinueWatchingItem>>()
        for (item in movies) {
            // Movies use the same grouping as shows; the provider case is keyed by contentId.
            val tmdbId = findOrQueueMatch(seriesTmdbIds, movieTmdbIds, knownKeys, series, movies, item, false)
            val titleKey = "movie:" + TitleFormat.normalize(item.title)
            val imdbId = item.imdbId
            val groupKey = when {
                tmdbId != null -> "tmdb:$tmdbId"
                imdbId != null -> "imdb:$imdbId"
                !knownKeys.containsKey(titleKey) -> "legacy:$titleKey"
                else -> "provider:${item.playlistId}:${item.contentId}"
            }
            movieGroups.getOrPut(groupKey) { ArrayList() }.add(item.copy(tmdbId = tmdbId))
        }
        // Finished movies are dropped; the rest keep the keys of every merged entry.
        val movieItems = movieGroups.values.mapNotNull { group ->
            val latest = group.maxByOrNull { it.updatedAtMillis }
            // A movie finished by the same 90% rule leaves the row.
            if (latest == null || (latest.durationMs > 0L && latest.positionMs >= latest.durationMs * 0.9)) {
                null
            } else {
                latest.copy(sourceKeys = group.map { it.contentKey })
            }
        }

        // The set keeps the first, and so most recent, entry per contentKey, since two groups can
        // pick the same key. After that at most 30 entries remain, and their titles lose trailing
        // tags.
        val seen = HashSet<String>()
        return (movieItems + seriesItems)
            .sortedByDescending { it.updatedAtMillis }
            .filter { seen.add(it.contentKey) }
            .take(30)
            .map { applyTitle(it) }
    }



    @Volatile private var cacheStamp = 0L

    /**
     * Holds TMDB-enriched hero metadata by IMDb id; only fetchMovie fills and reads it.
     */
    private val imageCache = ConcurrentHashMap<String, CinemetaMetaInfo>()

    /**
     * Builds hero metadata with Cinemeta's entry as the base. When a TMDB key is set, TMDB
     * supplies the title, overview, logo and show genres. If Cinemeta has no entry, the method
     * falls back to loadByName.
     */
    private suspend fun fetchMovie(channel: PopularItem): CinemetaMetaInfo? {
        val cine = runCatching {
            withContext(Dispatchers.IO) {
                catalogRepository.fetchMetaInfo(channel.imdbId, channel.isSeries)
            }
        }.getOrNull() ?: return loadByName(channel)

        // With no TMDB key, the Cinemeta data is returned untouched and not cached.
        if (tmdbRepository.apiKey().isBlank()) return cine

        // Checked after the Cinemeta call, so a cached title still costs that request.
        imageCache[channel.imdbId]?.let { return it }

        // The IMDb id is tried first and the Cinemeta name-and-year search second; if both fail,
        // the Cinemeta data stands.
        val tmdbId = runCatching { tmdbRepository.findTmdbIdByImdbId(channel.imdbId, channel.isSeries) }.getOrNull()
            ?: runCatching { tmdbRepository.searchTmdbId(cine.name, cine.year, channel.isSeries) }.getOrNull()
            ?: return cine

        val detail = runCatching { tmdbRepository.getDetails(tmdbId, channel.isSeries) }.getOrNull()
        val logo   = runCatching { logoFor(tmdbId, channel.isSeries) }.getOrNull()

        val title   = detail?.title?.takeIf { it.isNotBlank() } ?: cine.name
        val overview = detail?.overview?.takeIf { it.isNotBlank() } ?: cine.description
        
        // TMDB genres exist only for shows, since tmdbGenres returns null for movies. "Drama ·
        // Crime" splits to ["Drama", "Crime"]; an empty result keeps Cinemeta's genres.
        val detailsGenre = tmdbGenres(tmdbId, channel.isSeries)?.split(" · ")?.map { it.trim() }?.filter { it.isNotBlank() }
        val genres = if (!detailsGenre.isNullOrEmpty()) detailsGenre else cine.genres

        val finalMeta = cine.copy(
            name = title,
            logoUrl = logo ?: cine.logoUrl,
            description = overview,
            genres = genres
        )

        imageCache[channel.imdbId] = finalMeta
        return finalMeta
    }



    /**
     * Builds hero metadata from TMDB alone, for titles Cinemeta does not know.
     */
    private suspend fun loadByName(item: PopularItem): CinemetaMetaInfo? {
        val name = item.title.ifBlank { return null }
        // Prova il lato dichiarato (film/serie) e quello opposto; tiene il match che ha
        // un backdrop, altrimenti il primo trovato.
        val sides = buildList {
            // Two searches run: the declared kind first, then the other, so a show listed as a
            // movie can still be found.
            for (series in listOf(item.isSeries, !item.isSeries)) {
                val tmdbId = runCatching {
                    tmdbRepository.searchTmdbId(name, item.year, series)
                }.getOrNull() ?: continue
                val details = runCatching { tmdbRepository.getDetails(tmdbId, series) }.getOrNull() ?: continue
                add(Triple(series, tmdbId, details))
            }
        }
        // A match with a backdrop wins, even if it is the opposite kind; with none, the first
        // match found is kept.
        val resolved = sides.firstOrNull { it.third.backdropUrl != null } ?: sides.firstOrNull()
        if (resolved == null) {
            // When nothing is found, the item's own poster serves as both poster and backdrop,
            // with no logo or text.
            return CinemetaMetaInfo(
                item.imdbId, item.title, item.posterUrl, item.posterUrl,
                logoUrl = null, description = null, imdbRating = null,
                genres = emptyList(), cast = emptyList(), year = item.year,
                isSeries = item.isSeries
            )
        }
        val isSeries = resolved.first
        val tmdb = resolved.third
        // Logo dal lato scelto; se manca, prova l'altro lato trovato.
        var logo: String? = runCatching { logoFor(resolved.second, isSeries) }.getOrNull()
        if (logo == null) {
            val other = sides.firstOrNull { it.first != isSeries }
            if (other != null) {
                logo = runCatching { logoFor(other.second, other.first) }.getOrNull()
            }
        }
        Log.i("HeroMeta", "byName \"$name\" asked=${item.isSeries} kept=$isSeries id=${resolved.second} logo=${logo != null} backdrop=${tmdb.backdropUrl != null}")
        val finalTitle = tmdb.title?.takeIf { it.isNotBlank() } ?: name
        // Genres come only when the kept side is a show; otherwise the list is empty.
        val cleanGenres = tmdbGenres(resolved.second, isSeries)?.split(" · ")?.map { it.trim() }?.filter { it.isNotBlank() }
            ?: emptyList()
        val finalYear = tmdb.year ?: item.year
        val finalRating = tmdb.rating
        val finalPlot = tmdb.overview

        // Niente Cinemeta: metadati da TMDB, gia recuperati sopra.
        val meta = CinemetaMetaInfo(
            imdbId = item.imdbId,
            name = finalTitle,
            posterUrl = tmdb.posterUrl,
            backdropUrl = tmdb.backdropUrl,
            logoUrl = logo,
            description = finalPlot,
            imdbRating = finalRating,
            genres = cleanGenres,
            cast = emptyList(), // CAST RIMOSSO
            year = finalYear,
            isSeries = isSeries
        )
        return meta
    }

    /**
     * Set by refreshHome before fetchRows is launched. fetchRows compares the value it started
     * with against the current one to notice a newer refresh.
     */
    lateinit var filterKey: String
    /**
     * Maps an IMDb id to the trailer stream found for it and the time it was found; fetchTrailer
     * reads and writes it.
     */
    val pendingRequests = ConcurrentHashMap<String, kotlin.Pair<TrailerStream, Long>>()
    /**
     * IMDb ids for which no trailer was found; fetchTrailer returns null for these at once.
     */
    val heroTrailerMisses = Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<String, Boolean>())

    /**
     * Finds a hero trailer in three steps: the TMDB id by title and year, the trailer key from the
     * full metadata, then a stream for that key. A failure at any step gives null.
     */
    suspend fun fetchTrailer(item: PopularItem, title: String?, year: String?): TrailerStream? {
        if (!appPreferences.isAutoplayTrailer()) {
            return null
        }
        if (item.imdbId.isBlank()) {
            return null
        }
        val pair = pendingRequests.get(item.imdbId)
        if (pair != null) {
            val cachedStream = pair.first
            // Cached trailers stay valid for four hours.
            if (System.currentTimeMillis() - pair.second < 14_400_000L) {
                return cachedStream
            }
            pendingRequests.remove(item.imdbId)
        }
        if (heroTrailerMisses.contains(item.imdbId)) {
            return null
        }
        val id = try {
            // The caller's title wins over the item's own, so a cleaned title can be searched.
            tmdbRepository.searchTmdbId(title ?: item.title, year, item.isSeries)
        } catch (e: Throwable) {
            null
        }
        val trailerKey = if (id == null) {
            null
        } else {
            val details = try {
                tmdbRepository.loadFullMeta(id, item.isSeries)
            } catch (e: Throwable) {
                null
            }
            details?.trailerKey
        }
        val stream = if (trailerKey == null || trailerKey.isBlank()) {
            null
        } else {
            try {
                recordClient.fetchStream(trailerKey)
            } catch (e: Throwable) {
                null
            }
        }
        // A call cancelled during the lookups throws here, so it records neither a miss nor a
        // stream.
        coroutineContext.ensureActive()
        if (stream == null) {
            // Nothing in this class removes a miss, so this title is not looked up again here.
            heroTrailerMisses += item.imdbId
        } else {
            pendingRequests[item.imdbId] = stream to System.currentTimeMillis()
        }
        return stream
    }

    /**
     * Rebuilds the catalog rows: the continue-watching row is kept, and the others are cleared and
     * reloaded.
     */
    fun refreshHome() {
        // The "home_popular_enabled" switch, on by default, decides whether catalogs load at all.
        val cached = appPreferences.profilePrefs.getBoolean("home_popular_enabled", true)
        uiState.value = uiState.value.copy(popularEnabled = cached)
        if (!cached) {
            // With catalogs off, only the continue-watching row stays and the row load counts as
            // settled.
            uiState.value = uiState.value.copy(rowsLoading = false, rowsSettled = true, rows = uiState.value.rows.filter { it.catalogId == CONTINUE_WATCHING_ID })
            return
        }
        uiState.value = uiState.value.copy(rowsLoading = true, rowsSettled = false, rows = uiState.value.rows.filter { it.catalogId == CONTINUE_WATCHING_ID })
        val cfg = homeCatalogRepository.buildCatalogs().filter { it.enabled }
        // Encodes the enabled catalogs as title plus type, or plus the source name when there is
        // no type. A catalog "Top" of type "movie" gives "Topmovie", joined to the next with "|".
        // Any change in choice or order yields a different key.
        filterKey = cfg.joinToString("|") { it.title + (it.cinemeta?.type ?: it.addon?.type ?: it.source.name) }
        // Earlier fetchRows jobs are not cancelled; they stop at their next key check.
        workScope.launch { fetchRows(cfg) }
    }

    /**
     * Returns the TMDB id as text, or null when there is none or the lookup fails.
     */
    suspend fun fetchKey(item: PopularItem): String? {
        return try {
            withContext(Dispatchers.IO) {
                tmdbRepository.findTmdbIdByImdbId(item.imdbId, item.isSeries)?.toString()
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Picks an image for a sports event in this order: the artwork's backdrop, its thumbnail, the
     * event's own thumbnail, then the banner. Returns null when all are missing.
     */
    suspend fun resolveTitle(event: SportsEvent): String? {
        val artwork: SportsArtwork? = try {
            withContext(Dispatchers.IO) {
                resolveSportsArtwork(event, sportsMatcher)
            }
        } catch (e: Throwable) {
            null
        }
        return artwork?.backdrop ?: artwork?.thumb ?: event.thumbUrl ?: artwork?.banner
    }

    /**
     * Returns the titles TMDB lists as similar to this one; only IMDb ids with the "tt" prefix are
     * looked up.
     */
    suspend fun loadRelated(imdbId: String?, title: String, isSeries: Boolean): List<String> {
        if (imdbId == null) {
            return emptyList()
        }
        if (!imdbId.startsWith("tt")) {
            return emptyList()
        }
        val tmdbId = try {
            tmdbRepository.findTmdbIdByImdbId(imdbId, isSeries)
        } catch (e: Throwable) {
            null
        }
        if (tmdbId == null) {
            return emptyList()
        }
        val targetKey = tmdbRepository.normalizeTitle(title)
        // Drop related titles that fold to the same key as the current one.
        return withContext(Dispatchers.IO) {
            tmdbRepository.loadFullMeta(tmdbId, isSeries)?.similar.orEmpty().map { it.title }
        }.filter { tmdbRepository.normalizeTitle(it) != targetKey }
    }


    /** Placeholder playlist id used for catalog title lookups. */
    private val placeholderPlaylistId: Long = -1L

    // ── Private state ──
    @Volatile private var lastLoadedAt = 0L

    /**
     * Resolve an item that was tapped from Continue Watching on Home.
     *
     * Movies and series are first looked up directly by their saved contentId.
     * Otherwise the title is resolved: [ContentType.EPISODE] items by the outer
     * show name of their "Show · SxxEyy" title, everything else as a movie.
     */
    suspend fun resolveItem(item: ContinueWatchingItem): HomeRoute {
        // Addon-sourced items skip catalog lookup.
        if (item.contentType == ContentType.ADDON) {
            // Add-on entries are routed as they are, with no catalog check.
            return HomeRoute.AddonResult(item)
        }
        // 1. Direct fetch by the saved contentId for movies and series.
        var hit = false
        // The progress type has no SERIES value; a series entry carries the catalog's name.
        when (item.contentType.name) {
            "MOVIE" -> hit = runCatching { repository.getMovie(item.playlistId, item.contentId) }.getOrNull() != null
            "SERIES" -> hit = runCatching {
                if (repository.database.seriesDao().getSeriesById(item.playlistId, item.contentId) != null) {
                    true
                } else {
                    // Missing series: refresh its saved category (if any) and retry once.
                    val savedCat = item.seriesId
                    if (savedCat != null) {
                        // refreshSeriesInfo is given the entry's seriesId, and the lookup is then
                        // repeated once.
                        repository.refreshSeriesInfo(item.playlistId, savedCat)
                    }
                    repository.database.seriesDao().getSeriesById(item.playlistId, item.contentId) != null
                }
            }.getOrDefault(false)
            else -> Unit
        }

        // A stored hit is returned as AddonResult, carrying the entry itself.
        if (hit) return HomeRoute.AddonResult(item)

        // 2. Title-based resolve: episodes by show name, everything else as a movie.
        val savedTitle = item.title
        // EPISODE entries resolve to their show. resolveSeriesId gets no IMDb id here, so only the
        // name lookup runs.
        if (item.contentType == ContentType.EPISODE) {
            // EPISODE titles look like "Show Name · S01E03"; resolve the outer name
            //    against the series catalogue.
            val showName = savedTitle.substringBefore(" · ").trim()
            val seriesId = resolveSeriesId(showName, null)
            return if (seriesId != null) HomeRoute.OpenSeries(seriesId) else HomeRoute.NotFound
        }
        // Any other kind, including a series entry not found above, is resolved as a movie by
        // title.
        val movieId = findMovieIdByTitle(savedTitle)
        return if (movieId != null) HomeRoute.OpenMovie(movieId) else HomeRoute.NotFound
    }

    /**
     * Matches a title against the movie search and takes the first result whose normalized name
     * equals the normalized title.
     */
    private suspend fun findMovieIdByTitle(title: String): String? {
        val lower = tmdbRepository.normalizeTitle(title)
        if (lower.isBlank()) return null
        val query = tmdbRepository.buildSearchQuery(title)
        // Takes up to 200 results; a failing search counts as none.
        val results = runCatching { repository.searchMovies(placeholderPlaylistId, query, 200) }
            .getOrDefault(emptyList())
        return results.firstOrNull { tmdbRepository.normalizeTitle(it.name) == lower }?.id
    }

    /**
     * Resolves a series by direct key lookup. Failing that, and given an IMDb id
     * ("tt…"), picks the first related entry whose TMDB id from [tmdbRepository]
     * matches the one for that id.
     */
    private suspend fun resolveSeriesId(name: String, imdbId: String?): String? {
        findEntryByKey(name)?.let { return it.id }
        if (imdbId == null) return null
        val ttId = imdbId.takeIf { it.startsWith("tt") } ?: return null
        val expected = runCatching { tmdbRepository.findTmdbIdByImdbId(ttId, true) }.getOrNull() ?: return null
        // Related titles are searched as series names, and each match's TMDB id is compared with
        // the expected one.
        val related = loadRelated(imdbId, name, isSeries = true)
        for (key in related) {
            val entry = findEntryByKey(key) ?: continue
            val tmdbId = runCatching { tmdbRepository.searchTmdbId(entry.name, null, true) }.getOrNull()
            if (tmdbId == expected) return entry.id
        }
        return null
    }

    /** TMDB id from [tmdbRepository], or null when the lookup fails. */
    private suspend fun fetchTmdbId(imdbId: String, isSeries: Boolean): Int? = try {
        tmdbRepository.findTmdbIdByImdbId(imdbId, isSeries)
    } catch (t: Throwable) {
        null
    }



    @Volatile
    private var requestId = 0L

    /**
     * Details art keyed by "s|" or "m|" plus the TMDB id or the lowercased title. Entries stay for
     * the view model's life.
     */
    private val detailsArtCache = ConcurrentHashMap<String, DetailsArt>()

    // Titles that carry a season/episode marker such as "S01E02".
    private val seriesTitlePattern = Regex("""\bS\d+\s*E\d+\b""", RegexOption.IGNORE_CASE)

    suspend fun loadTrailer(id: String): TrailerStream? =
        runCatching { recordClient.fetchTrailer(id) }.getOrNull()

    /**
     * Rows are matched by title, not by catalog id, so every row with that title is transformed.
     */
    fun updateRow(title: String, transform: (HomeRow) -> HomeRow) {
        state.value = state.value.copy(
            rows = state.value.rows.map { if (it.title == title) transform(it) else it },
        )
    }

    /**
     * Fills a missing poster from TMDB; entries that already have a poster come back unchanged.
     * The show part of the title, stripped of trailing tags, is searched, and the backdrop is
     * preferred over the poster.
     */
    suspend fun ContinueWatchingItem.withTitleEnrichment(): ContinueWatchingItem {
        if (!posterUrl.isNullOrBlank()) return this

        val cleaned = stripTrailingTags(
            title
                .substringBefore(" · ")
                .trim()
        )
        if (cleaned.isBlank()) return this

        val enrichment = runCatching {
            // A seriesId marks the entry as a show for the search.
            fetchDetailsByTitle(cleaned, seriesId != null)
        }.getOrNull() ?: return this
        val art = enrichment.backdropUrl ?: enrichment.posterUrl ?: return this
        return copy(posterUrl = art)
    }

    /**
     * Returns the backdrop, logo and overview for the details view, cached per kind and id.
     */
    suspend fun loadDetailsArt(item: ContinueWatchingItem): DetailsArt {
        var title = item.title
        // Any of three signs makes the title a show: the EPISODE type, a season number, or an
        // "S01E02"-style marker in the title.
        val isTv = item.contentType == ContentType.EPISODE ||
            item.seasonNumber != null ||
            seriesTitlePattern.containsMatchIn(title)
        // "Show · S1 E3" gives "Show"; a title without " · S" stays whole.
        val showTitle = title.substringBefore(" · S").trim()
        if (!showTitle.isBlank()) title = showTitle

        // Keyed by kind and TMDB id, or by the lowercased title when no id is known.
        val cacheKey = (if (isTv) "s|" else "m|") +
            (item.tmdbId?.toString() ?: title.lowercase(Locale.ROOT))
        // Without an id, "Heat" as a movie is cached under "m|heat".
        detailsArtCache[cacheKey]?.let { return it }

        // Movies get no logo, since logoFor returns null for them.
        val logoUrl = runCatching {
            item.tmdbId?.let { id -> logoFor(id, isTv) }
                ?: tmdbRepository.searchTmdbId(title, null, isTv)?.let { id -> logoFor(id, isTv) }
        }.getOrNull()

        // The id comes from the entry, then from its IMDb id, then from a title search.
        val enrichment = runCatching {
            val tmdbId = item.tmdbId
                ?: item.imdbId?.let { imdbId -> tmdbRepository.findTmdbIdByImdbId(imdbId, isTv) }
                ?: tmdbRepository.searchTmdbId(title, null, isTv)
            tmdbId?.let { id -> tmdbRepository.getDetails(id, isTv) }
        }.getOrNull()

        // A second, title-based search is tried only when the first details have no backdrop.
        val backdropUrl = enrichment?.backdropUrl
            ?: runCatching { fetchDetailsByTitle(title, isTv) }.getOrNull()?.backdropUrl

        val art = DetailsArt(backdropUrl, logoUrl, enrichment?.overview)
        // Art with every field empty is cached too, so a title with nothing found is not searched
        // again.
        detailsArtCache[cacheKey] = art
        return art
    }


    private val logger: String = "HomeViewModel.kt"
    /**
     * Sorted episode lists keyed by "playlistId:seriesId"; only non-empty lists are stored.
     */
    private val activeTasks = ConcurrentHashMap<String, List<Episode>>()

    private val overlayFlow = MutableStateFlow(false).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)
    private val heroState = heroItems.map { it.firstOrNull() }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), null)
    /**
     * True while the first load or a row load is running.
     */
    private val loadingFlow = state.map { it.isLoading || it.rowsLoading }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), true)
    private val recentFlow = MutableStateFlow<Any?>(null).stateIn(viewModelScope, SharingStarted.WhileSubscribed(1_000L), null)
    private val bookmarkFlow = MutableStateFlow(false).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)
    /**
     * The favourite keys of this screen's playlist.
     */
    private val favoritesFlow = MutableStateFlow(playlistId).flatMapLatest { playlistId ->
        libraryRepository.favouriteKeys(playlistId)
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptySet())
    private val libraryItems = libraryRepository.observeLibrary().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())
    private val combinedState = MutableStateFlow(0).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), 0)

    val loadingState: StateFlow<Any?>
        get() = loadingFlow
    /**
     * The third argument makes the map access-ordered, so iteration runs from the least to the
     * most recently used entry.
     */
    val infoCache = LinkedHashMap<String, SeriesInfo>(64, 0.75f, true)


    /**
     * Reads a series' episodes sorted by season, then episode number. A failed or empty read is
     * not cached and is tried again on the next call.
     */
    suspend fun fetchCachedList(playlistId: Long, type: String): List<Episode> {
        val key = "$playlistId:$type"
        activeTasks[key]?.let { return it }

        val data = try {
            repository.getEpisodes(playlistId, type)
        } catch (_: Throwable) {
            emptyList()
        }

        val sorted = data.sortedWith(
            compareBy<Episode>(
                { it.seasonNumber },
                { it.episodeNumber }
            )
        )

        if (sorted.isNotEmpty()) {
            activeTasks[key] = sorted
        }
        return sorted
    }

    /**
     * Returns the catalog series whose normalized name equals that of rawTitle, searched among the
     * first 200 results. A blank key or query gives null.
     */
    suspend fun findEntryByKey(rawTitle: String): Series? {
        val key = TmdbRepository.normalizeTitle(rawTitle)
        if (key.isBlank()) return null
        val query = tmdbRepository.buildSearchQuery(rawTitle)
        if (query.isBlank()) return null
        val results = runCatching {
            repository.searchSeries(playlistId, query, 200)
        }.getOrElse { emptyList() }
        return results.firstOrNull { TmdbRepository.normalizeTitle(it.name) == key }
    }

    /**
     * Gathers ratings and credits for the info panel. Ratings come from the first source with any
     * rating: ratingsRepository, then the OMDb repository, then the MdbList fetcher. TMDB adds the
     * director, certification and status.
     */
    suspend fun resolveInfo(
        info: PopularItem,
        folded: String?,
        rawTitle: String
    ): SeriesInfo {
        // Cached by IMDb id.
        infoCache[info.imdbId]?.let { return it }
        val epgRatings = runCatching { ratingsRepository.fetchRatings(info.imdbId, null) }
            .getOrNull()?.takeIf { it.hasAnyRating() }
        val ratings = epgRatings ?: runCatching { omdbRatingsRepository.fetchRatings(info.imdbId) }
            .getOrNull()?.takeIf { it.hasAnyRating() }
            ?: runCatching {
                withContext(Dispatchers.IO) {
                    MdbListFetcher(mdbListRepository, info.imdbId, info.isSeries).fetch()
                }
            }.getOrNull()?.ratings?.takeIf { it.hasAnyRating() }
        // Without a folded title the group's own title is used for the lookups.
        val title = folded ?: info.title
        val tmdbId = runCatching {
            tmdbRepository.searchTmdbId(title, null, info.isSeries)
        }.getOrNull()
        val full = tmdbId?.let {
            runCatching { tmdbRepository.loadFullMeta(it, info.isSeries) }.getOrNull()
        }
        val director = full?.director
        // TMDB's own rating is fetched only when no source gave ratings, and a rating of 0 is
        // dropped.
        val tmdbRating = if (ratings != null) null
            else runCatching {
                fetchDetailsByTitle(title, isSeries = info.isSeries)
            }.getOrNull()?.rating?.takeIf { it > 0.0f }
        // TMDB's maturity rating wins; a blank one falls back to the ratings' certification.
        val cert = full?.maturityRating?.takeUnless { it.isBlank() } ?: ratings?.certification
        val seriesInfo = SeriesInfo(
            ratings = ratings,
            director = director,
            tmdbRating = tmdbRating,
            certification = cert,
            status = full?.status
        )
        // Only results with ratings, a director or a TMDB rating are cached, so an empty answer is
        // tried again on the next call.
        if (ratings != null || director != null || tmdbRating != null) {
            infoCache[info.imdbId] = seriesInfo
        }
        return seriesInfo
    }


    @Volatile
    var stamp: Long = 0L

    /**
     * Continue-watching entries resolved to display items, keyed by content key, ids and title.
     */
    val cache = ConcurrentHashMap<String, PopularItem>()

    /**
     * Turns a continue-watching entry into a display item, with the TMDB title and poster where
     * found.
     */
    suspend fun resolve(item: ContinueWatchingItem): PopularItem {
        // The key includes the ids and the title, so an entry whose id was filled in later
        // resolves again.
        val cacheKey = "${item.contentKey}|${item.tmdbId}|${item.imdbId}|${item.title}"
        cache[cacheKey]?.let { return it }

        // A season number, a series id or the EPISODE type marks a show.
        val isTv = item.seasonNumber != null
                || item.seriesId != null
                || item.contentType == ContentType.EPISODE

        val parsed = trailerRegex.replace(item.title, "")
        // The title and the year parsed from the entry's title; the year may be absent.
        val titleYear = TmdbRepository.splitTitleAndYear(parsed)
        val parsedTitle = titleYear.first
        val parsedYear = titleYear.second

        // Without a known TMDb id, look it up by IMDb id, or else by title and year.
        val tmdbId: Int? = item.tmdbId ?: runCatching {
            val knownImdbId = item.imdbId
            if (knownImdbId != null) {
                tmdbRepository.findTmdbIdByImdbId(knownImdbId, isTv)
            } else {
                tmdbRepository.searchTmdbId(parsedTitle, parsedYear?.toString(), isTv)
            }
        }.getOrNull()

        // These cancellation checks after each network step stop work for an emission that has
        // been replaced.
        coroutineContext.ensureActive()

        // The TMDB id can supply a missing IMDb id.
        val imdbId = item.imdbId
            ?: tmdbId?.let { runCatching { tmdbRepository.getImdbId(it, isTv) }.getOrNull() }

        val tmdbEnrichment = tmdbId?.let {
            runCatching { tmdbRepository.getDetails(it, isTv) }.getOrNull()
        }

        coroutineContext.ensureActive()

        // TMDB's title wins, then the parsed title, then the raw one.
        val title = tmdbEnrichment?.title
            ?.takeUnless { it.isBlank() }
            ?: parsedTitle.takeUnless { it.isBlank() }
            ?: item.title
        val poster = tmdbEnrichment?.posterUrl ?: item.posterUrl
        val year = parsedYear?.toString()

        val result = PopularItem(
            imdbId = imdbId.orEmpty(),
            title = title,
            posterUrl = poster,
            year = year,
            isSeries = isTv,
            available = true,
            playlistItemId = item.contentId
        )
        // Only entries with a resolved IMDb id are cached.
        if (imdbId != null) {
            cache[cacheKey] = result
        }
        return result
    }

    /** The title without its trailing tags: "Heat (EN)" gives "Heat". */
    private fun cleanTitle(name: String): String = stripTrailingTags(name)

    /** A continue-watching entry as shown: its title without trailing tags. */
    private fun applyTitle(item: ContinueWatchingItem): ContinueWatchingItem = item.copy(title = stripTrailingTags(item.title))

    /** Sends local progress to the paired backend and takes the remote progress in; offline this does nothing. */
    private suspend fun syncContinueWatching() {
        // Each step's failure is swallowed, so the pull still runs after a failed push.
        runCatching { watchProgressSyncRepository.pushUnsynced() }
        runCatching { watchProgressSyncRepository.pullProgress() }
    }

    /** Looks up the TMDB id of a continue-watching title once; the next grouping merges by it. */
    private suspend fun queueContinuationLookup(
        resolvedId: Int?,
        item: ContinueWatchingItem,
        isSeries: Boolean,
        items: List<ContinueWatchingItem>,
        moreItems: List<ContinueWatchingItem>,
        key: String,
        cleanTitle: String,
    ) {
        try {
            // A known id is stored as is. A failed or empty search stores nothing, and the finally
            // block still clears the pending mark.
            val id = resolvedId ?: runCatching { tmdbRepository.searchTmdbId(cleanTitle, null, isSeries) }.getOrNull() ?: return
            resolvedTmdbIds[key] = id
        } finally {
            // Removing the key lets a later grouping queue the search again if no id was stored.
            pendingLookups.remove(key)
        }
    }

    /** The TMDB details of the title found by name; null when the search or the details fail. */
    private suspend fun fetchDetailsByTitle(title: String, isSeries: Boolean): TmdbTitleDetails? =
        tmdbRepository.searchTmdbId(title, null, isSeries)?.let { tmdbRepository.getDetails(it, isSeries) }

    /** The logo of a show (TMDB gives logos with the show details); movies have none here. */
    private suspend fun logoFor(tmdbId: Int, isTv: Boolean): String? = if (isTv) tmdbRepository.logoUrl(tmdbId) else null

    /** A show's genres joined with " · "; null for movies. */
    private suspend fun tmdbGenres(tmdbId: Int, isTv: Boolean): String? =
        if (isTv) runCatching { tmdbRepository.tvDetails(tmdbId)?.genres?.replace(", ", " · ") }.getOrNull() else null

    /** Loads each enabled catalog's first page into its row; a newer refresh (another filterKey) stops this one. */
    private suspend fun fetchRows(cfg: List<HomeCatalog>) {
        // The key at the start of the loop; a refresh that changes filterKey makes this loop stop.
        val key = filterKey
        for (catalog in cfg) {
            // A failing catalog counts as empty, and entries with blank titles are dropped.
            val titles = withoutBlankTitles(runCatching { loadCatalogTitles(catalog) }.getOrDefault(emptyList()))
            coroutineContext.ensureActive()
            // Returning here leaves rowsLoading to the newer refresh, which settles it.
            if (key != filterKey) return
            if (titles.isNotEmpty()) {
                // nextOffset is the number of titles loaded, which is where the next page would
                // start.
                upsertRow(HomeRow(catalog.title, titles.map { TitleKey(it) }, catalog.id, nextOffset = titles.size))
            }
        }
        // Reached only when every catalog was processed under the same key.
        state.value = state.value.copy(rowsLoading = false, rowsSettled = true)
    }

    /** One catalog's first page: Cinemeta's or an add-on's; Trakt lists have no loader in the build. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun loadCatalogTitles(catalog: HomeCatalog): List<PopularItem> {
        // A Cinemeta catalog is read from offset 0. An add-on catalog is tried only when there is
        // no Cinemeta one.
        catalog.cinemeta?.let { cinemeta ->
            return (CatalogLoader(catalogRepository, cinemeta, 0).load().titles as List<CinemetaTitle>)
                .map { PopularItem(it.imdbId, it.name, it.posterUrl, it.year, it.isSeries, null, null) }
        }
        catalog.addon?.let { addon ->
            return (AddonCatalogFetcher(addonClient).invoke(addon, 0).titles as List<AddonTitle>)
                .map { PopularItem(it.imdbId, it.title, it.posterUrl, it.year, it.isSeries, null, null) }
        }
        return emptyList()
    }
}
