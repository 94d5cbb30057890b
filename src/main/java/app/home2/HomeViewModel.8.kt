package app.home2

import androidx.lifecycle.ViewModel
import app.core.AppPreferences
import app.player2.ContentType
import app.playlist2.PlaylistRepository
import app.sync2.AddonClient
import app.sync2.ContinueWatchingItem
import app.sync2.DetailsSource
import app.sync2.EpgSyncManager
import app.sync2.HomeCatalogRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.RatingsRepository
import app.sync2.RemoteSyncGateway
import app.sync2.TmdbRepository
import app.sync2.TraktRepository
import app.sync2.TrailerStream
import app.sync2.UpdateManager
import app.sync2.WatchProgressRepository
import app.text3.TitleCleaner
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// Home screen state, plus the lookups that fill in artwork and TMDB details
// for continue-watching entries.
class HomeViewModel(
    private val repository: PlaylistRepository,
    private val database: EpgSyncManager,
    private val repository2: TmdbRepository,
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
    private val networkMonitor: AppPreferences,
    private val detailsSource: DetailsSource,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    @Volatile
    private var requestId = 0L

    private val detailsArtCache = ConcurrentHashMap<String, DetailsArt>()

    // Titles that carry a season/episode marker such as "S01E02".
    private val seriesTitlePattern = Regex("""\bS\d+\s*E\d+\b""", RegexOption.IGNORE_CASE)

    /**
     * Any exception from the fetch yields null.
     */
    suspend fun loadTrailer(id: String): TrailerStream? =
        runCatching { detailsSource.fetchTrailer(id) }.getOrNull()

    fun updateRow(title: String, transform: (HomeRow) -> HomeRow) {
        // Every row with a matching title is transformed, and other rows are kept as they are.
        _state.value = _state.value.copy(
            rows = _state.value.rows.map { if (it.title == title) transform(it) else it },
        )
    }

    suspend fun ContinueWatchingItem.withTitleEnrichment(): ContinueWatchingItem {
        // Only items without a poster are looked up. Every failure returns the item unchanged.
        if (!posterUrl.isNullOrBlank()) return this

        val cleaned = TitleCleaner.clean(
            title
                .substringBefore(" · ")
                .trim()
        )
        if (cleaned.isBlank()) return this

        val enrichment = runCatching {
            repository2.fetchMovieByTitle(cleaned, seriesId != null)
        }.getOrNull() ?: return this
        // A backdrop is preferred over a poster.
        val art = enrichment.backdropUrl ?: enrichment.posterUrl ?: return this
        return copy(posterUrl = art)
    }

    suspend fun loadDetailsArt(item: ContinueWatchingItem): DetailsArt {
        var title = item.title
        // Any one of these signals marks the item as TV.
        val isTv = item.contentType == ContentType.EPISODE ||
            item.seasonNumber != null ||
            seriesTitlePattern.containsMatchIn(title)
        // "Show · S01E02" becomes "Show". A title starting with " · S" would leave a blank prefix,
        // so the full title is kept.
        val showTitle = title.substringBefore(" · S").trim()
        if (!showTitle.isBlank()) title = showTitle

        // Keyed by kind and TMDB id, or by the lowercased title when no id is known.
        val cacheKey = (if (isTv) "s|" else "m|") +
            (item.tmdbId?.toString() ?: title.lowercase(Locale.ROOT))
        // A stored entry is returned even when its fields are null, so a lookup that failed is not
        // retried while this ViewModel holds the cache.
        detailsArtCache[cacheKey]?.let { return it }

        val logoUrl = runCatching {
            item.tmdbId?.let { id -> repository2.fetchLogoUrl(id, isTv) }
                ?: repository2.fetchLogoUrlByTitle(title, isTv)
        }.getOrNull()

        // The TMDB id comes from the item first, then an IMDb lookup, then a title search. Any
        // failure leaves the enrichment null.
        val enrichment = runCatching {
            val tmdbId = item.tmdbId
                ?: item.imdbId?.let { imdbId -> repository2.findTmdbIdByImdbId(imdbId, isTv) }
                ?: repository2.searchTmdbId(title, null, isTv)
            tmdbId?.let { id -> repository2.fetchMovieDetails(id, isTv) }
        }.getOrNull()

        // The title search is the fallback when the details call fails or has no backdrop.
        val backdropUrl = enrichment?.backdropUrl
            ?: runCatching { repository2.fetchMovieByTitle(title, isTv) }.getOrNull()?.backdropUrl

        val art = DetailsArt(backdropUrl, logoUrl, enrichment?.overview)
        detailsArtCache[cacheKey] = art
        return art
    }
}
