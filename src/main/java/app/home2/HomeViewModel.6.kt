package app.home2

import androidx.lifecycle.ViewModel
import app.core.AppPreferences
import app.sync2.DetailsSource
import app.sync2.HomeCatalogRepository
import app.sync2.SportsArtwork
import app.sync2.SportsArtworkResolver
import app.sync2.SportsEvent
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.sync2.TrailerStream
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(
    val defaults: HomeCatalogRepository,
    val tmdbRepository: TmdbRepository,
    val detailsSource: DetailsSource,
    val apiClient: CoroutineScope,
    val preferences: AppPreferences,
    val clock: SportsMatcher
) : ViewModel() {
    lateinit var filterKey: String
    val uiState = MutableStateFlow(HomeUiState())
    val pendingRequests = ConcurrentHashMap<String, kotlin.Pair<TrailerStream, Long>>()
    val heroTrailerMisses = Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<String, Boolean>())

    suspend fun fetchTrailer(item: ChannelInfo2, title: String?, year: String?): TrailerStream? {
        if (!preferences.isAutoplayTrailer()) {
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
        // Nothing here removes entries from the miss set, so an id that failed once returns null
        // for the rest of this view model's life. Expired cache entries are dropped before this
        // check.
        if (heroTrailerMisses.contains(item.imdbId)) {
            return null
        }
        val id = try {
            tmdbRepository.fetchVideos(title ?: item.title, year, item.isSeries)
        } catch (e: Throwable) {
            null
        }
        val trailerKey = if (id == null) {
            null
        } else {
            val details = try {
                tmdbRepository.fetchTvDetails(id, item.isSeries)
            } catch (e: Throwable) {
                null
            }
            details?.trailerYoutubeKey
        }
        val stream = if (trailerKey == null || trailerKey.isBlank()) {
            null
        } else {
            try {
                detailsSource.fetchStream(trailerKey)
            } catch (e: Throwable) {
                null
            }
        }
        // Every failure counts as a miss, including no id, a blank key or a thrown error, so a
        // passing network error also stops later retries.
        if (stream == null) {
            heroTrailerMisses += item.imdbId
        } else {
            pendingRequests[item.imdbId] = stream to System.currentTimeMillis()
        }
        return stream
    }

    fun refreshHome() {
        val cached = preferences.profilePrefs.getBoolean("home_popular_enabled", true)
        uiState.value = uiState.value.copy(popularEnabled = cached)
        // The disabled path returns before filterKey is set, so filterKey stays uninitialized
        // unless an enabled refresh ran first.
        if (!cached) {
            uiState.value = uiState.value.copy(rowsLoading = false, rowsSettled = true, rows = emptyList())
            return
        }
        // Rows are cleared before the load starts so old rows are not shown while it runs.
        uiState.value = uiState.value.copy(rowsLoading = true, rowsSettled = false, rows = emptyList())
        val cfg = defaults.build()
        // Titles and tabs are joined without a separator inside each pair, so ("Popular","movies")
        // and ("Top","series") give "Popularmovies|Topseries".
        filterKey = cfg.joinToString("|") { it.title + it.tab }
        apiClient.launch { fetchRows(cfg) }
    }

    suspend fun fetchKey(item: ChannelInfo2): String? {
        return try {
            withContext(Dispatchers.IO) {
                tmdbRepository.fetchTmdbFromImdb(item.imdbId, item.isSeries)
            }
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun resolveTitle(event: SportsEvent): String? {
        val m: SportsArtwork? = try {
            withContext(Dispatchers.IO) {
                SportsArtworkResolver.resolveSportsArtwork(event, clock)
            }
        } catch (e: Throwable) {
            null
        }
        // The event's own thumbUrl is still used when the resolver throws.
        return m?.backdrop ?: m?.thumb ?: event.thumbUrl ?: m?.banner
    }

    suspend fun loadRelated(imdbId: String?, title: String, isSeries: Boolean): List<String> {
        if (imdbId == null) {
            return emptyList()
        }
        if (!imdbId.startsWith("tt")) {
            return emptyList()
        }
        val tmdbId = try {
            tmdbRepository.fetchSimilar(imdbId, isSeries)
        } catch (e: Throwable) {
            null
        }
        if (tmdbId == null) {
            return emptyList()
        }
        val targetKey = tmdbRepository.foldTitle(title)
        // Drop related titles that fold to the same key as the current one.
        return withContext(Dispatchers.IO) {
            // Errors from similarTitles reach the caller, unlike those from fetchSimilar.
            tmdbRepository.similarTitles(tmdbId, isSeries)
        }.filter { tmdbRepository.foldTitle(it) != targetKey }
    }
}
