package app.home2

import android.content.Context
import androidx.lifecycle.ViewModel
import app.catalog.Movie
import app.catalog.Series
import app.core.AppPreferences
import app.search.searchMovies
import app.search.searchSeries
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.ContinueWatchingItem
import app.sync2.EpgSyncManager
import app.sync2.HomeCatalogRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.RatingsRepository
import app.sync2.RemoteSyncGateway
import app.sync2.TmdbRepository
import app.sync2.TraktCatalogTitle
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressRepository
import app.playlist.PlaylistRepository
import app.text.TitleFormat
import app.ui.util.AppUtils
import R4.j_2
import S4.y_2
import data.reminder.AnalyticsTracker
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(
    private val repository: PlaylistRepository,
    private val database: EpgSyncManager,
    private val repository2: TmdbRepository,
    private val accountStore: CatalogRepository,
    private val preferences: AddonClient,
    private val defaults: HomeCatalogRepository,
    private val episodeCache: OmdbRatingsRepository,
    private val chapterDao: MdbListRepository,
    private val epgRepository: RatingsRepository,
    private val accountStore2: UpdateManager,
    private val genreStore: WatchProgressRepository,
    private val categoryRepository: LibraryRepository,
    private val downloadManager: TraktRepository,
    private val devicePairingRepository: RemoteSyncGateway,
    private val logger2: y_2,
    private val networkMonitor: AppPreferences,
    private val analytics: AnalyticsTracker,
    private val appContext: Context,
    private val playlistId: Long,
) : ViewModel() {
    private val uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    private val defaultDispatcher = MutableStateFlow<HomeRefreshMeta>(HomeRefreshMeta())
    @Volatile private var lastRefreshMillis: Long = 0
    private val apiClient = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val buildPagingSource = ConcurrentHashMap<String, HomeRow>()
    // Keys of title lookups that have already been queued.
    private val pendingLookups: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private suspend fun pullContinuationData(force: Boolean) {
        // Non-forced calls skip the EPG check entirely.
        if (!force) return
        // An empty selection falls back to this view model's own playlist.
        val ids = (networkMonitor.selectedPlaylistIds().ifEmpty { listOf(playlistId) })
        val playlists = repository.runInitialSync().associateBy { it.id }
        ids.forEach { id ->
            // Skip playlists whose last EPG attempt is less than six hours old.
            val lastAttempt = System.currentTimeMillis() - AppPreferences.readLongSafe("last_epg_attempt_$id", 0L, networkMonitor.profilePrefs)
            // A missing timestamp reads as 0, so the elapsed time is huge and a never-attempted
            // playlist is always considered.
            if (lastAttempt < 21_600_000L) return@forEach
            val untilMs = AppPreferences.readLongSafe("epg_coverage_until_$id", 0L, networkMonitor.profilePrefs)
            // Coverage counts as healthy only if guide data reaches at least six hours past now; a
            // sync is skipped only when that holds and the EPG is also current.
            val coverageHealthy = untilMs - System.currentTimeMillis() >= 21_600_000L
            if (coverageHealthy && database.isEpgCurrent()) return@forEach
            // Selected ids with no playlist in the sync result are skipped.
            val playlist = playlists[id] ?: return@forEach
            // Low-RAM devices get the longer 45 s sync timeout instead of 20 s.
            val timeout = if (AppUtils.isLowRamDevice(appContext)) 45_000L else 20_000L
            database.enqueueSync(playlist, timeout)
        }
    }
    private suspend fun findMovie(title: String): Movie? {
        // A title that normalizes to blank returns null without searching.
        val normalized = TitleFormat.normalize(title).ifBlank { return null }
        val firstWord = TitleFormat.searchQuery(title)
        // A failed search is treated as no results.
        val streams = runCatching {
            repository.searchMovies(playlistId, firstWord, 40)
        }.getOrNull().orEmpty()

        // An exact normalized match wins before the cleaned-title comparison.
        return streams.firstOrNull { movie -> TitleFormat.normalize(movie.name) == normalized }
            ?: streams.firstOrNull { movie ->
                TitleFormat.normalize(cleanTitle(movie.name)) == TitleFormat.normalize(cleanTitle(title))
            }
    }
    private suspend fun findSeries(title: String): Series? {
        val normalized = TitleFormat.normalize(title).ifBlank { return null }
        val firstWord = TitleFormat.searchQuery(title)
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
    private suspend fun refreshAll() {
        withContext(Dispatchers.Default) {
            syncContinueWatching()
        }
    }
    private suspend fun resolveStream(item: TraktCatalogTitle): PopularItem {
        // The poster stays null when there is no tmdbId or the fetch fails.
        val posterUrl = item.tmdbId?.let { runCatching { repository2.fetchMovieDetails(it, item.isSeries)?.posterUrl }.getOrNull() }
        return PopularItem(item.id, item.title, posterUrl, item.overview, item.isSeries, null, null)
    }
    private fun findOrQueueMatch(
        seriesIds: Map<String, Int>,
        movieIds: Map<String, Int>,
        resolvedIds: Map<String, Int>,
        items: List<PopularItem>,
        moreItems: List<PopularItem>,
        item: ContinueWatchingItem,
        isSeries: Boolean,
    ): Int? {
        val cleanTitle = j_2.s1(j_2.o1(item.title, " · ")).toString()
        val normalize = TitleFormat.normalize(cleanTitle)
        if (normalize.isBlank()) return null
        // The type prefix keeps a movie and a series with the same normalized title apart.
        val key = (if (isSeries) "series:" else "movie:") + normalize
        // Precedence is the item's own tmdbId, then the title map for its type, then earlier
        // resolved results.
        val resolvedId = item.tmdbId ?: (if (isSeries) seriesIds[normalize] else movieIds[normalize]) ?: resolvedIds[key]
        // Set.add returns false for a key already queued, so only the first caller launches a
        // lookup; already-resolved keys never reach add.
        val inFlight = !resolvedIds.containsKey(key) && pendingLookups.add(key)
        if (inFlight) {
            apiClient.launch(Dispatchers.Default) {
                queueContinuationLookup(resolvedId, item, isSeries, items, moreItems, key, cleanTitle)
            }
        }
        // The lookup runs asynchronously, so this can return null while a match is still pending.
        return resolvedId
    }
}
