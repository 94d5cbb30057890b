package app.home2

import androidx.lifecycle.ViewModel
import app.catalog.Episode
import app.collections.CollectionUtils
import app.core.AppPreferences
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.ContinueWatchingItem
import app.sync2.EpgSyncManager
import app.sync2.HomeCatalogRepository
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.ProfileRepository
import app.sync2.RatingsRepository
import app.sync2.RemoteSyncGateway
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.WatchProgressSyncRepository
import app.util.normalizeTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HomeViewModel(
    private val appPreferences: AppPreferences,
    private val addonClient: AddonClient,
    private val catalogRepository: CatalogRepository,
    private val epgSyncManager: EpgSyncManager,
    private val homeCatalogRepository: HomeCatalogRepository,
    private val libraryRepository: LibraryRepository,
    private val mdbListRepository: MdbListRepository,
    private val omdbRatingsRepository: OmdbRatingsRepository,
    private val profileRepository: ProfileRepository,
    private val ratingsRepository: RatingsRepository,
    private val remoteSyncGateway: RemoteSyncGateway,
    private val sessionRegistry: SessionRegistry,
    private val sportsMatcher: SportsMatcher,
    private val traktRepository: TraktRepository,
    private val updateManager: UpdateManager,
    private val applicationScope: CoroutineScope,
    private val collectionUtils: CollectionUtils,
    private val watchProgressSyncRepository: WatchProgressSyncRepository,
    private val startedAtMillis: Long,
    private val activeKeys: Set<String>,
    private val combinedState: StateFlow<HomeCombinedState>,
) : ViewModel() {
    @Volatile
    private var syncGeneration = 0L

    // Groups movie and series progress by identity, picks one resume entry per group and
    // returns at most 30 entries, newest first.
    private suspend fun buildContinueWatching(
        movies: List<ContinueWatchingItem>,
        series: List<ContinueWatchingItem>,
        knownKeys: Map<String, Int>,
    ): List<ContinueWatchingItem> {
        // toMap keeps the last item when two movies normalize to the same title.
        val movieTmdbIds = movies.mapNotNull { item ->
            item.tmdbId?.let { normalizeTitle(item.title) to it }
        }.toMap()
        // Series titles carry an episode suffix after " · ", so only the show name is used as the
        // key.
        val seriesTmdbIds = series.mapNotNull { item ->
            item.tmdbId?.let { normalizeTitle(item.title.substringBefore(" · ")) to it }
        }.toMap()

        val seriesGroups = LinkedHashMap<String, MutableList<ContinueWatchingItem>>()
        for (item in series.filter { it.seriesId != null }) {
            val tmdbId = findOrQueueMatch(seriesTmdbIds, movieTmdbIds, knownKeys, this, series, movies, item, true)
            val titleKey = "series:" + normalizeTitle(item.title.substringBefore(" · ").trim())
            val imdbId = item.imdbId
            // Identity keys are tried in order: TMDB id, then IMDb id. After that comes a title
            // key, used only while that title is absent from knownKeys. Otherwise the key is per
            // provider, so titles in knownKeys never merge across playlists.
            val groupKey = when {
                tmdbId != null -> "tmdb:$tmdbId"
                imdbId != null -> "imdb:$imdbId"
                !knownKeys.containsKey(titleKey) -> "legacy:$titleKey"
                else -> "provider:${item.playlistId}:${item.seriesId}"
            }
            // The copy stores the resolved tmdbId, which may differ from the item's own value.
            seriesGroups.getOrPut(groupKey) { ArrayList() }.add(item.copy(tmdbId = tmdbId))
        }

        val seriesItems = ArrayList<ContinueWatchingItem>()
        for (group in seriesGroups.values) {
            val latest = group.maxByOrNull { it.updatedAtMillis }
            val seriesId = latest?.seriesId
            if (latest == null || seriesId == null) continue
            val linkedKeys = group.map { it.contentKey }
            val playlistId = latest.playlistId
            val episodes: List<Episode> = fetchCachedList(playlistId, seriesId)

            // Latest progress per episode of this show.
            val latestPerEpisode = group
                .groupBy { it.seasonNumber to it.episodeNumber }
                .values
                .mapNotNull { fragments -> fragments.maxByOrNull { it.updatedAtMillis } }
            // Completion means at least 90% of a known duration; 54,000 of 60,000 ms counts as
            // watched. Checking durationMs > 0 keeps a zero-duration entry from passing as 0 >= 0.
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

            val partial = latestPerEpisode
                .filterNot { it.durationMs > 0L && it.positionMs >= it.durationMs * 0.9 }
                .maxByOrNull { it.updatedAtMillis }
            // The newest partial episode is resumed, but it carries the show's latest timestamp so
            // the whole show sorts by its most recent activity.
            val resumeItem = if (partial != null) {
                partial.copy(linkedProgresses = linkedKeys, updatedAtMillis = latest.updatedAtMillis)
            } else if (episodes.isNotEmpty()) {
                // The next episode is the first unwatched one in the cached list order. Zero
                // position and duration mark it as not started.
                val next = episodes.firstOrNull { (it.seasonNumber to it.episodeNumber) !in watched }
                if (next == null) {
                    null
                } else {
                    val baseTitle = latest.title.substringBefore(" · ").ifBlank { latest.title }
                    latest.copy(
                        contentKey = "$playlistId:EPISODE:${next.id}",
                        contentId = next.id,
                        title = "$baseTitle · S${next.seasonNumber} E${next.episodeNumber}",
                        positionMs = 0L,
                        durationMs = 0L,
                        seasonNumber = next.seasonNumber,
                        episodeNumber = next.episodeNumber,
                        linkedProgresses = linkedKeys,
                    )
                }
            } else {
                // Without an episode list or a partial episode, the latest entry is kept even if
                // it is finished.
                latest.copy(linkedProgresses = linkedKeys)
            }
            if (resumeItem != null) {
                seriesItems.add(resumeItem)
            }
        }

        val movieGroups = LinkedHashMap<String, MutableList<ContinueWatchingItem>>()
        for (item in movies) {
            val tmdbId = findOrQueueMatch(seriesTmdbIds, movieTmdbIds, knownKeys, this, series, movies, item, false)
            val titleKey = "movie:" + normalizeTitle(item.title)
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
            // Movies use the same 90% rule, applied only to the newest entry in the group.
            if (latest == null || (latest.durationMs > 0L && latest.positionMs >= latest.durationMs * 0.9)) {
                null
            } else {
                latest.copy(linkedProgresses = group.map { it.contentKey })
            }
        }

        // Deduplicating after the sort keeps the newest entry per contentKey. Filtering before
        // take(30) means the 30 are distinct.
        val seen = HashSet<String>()
        return (movieItems + seriesItems)
            .sortedByDescending { it.updatedAtMillis }
            .filter { seen.add(it.contentKey) }
            .take(30)
            .map { applyTitle(it) }
    }
}
