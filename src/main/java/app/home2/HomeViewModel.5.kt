package app.home2

import activation.ActivationStateFlow
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import app.core.AppPreferences
import app.sync.CachedMetadataRepository
import app.sync.CatalogPreferences
import app.sync2.CinemetaMetaInfo
import app.sync.CustomCatalogRepository
import app.sync2.EpgSyncManager
import app.sync.EpisodeTmdbCache
import app.sync2.LibraryRepository
import app.sync.MetaCacheDatabase
import app.sync.ProfileManager
import app.sync2.ProfileRepository
import app.sync2.RemoteSyncGateway
import app.sync2.SessionRegistry
import app.sync.StreamCacheRepository
import app.sync2.TraktRepository
import app.sync.VodSyncRepository
import app.sync.WatchProgressRepository
import playback.PlaylistRepository

class HomeViewModel(
    private val appContext: Context,
    private val repository: PlaylistRepository,
    private val database: MetaCacheDatabase,
    private val repository2: CustomCatalogRepository,
    private val accountStore: ProfileManager,
    private val preferences: StreamCacheRepository,
    private val defaults: CatalogPreferences,
    private val episodeCache: EpisodeTmdbCache,
    private val chapterDao: VodSyncRepository,
    private val epgRepository: CachedMetadataRepository,
    private val accountStore2: WatchProgressRepository,
    private val genreStore: EpgSyncManager,
    private val categoryRepository: LibraryRepository,
    private val downloadManager: TraktRepository,
    private val apiService: ProfileRepository,
    private val devicePairingRepository: RemoteSyncGateway,
    private val ageRating: SessionRegistry,
    private val networkMonitor: AppPreferences,
    val bookmarkFlow: ActivationStateFlow
) : ViewModel() {

    @Volatile private var cacheStamp = 0L

    private suspend fun loadByName(item: PopularItem): CinemetaMetaInfo? {
        // A blank title returns null, not the placeholder built below.
        val name = item.title.ifBlank { return null }
        // Prova il lato dichiarato (film/serie) e quello opposto; tiene il match che ha
        // un backdrop, altrimenti il primo trovato.
        val sides = buildList {
            // The declared side is tried first, so if both sides have a backdrop, or neither does,
            // the declared side wins.
            for (s in listOf(item.isSeries, !item.isSeries)) {
                // A failed lookup on one side only skips that side; the other side is still tried.
                val r = runCatching {
                    repository2.resolveTmdbVideos(name, item.year, s)
                }.getOrNull() ?: continue
                val i = runCatching { repository2.fetchMovieDetails(r, s) }.getOrNull() ?: continue
                add(Triple(s, r, i))
            }
        }
        val resolved = sides.firstOrNull { it.third.backdropUrl != null } ?: sides.firstOrNull()
        // When neither side resolves, this returns a minimal entry instead of null, reusing the
        // item's poster as the background too.
        if (resolved == null) {
            return CinemetaMetaInfo(
                item.imdbId, item.title, item.posterUrl, item.posterUrl,
                logo = null, description = null, imdbRating = null,
                genres = emptyList(), cast = emptyList(), year = item.year,
                isSeries = item.isSeries
            )
        }
        val isSeries = resolved.first
        val tmdb = resolved.third
        // Logo dal lato scelto; se manca, prova l'altro lato trovato.
        var logo: String? = runCatching { repository2.fetchLogo(resolved.second, isSeries) }.getOrNull()
        if (logo == null) {
            // The fallback logo can come from the other side's id, even though every other field
            // comes from the chosen side.
            val other = sides.firstOrNull { it.first != isSeries }
            if (other != null) {
                logo = runCatching { repository2.fetchLogo(other.second, other.first) }.getOrNull()
            }
        }
        Log.i("HeroMeta", "byName \"$name\" asked=${item.isSeries} kept=$isSeries id=${resolved.second} logo=${logo != null} backdrop=${tmdb.backdropUrl != null}")
        // A null or blank TMDB title falls back to the item's title.
        val finalTitle = tmdb.title?.takeIf { it.isNotBlank() } ?: name
        // Example: "Drama · Crime" becomes ["Drama", "Crime"]. Empty pieces are dropped, and a
        // null genre gives an empty list.
        val cleanGenres = tmdb.genre?.split(" · ")?.map { it.trim() }?.filter { it.isNotBlank() }
            ?: emptyList()
        // The item's year is used only when TMDB gives no release year.
        val finalYear = tmdb.releaseYear ?: item.year
        val finalRating = tmdb.rating
        val finalPlot = tmdb.overview

        // Niente Cinemeta: metadati da TMDB, gia recuperati sopra.
        val meta = CinemetaMetaInfo(
            id = item.imdbId,
            name = finalTitle,
            poster = tmdb.posterUrl,
            background = tmdb.backdropUrl,
            logo = logo,
            description = finalPlot,
            imdbRating = finalRating,
            genres = cleanGenres,
            cast = emptyList(), // CAST RIMOSSO
            year = finalYear,
            isSeries = isSeries
        )
        return meta
    }
}
