package app.home2

import androidx.lifecycle.ViewModel
import java.util.concurrent.ConcurrentHashMap
import app.core.AppPreferences
import app.playlist.PlaylistRepository
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.CinemetaMetaInfo
import app.sync2.ContentSource
import app.sync2.EpgSyncManager
import app.sync2.HomeCatalogRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.ProfileRepository
import app.sync2.RatingsRepository
import app.sync2.RemoteSyncGateway
import app.sync2.TmdbRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import V4.I_2
import X4.c_2

class HomeViewModel(
    private val repository: PlaylistRepository,
    private val database: EpgSyncManager,
    private val repository2: TmdbRepository,
    private val accountStore: CatalogRepository,
    private val preferences: AddonClient,
    private val defaults: HomeCatalogRepository,
    private val episodeCache: OmdbRatingsRepository,

    private val epgRepository: RatingsRepository,
    private val accountStore2: UpdateManager,
    private val genreStore: WatchProgressRepository,
    private val categoryRepository: LibraryRepository,
    private val apiService: ProfileRepository,
    private val devicePairingRepository: RemoteSyncGateway,
    private val contentSource: ContentSource,
    private val networkMonitor: AppPreferences,
    private val apiClient: c_2,
    private val bookmarkFlow: I_2<*>
) : ViewModel() {

    private val pendingRequests = ConcurrentHashMap<String, CinemetaMetaInfo>()

    @Volatile private var cacheStamp = 0L

    private val imageCache = ConcurrentHashMap<String, CinemetaMetaInfo>()

    private suspend fun fetchMovie(channel: ChannelInfo2): CinemetaMetaInfo? {
        // Any exception or null result from fetchMeta falls back to loadByName, so TMDB enrichment
        // only runs on top of a base entry.
        val cine = runCatching {
            withContext(Dispatchers.IO) {
                accountStore.fetchMeta(channel.id, channel.isSeries)
            }
        }.getOrNull() ?: return loadByName(channel)

        if (!networkMonitor.isTmdbEnabled()) return cine

        // The cache is consulted only after the base fetch and the TMDB check, so a cached entry
        // never skips fetchMeta, and is ignored while TMDB is off.
        imageCache[channel.id]?.let { return it }

        // Lookup by id first, then by name and year; if both fail, the base entry is returned
        // uncached.
        val tmdbId = runCatching { repository2.fetchSimilar(channel.id, channel.isSeries) }.getOrNull()
            ?: runCatching { repository2.fetchVideos(cine.name, cine.year, channel.isSeries) }.getOrNull()
            ?: return cine

        val detail = runCatching { repository2.fetchMovieDetails(tmdbId, channel.isSeries) }.getOrNull()
        val logo   = runCatching { repository2.fetchImages(tmdbId, channel.isSeries) }.getOrNull()

        val title   = detail?.title?.takeIf { it.isNotBlank() } ?: cine.name
        val overview = detail?.overview?.takeIf { it.isNotBlank() } ?: cine.description
        
        // "Drama · Crime" becomes ["Drama", "Crime"]; a null or empty result keeps cine.genres.
        val detailsGenre = detail?.genre?.split(" · ")?.map { it.trim() }?.filter { it.isNotBlank() }
        val genres = if (!detailsGenre.isNullOrEmpty()) detailsGenre else cine.genres

        val finalMeta = cine.copy(
            name = title,
            logo = logo ?: cine.logo,
            description = overview,
            genres = genres
        )

        // Cached even when details or logo failed, so those gaps persist for this id.
        imageCache[channel.id] = finalMeta
        return finalMeta
    }

}
