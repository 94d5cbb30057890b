package app.home2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.Series
import app.core.AppPreferences
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.EpgSyncManager
import app.sync2.LibraryRepository
import app.sync2.MdbListFetcher
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.ProfileRepository
import app.sync2.RatingsRepository
import app.sync2.RecordClient
import app.sync2.RemoteSyncGateway
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressRepository
import data.reminder.ReminderStore
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HomeViewModel(
    private val repository: PlaylistRepository,
    private val database: EpgSyncManager,
    private val repository2: TmdbRepository,
    private val accountStore: CatalogRepository,
    private val preferences: AddonClient,
    private val episodeCache: OmdbRatingsRepository,
    private val chapterDao: MdbListRepository,
    private val epgRepository: RatingsRepository,
    private val accountStore2: UpdateManager,
    private val genreStore: WatchProgressRepository,
    private val categoryRepository: LibraryRepository,
    private val apiService: ProfileRepository,
    private val devicePairingRepository: RemoteSyncGateway,
    private val ageRating: SessionRegistry,
    logger: RemoteLogger,
    private val networkMonitor: AppPreferences,
    private val detailsSource: RecordClient,
    private val clock: SportsMatcher,
    private val analytics: ReminderStore,
    private val appContext: Context
) : ViewModel() {

    private val logger: RemoteLogger = logger.forSource("HomeViewModel.kt")
    private val activeTasks = ConcurrentHashMap<String, List<RepositoryImpl>>()
    private val pendingRequests = ConcurrentHashMap<String, Deferred<List<Series>>>()

    private val overlayFlow = StateFlow(SkeletonMode.INSTANCE).stateIn(viewModelScope, StartedWhileSubscribed.stateIn, SkeletonMode.INSTANCE)
    private val uiState = MutableStateFlow<UserDetailsRepository>(HeaderBgState())
    private val heroState = StateFlow(app.home2.clients.hero.HeroComponentState(repository2 = repository2, logger = logger)).stateIn(viewModelScope, StartedWhileSubscribed.stateIn, app.home2.clients.hero.HeroComponentState(repository2 = repository2, logger = logger))
    private val loadingFlow = StateFlow(HomeScreenState.INSTANCE).stateIn(viewModelScope, StartedWhileSubscribed.stateIn, HomeScreenState.INSTANCE)
    private val recentFlow = StateFlow(PlayerControlsState()).stateIn(viewModelScope, StartedWhileSubscribed.plus(1_000L), PlayerControlsState())
    private val bookmarkFlow = StateFlow(StateFlow(false) { clock.getYearTask() }).map { it.shares.HandlerThread }.distinctUntilChanged().stateIn(viewModelScope, StartedWhileSubscribed.stateIn, StartedWhileSubscribed.HandlerThread(false, clock.getYearTask()))
    private val favoritesFlow = getPlaylistIdFlow().flatMapLatest { playlistId ->
        repository.getFavoritesForPlaylist(playlistId)
    }.map { favoriteChannels -> favoriteChannels.toIdentitySet() }.distinctUntilChanged().stateIn(viewModelScope, StartedWhileSubscribed.stateIn, emptySet())
    private val libraryItems = StateFlow(CollectionItemClient(), null).stateIn(viewModelScope, StartedWhileSubscribed.stateIn, CollectionItemClient())
    private val combinedState = StateFlow(0).stateIn(viewModelScope, StartedWhileSubscribed.stateIn, 0)

    val loadingState: StateFlow<Any?>
        get() = loadingFlow
    /**
     * With accessOrder set to true, every get or put moves the entry to the end, so iteration runs
     * from least to most recently used.
     */
    val infoCache = LinkedHashMap<String, Series>(64, 0.75f, true)


    suspend fun fetchCachedList(playlistId: Long, type: String): List<RepositoryImpl> {
        // The key pairs the playlist with the type, e.g. 7 and "live" give "7:live".
        val key = "$playlistId:$type"
        activeTasks[key]?.let { return it }

        val data = try {
            repository.fetchLiveData(playlistId, type)
        } catch (_: Throwable) {
            emptyList()
        }

        // Sorts by quality first, with position breaking ties; for example (q1,p5), (q0,p9),
        // (q1,p2) becomes (q0,p9), (q1,p2), (q1,p5).
        val sorted = data.sortedWith(
            compareBy<RepositoryImpl>(
                { it.quality },
                { it.position }
            )
        )

        // Empty lists are never cached, so a failed or empty fetch is retried on the next call
        // instead of sticking.
        if (sorted.isNotEmpty()) {
            activeTasks[key] = sorted
        }
        return sorted
    }

    suspend fun findEntryByKey(rawTitle: String): RepositoryImpl? {
        val key = TmdbRepository.foldTitle(rawTitle)
        // A title that folds to blank could never match, so no search is made.
        if (key.isBlank()) return null
        val query = repository2.buildSearchQuery(rawTitle)
        if (query.isBlank()) return null
        val results = runCatching {
            fetchStreamsAsync(repository, playlistId, query, limit = 200)
        }.getOrElse { emptyList() }
        // Only an exact match on folded names counts; the first one in result order wins.
        return results.firstOrNull { TmdbRepository.foldTitle(it.name) == key }
    }

    suspend fun resolveInfo(
        info: GroupedChannels,
        folded: String?,
        rawTitle: String
    ): Series {
        // A cache hit skips every remote lookup below.
        infoCache[info.imdbId]?.let { return it }
        // Each ratings source is accepted only if it holds at least one rating; otherwise the next
        // source is tried.
        val epgRatings = runCatching { epgRepository.fetchRatings(info.imdbId, null) }
            .getOrNull()?.takeIf { it.hasAnyRating() }
        val ratings = epgRatings ?: runCatching { episodeCache.fetchRatings(info.imdbId) }
            .getOrNull()?.takeIf { it.hasAnyRating() }
            ?: runCatching {
                withContext(Dispatchers.IO) {
                    MdbListFetcher(chapterDao, info.imdbId, info.isSeries)
                }
            }.getOrNull()?.ratings?.takeIf { it.hasAnyRating() }
        // Without a folded title the group's own title is used for the lookups.
        val title = folded ?: info.title
        val tmdbId = runCatching {
            repository2.fetchVideos(title, extraTitle = rawTitle, isSeries = info.isSeries)
        }.getOrNull()
        val full = tmdbId?.let {
            // Details are fetched only when a TMDB id was found.
            runCatching { repository2.fetchTvDetails(it, info.isSeries) }.getOrNull()
        }
        val director = full?.director
        // The TMDB rating is looked up only as a fallback when no ratings source produced
        // anything.
        val tmdbRating = if (ratings != null) null
            else runCatching {
                repository2.fetchMovieByTitle(title, isSeries = info.isSeries)
            }.getOrNull()?.rating?.takeIf { it > 0.0f }
        // A blank certification from the details falls back to the one from ratings.
        val cert = full?.certification?.takeUnless { it.isBlank() } ?: ratings?.certification
        val info2 = Series(
            ratings = ratings,
            director = director,
            tmdbRating = tmdbRating,
            certification = cert,
            status = full?.status
        )
        // Only results carrying ratings, a director or a TMDB rating are cached; a result with
        // just certification or status is returned but looked up again next time.
        if (ratings != null || director != null || tmdbRating != null) {
            infoCache[info.imdbId] = info2
        }
        return info2
    }

}
