package app.home2

import android.content.Context
import androidx.lifecycle.ViewModel
import app.cache.AppCache
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.data.Clock
import app.sync2.ContinueWatchingItem
import app.sync2.EpgSyncManager
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.RatingsRepository
import app.sync2.RemoteSyncGateway
import app.sync2.SessionRegistry
import app.data.TmdbRepository
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressSyncRepository
import app.network.NetworkMonitor
import app.player2.ContentType
import app.playlist.PlaylistRepository
import S4.y_2

class HomeViewModel(
    private val repository: PlaylistRepository,
    val database: EpgSyncManager,
    val repository2: TmdbRepository,
    private val accountStore: CatalogRepository,
    private val preferences: AddonClient,
    val episodeCache: OmdbRatingsRepository,
    val chapterDao: MdbListRepository,
    private val epgRepository: RatingsRepository,
    private val accountStore2: UpdateManager,
    private val genreStore: WatchProgressSyncRepository,
    private val categoryRepository: LibraryRepository,
    private val downloadManager: TraktRepository,
    private val devicePairingRepository: RemoteSyncGateway,
    private val ageRating: SessionRegistry,
    private val logger: y_2,
    private val networkMonitor: NetworkMonitor,
    private val clock: Clock,
    private val appContext: Context
) : ViewModel() {

    /** Placeholder playlist id used for catalog title lookups. */
    private val hydrateAndSync: Long = -1L

    // ── Private state ──
    @Volatile private var lastLoadedAt = 0L

    /**
     * Resolve an item that was tapped from Continue Watching on Home.
     *
     * Movies and series are first looked up directly by their saved contentId.
     * Otherwise the title is resolved: [ContentType.EPISODE] items by the outer
     * show name of their "Show · SxxEyy" title, everything else as a movie.
     */
    private suspend fun resolveContinueTitle(item: ContinueWatchingItem): HomeRoute {
        // Addon-sourced items skip catalog lookup.
        if (item.contentType == ContentType.ADDON) {
            return HomeRoute.AddonResult(item)
        }
        // 1. Direct fetch by the saved contentId for movies and series.
        var hit = false
        when (item.contentType) {
            ContentType.MOVIE -> hit = runCatching { repository.fetchMovieData(item.playlistId, item.contentId) }.getOrNull() != null
            ContentType.SERIES -> hit = runCatching {
                if (repository.fetchSeriesData(item.playlistId, item.contentId) != null) {
                    true
                } else {
                    // Missing series: refresh its saved category (if any) and retry once.
                    val savedCat = item.seriesId
                    if (savedCat != null) {
                        repository.refreshCategories(item.playlistId, savedCat)
                    }
                    // The retry runs even without a saved category. Any exception in either fetch
                    // counts as a miss and falls through to step 2.
                    repository.fetchSeriesData(item.playlistId, item.contentId) != null
                }
            }.getOrDefault(false)
            ContentType.ADDON, ContentType.EPISODE, ContentType.LIVE -> Unit
        }

        // A direct hit returns the tapped item unchanged instead of an id-based route.
        if (hit) return HomeRoute.AddonResult(item)

        // 2. Title-based resolve: episodes by show name, everything else as a movie.
        val savedTitle = item.title
        if (item.contentType == ContentType.EPISODE) {
            // EPISODE titles look like "Show Name · S01E03"; resolve the outer name
            //    against the series catalogue.
            val showName = savedTitle.substringBefore(" · ").trim()
            // With a null imdbId only the direct key lookup is tried.
            val sid = resolveSeriesId(showName, null)
            return if (sid != null) HomeRoute.OpenSeries(sid) else HomeRoute.NotFound
        }
        // Series that missed step 1, movies and LIVE items all end up here as movie-title lookups.
        val movieId = findMovieIdByTitle(savedTitle)
        return if (movieId != null) HomeRoute.OpenMovie(movieId) else HomeRoute.NotFound
    }

    private suspend fun findMovieIdByTitle(title: String): String? {
        val lower = repository2.foldTitle(title)
        // A title that folds to blank never matches, so it is rejected before searching.
        if (lower.isBlank()) return null
        val query = repository2.buildSearchQuery(title)
        // Searches under the placeholder playlist id with a limit of 200. A failure gives an empty
        // list and so a null result.
        val results = runCatching { AppCache.fetchStreamsOrNull(repository, hydrateAndSync, query, 200) }
            .getOrDefault(emptyList())
        // The first result whose folded name equals the folded title wins.
        return results.firstOrNull { repository2.foldTitle(it.name) == lower }?.id
    }

    /**
     * Resolves a series by direct key lookup. Failing that, and given an IMDb id
     * ("tt…"), picks the first related entry whose count from [repository2]
     * matches the one for that id.
     */
    private suspend fun resolveSeriesId(name: String, imdbId: String?): String? {
        findEntryByKey(name)?.let { return it.id }
        if (imdbId == null) return null
        // Only ids starting with "tt" go on to the related-entry scan.
        val ttId = imdbId.takeIf { it.startsWith("tt") } ?: return null
        val expected = runCatching { repository2.fetchSimilar(ttId, true) }.getOrNull() ?: return null
        val hay = loadRelated(imdbId, name, isSeries = true)
        for (key in hay) {
            val m = findEntryByKey(key) ?: continue
            val count = runCatching { repository2.fetchSeriesData(m.title, targetType = null, isSeries = true) }.getOrNull()
            // A failed fetch gives null, which never equals the non-null expected value, so that
            // candidate is skipped.
            if (count == expected) return m.id
        }
        return null
    }

    /** Count from [repository2], or null when the lookup fails. */
    private suspend fun fetchSimilarCount(imdbId: String, isSeries: Boolean): Int? = try {
        repository2.fetchSimilar(imdbId, isSeries)
    } catch (t: Throwable) {
        null
    }

}
