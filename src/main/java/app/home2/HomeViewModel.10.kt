package app.home2

import app.core.AppPreferences
import app.player2.ContentType
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.ContinueWatchingItem
import app.sync2.HomeCatalogRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.ProfileRepository
import app.sync2.RatingsRepository
import app.sync2.RemoteSyncGateway
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressSyncRepository
import B2.j_2
import R4.g_2
import V4.I_2
import androidx.lifecycle.ViewModel
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class HomeViewModel(
    val playlistRepository: j_2,
    val tmdbService: TmdbRepository,
    val accountStore: CatalogRepository,
    val preferences: AddonClient,
    val defaults: HomeCatalogRepository,
    val episodeCache: OmdbRatingsRepository,
    val chapterDao: MdbListRepository,
    val epgRepository: RatingsRepository,
    val accountStore2: UpdateManager,
    val genreStore: WatchProgressSyncRepository,
    val categoryRepository: LibraryRepository,
    val downloadManager: TraktRepository,
    val apiService: ProfileRepository,
    val devicePairingRepository: RemoteSyncGateway,
    val ageRating: SessionRegistry,
    val networkMonitor: AppPreferences,
    val clock: SportsMatcher,
    val overlayFlow: I_2,
    val dispatcher: g_2
) : ViewModel() {

    @Volatile
    var stamp: Long = 0L

    val cache = ConcurrentHashMap<String, PopularItem>()

    /**
     * Lookup failures fall back to the item's own fields instead of throwing.
     */
    suspend fun resolve(item: ContinueWatchingItem): PopularItem {
        // A null part shows as "null" in the key, so items differing in any of these four fields
        // are resolved and cached separately.
        val cacheKey = "${item.contentKey}|${item.tmdbId}|${item.imdbId}|${item.title}"
        cache[cacheKey]?.let { return it }

        // Any one of these marks the item as TV, and that flag picks the TV or movie form of every
        // lookup below.
        val isTv = item.seasonNumber != null
                || item.seriesId != null
                || item.contentType == ContentType.EPISODE

        val parsed = dispatcher.g("", item.title)
        val titleYear = tmdbService.parseTitleYear(parsed)
        val parsedTitle = titleYear.first
        val parsedYear = titleYear.second

        // Without a known TMDb id, look it up by IMDb id, or else by title and year.
        val tmdbId: Int? = item.tmdbId ?: runCatching {
            val knownImdbId = item.imdbId
            if (knownImdbId != null) {
                tmdbService.findTmdbIdByImdb(knownImdbId, isTv)
            } else {
                tmdbService.searchTmdbId(parsedTitle, parsedYear?.toString(), isTv)
            }
        }.getOrNull()

        // runCatching also catches CancellationException, so cancellation is rechecked here before
        // more TMDb calls are made.
        coroutineContext.ensureActive()

        val imdbId = item.imdbId
            ?: tmdbId?.let { runCatching { tmdbService.fetchCredits(it, isTv) }.getOrNull() }

        val tmdbEnrichment = tmdbId?.let {
            runCatching { tmdbService.fetchMovieDetails(it, isTv) }.getOrNull()
        }

        // Checked again so a cancelled call never stores a result in the cache.
        coroutineContext.ensureActive()

        // Falls back to the parsed title and then the raw one, skipping blank values.
        val title = tmdbEnrichment?.title
            ?.takeUnless { it.isBlank() }
            ?: parsedTitle.takeUnless { it.isBlank() }
            ?: item.title
        val poster = tmdbEnrichment?.posterUrl ?: item.posterUrl
        // The year only ever comes from the parsed title, never from TMDb.
        val year = parsedYear?.toString()

        val result = PopularItem(
            imdbId = imdbId.orEmpty(),
            title = title,
            poster = poster,
            year = year,
            isTv = isTv,
            isReal = true,
            contentId = item.contentId
        )
        // Only entries with a resolved IMDb id are cached.
        if (imdbId != null) {
            cache[cacheKey] = result
        }
        return result
    }
}
