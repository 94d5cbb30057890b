/*
 * Drives a series detail screen by showing any cached TMDB header at once, then loading full TMDB
 * details or, without a TMDB id, searching the playlist for a copy of the show by name. TMDB's
 * season listing is merged with the playlist copy's episodes by season and episode number, then
 * filled out from TVmaze and TMDB. Copies of the show in other playlists are found, checked
 * against the TMDB id, and their missing seasons are merged in. The mutable `seasons` list and
 * `uiStateFlow` are shared by every loader, and `requestGeneration` makes an older episode listing
 * discard its output once a newer one has started. Watched marks, progress, addon streams and the
 * per-episode sources are computed on request from the selected copy.
 */
package app.series

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ContentType
import app.catalog.Episode
import app.catalog.Series
import app.playlist.PlaylistRepository
import app.recording.RecordingScheduler
import app.sync2.AddonClient
import app.sync2.ItemType
import app.sync2.LibraryState
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.RecordClient
import app.sync2.TmdbEpisodeMeta
import app.sync2.TmdbRepository
import app.sync2.TvmazeShowResolver
import app.sync2.WatchProgressSyncRepository
import app.util.LibraryStateKeys
import app.util.TitleMatching
import com.brivetor.app.data.local.entity.WatchProgressEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLDecoder
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class SeriesViewModel @Inject constructor(
    private val playlistRepository: PlaylistRepository,
    internal val tmdbRepository: TmdbRepository,
    private val omdbRepository: OmdbRatingsRepository,
    private val tvmazeRepository: TvmazeShowResolver,
    private val mdbListRepository: MdbListRepository,
    private val trailerExtractor: RecordClient,
    private val libraryRepository: LibraryRepository,
    private val watchProgressRepository: WatchProgressSyncRepository,
    private val addonRepository: AddonClient,
    private val recordingRepository: RecordingScheduler,
    @param:ApplicationContext private val appContext: Context,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Read-only through [query]; in this class it is only ever set back to null, by clearMessage.
     */
    private val searchQuery = MutableStateFlow<String?>(null)
    val query: StateFlow<String?> = searchQuery.asStateFlow()

    /** Id prefix of episodes built from TMDB alone. */
    private val tmdbIdPrefix = "tmdb:"
    /**
     * Highest season number probed by loadTmdbEpisodes and tmdbListing; seasons above 15 are never
     * requested.
     */
    private val maxSeasons = 15
    /**
     * Caps the tvDetails call in loadDetails; a timeout gives null and the "Couldn't load details"
     * state.
     */
    private val detailsTimeoutMs = 8000L
    private val retryDelayMs = 800L
    /**
     * Caps the addon stream lookup in selectEpisode; on timeout the stream list becomes empty.
     */
    private val addonTimeoutMs = 8000L
    /**
     * Only the first 12 addon streams returned are kept.
     */
    private val maxAddonStreams = 12
    /**
     * Per-copy timeout when collectEpisodeVersions reads another copy's episodes.
     */
    private val versionsTimeoutMs = 4000L
    /**
     * mergeOtherCopies reads at most this many copies, and the screen's own copy counts toward it
     * if it falls in that slice.
     */
    private val maxCopiesToMerge = 6
    /**
     * Timeout for reading another copy's episodes or its stored TMDB id.
     */
    private val copyTimeoutMs = 5000L
    /**
     * tmdbListing requests this many seasons at once, so with 15 seasons the batches are 1–4, 5–8,
     * 9–12 and 13–15.
     */
    private val seasonBatch = 4

    /**
     * Each showCopyEpisodes call takes the next number; a call whose number is no longer current
     * after it suspends drops its result.
     */
    private var requestGeneration: Int = 0
    /**
     * Set only by loadDetails and null when the screen opened without a TMDB id; it drives history
     * matching, copy checks and the TMDB listing.
     */
    private var selectedTmdbId: Int? = null
    /**
     * Set in loadDetails from TMDB's external ids; it gates the addon check and the addon stream
     * lookup in selectEpisode.
     */
    private var selectedImdbId: String? = null

    /**
     * checkNotNull throws IllegalStateException when the navigation arguments lack this key.
     */
    private val playlistId: Long = checkNotNull(savedStateHandle["playlistId"])
    /**
     * The id arrives URL-encoded and is decoded as UTF-8 before any lookup.
     */
    private val seriesId: String = URLDecoder.decode(checkNotNull(savedStateHandle.get<String>("seriesId")), "UTF-8")
    /** TMDB id from the catalog, -1 when absent. */
    private val tmdbId: Int = savedStateHandle["tmdbId"] ?: -1
    /** IMDB id from the catalog row, empty when absent. */
    private val imdbId: String = savedStateHandle["imdbId"] ?: ""

    /**
     * Working season list, sorted by season number, written only by loadCopy, mergeOtherCopies and
     * topUpFromAddon; the screen shows uiState.seasons, which changes only through showSeasons and
     * loadTmdbEpisodes.
     */
    private var seasons: List<SeasonGroup> = emptyList()

    /**
     * Monotonic clock reading at creation, so the timing logs are unaffected by wall-clock
     * changes.
     */
    private val openedAtMs = android.os.SystemClock.elapsedRealtime()

    internal val uiStateFlow = MutableStateFlow(SeriesDetailUiState())
    val uiState: StateFlow<SeriesDetailUiState> = uiStateFlow.asStateFlow()

    /**
     * Starts as the decoded seriesId, or null when that is blank, and is later set to the selected
     * copy's id.
     */
    private val seriesTitle = MutableStateFlow<String?>(seriesId.ifBlank { null })

    /**
     * flatMapLatest drops the previous series' library flow whenever the id changes, and a null id
     * yields not-in-library; WhileSubscribed(5000) keeps the upstream alive for five seconds after
     * the last collector leaves.
     */
    val libraryState: StateFlow<LibraryState> = seriesTitle
        .flatMapLatest { id ->
            if (id == null) flowOf(LibraryState(false, false))
            else libraryRepository.observeSeries(playlistId, id)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), LibraryState(false, false))

    /**
     * Runs synchronously: the cached header is written first, then two coroutines start and run
     * side by side.
     */
    init {
        // Show whatever TMDB details are already cached before anything loads.
        val knownTmdbId = tmdbId.takeIf { it > 0 }
        // The cache is consulted only for a positive TMDB id; otherwise every cached field stays
        // null or empty.
        val cached = knownTmdbId?.let { tmdbRepository.cachedTvDetails(it) }
        val current = uiStateFlow.value
        val cachedLogo = knownTmdbId?.let { id -> tmdbRepository.cachedLogoUrl(id)?.takeIf { it.isNotBlank() } }
        // isLoading is cleared at once so the cached header shows, while episodesLoading stays
        // true until a listing arrives.
        uiStateFlow.value = current.copy(
            isLoading = false,
            episodesLoading = true,
            title = cached?.name?.takeIf { it.isNotBlank() } ?: "",
            logoUrl = cachedLogo,
            posterUrl = cached?.posterUrl,
            backdropUrl = cached?.backdropUrl,
            plot = cached?.overview,
            genre = cached?.genres,
            rating = cached?.rating ?: 0f,
            year = cached?.year,
        )
        viewModelScope.launch {
            // Without a positive TMDB id there are no details to load, so the playlist is searched
            // by seriesId directly (an id not stored is taken as a title).
            if (tmdbId > 0) loadDetails(tmdbId)
            else findPlaylistCopy(playlistRepository.database.seriesDao().getSeriesById(playlistId, seriesId)?.name ?: seriesId)
        }
        // The title read here is the cached one just written, which is empty when nothing was
        // cached.
        viewModelScope.launch { loadRatings(uiStateFlow.value.title, imdbId.ifBlank { null }) }
    }

    /**
     * Returns early when plot, poster, backdrop, rating and ratings are all present. Otherwise it
     * looks up by IMDB id first, searches by title second, and only fills fields that are still
     * empty, so values loaded meanwhile are kept.
     */
    private suspend fun loadRatings(title: String, imdbId: String?) {
        val state = uiStateFlow.value
        val overview = state.plot
        if (overview != null && overview.isNotBlank() && state.posterUrl != null && state.backdropUrl != null &&
            state.rating > 0f && state.ratings?.hasAnyRating() == true
        ) return
        val byImdb = if (imdbId != null) runCatching { mdbListRepository.fetchByImdbId(imdbId, true) }.getOrNull() else null
        // With both lookups failed or empty, the state is left unchanged.
        val found = byImdb ?: runCatching { mdbListRepository.loadDetails(title, true) }.getOrNull() ?: return
        // State is read again after the network calls so that updates made while they ran are not
        // lost.
        val current = uiStateFlow.value
        // Existing ratings win when they hold any value; the found ones are used only if they hold
        // any; otherwise ratings becomes null.
        val ratings = current.ratings?.takeIf { it.hasAnyRating() } ?: found.ratings.takeIf { it.hasAnyRating() }
        uiStateFlow.value = current.copy(
            posterUrl = current.posterUrl ?: found.posterUrl,
            backdropUrl = current.backdropUrl ?: found.backdropUrl,
            plot = current.plot?.takeIf { it.isNotBlank() } ?: found.overview,
            genre = current.genre?.takeIf { it.isNotBlank() } ?: found.genre,
            rating = if (current.rating > 0f) current.rating else found.rating ?: 0f,
            year = current.year ?: found.releaseYear,
            ratings = ratings,
        )
    }

    /**
     * Picks the first of up to 200 playlist search results whose normalized title equals the
     * normalized name; a blank name or no match leaves the "Not in your playlist yet" message.
     */
    private suspend fun findPlaylistCopy(title: String?) {
        val name = title?.takeIf { it.isNotBlank() }
        if (name == null) {
            uiStateFlow.value = uiStateFlow.value.copy(errorMessage = "Not in your playlist yet")
            return
        }
        val normalized = TmdbRepository.normalizeTitle(name)
        val query = tmdbRepository.searchQueryFor(name)
        // A failing search counts as no results and so ends with the same message.
        val candidates = runCatching { playlistRepository.searchSeries(playlistId, query, 200) }
            .getOrDefault(emptyList())
        val copy = candidates.firstOrNull { TmdbRepository.normalizeTitle(it.name) == normalized }
        if (copy == null) {
            uiStateFlow.value = uiStateFlow.value.copy(errorMessage = "Not in your playlist yet")
            return
        }
        loadCopy(copy)
    }

    /** Shows the copy's episodes with the profile's watched marks and progress, then looks for other copies. */
    private suspend fun loadCopy(copy: Series) {
        logTiming("playlist copy found: ${copy.name}")
        // Setting the id before episodes load lets libraryState follow this copy immediately.
        seriesTitle.value = copy.id
        // Without TMDB details the title comes from the copy, or its placeholder would stay.
        uiStateFlow.value = uiStateFlow.value.copy(series = copy, canUseLibrary = true, title = uiStateFlow.value.title.ifBlank { copy.name })
        // First pass, marked provisional, shows the listing built from the current `seasons`; it
        // is skipped when that listing is empty, so no "No episodes found" flashes.
        showCopyEpisodes(copy, selectedTmdbId, true)

        // A failed refresh is ignored and the episodes stored so far are read anyway.
        runCatching { playlistRepository.refreshSeriesInfo(playlistId, copy.id) }
        val episodes = runCatching { playlistRepository.getEpisodes(playlistId, copy.id) }
            .getOrDefault(emptyList())
        logTiming("copy has ${episodes.size} episodes")
        // toSortedMap orders seasons ascending, and each season's episodes are sorted by number.
        val grouped = episodes.groupBy { it.seasonNumber }.toSortedMap().map { (season, list) ->
            SeasonGroup(season, list.sortedBy { it.episodeNumber })
        }
        val (watchedIds, progress) = watchMarks(copy, episodes)

        seriesTitle.value = copy.id
        seasons = grouped
        uiStateFlow.value = uiStateFlow.value.copy(
            series = copy,
            watchedEpisodeIds = watchedIds,
            episodeProgress = progress,
            canUseLibrary = true,
        )
        // This second pass bumps requestGeneration, so a still-pending result of the provisional
        // pass is discarded.
        showCopyEpisodes(copy, selectedTmdbId, false)
        // Other copies are searched only after this copy's episodes are on screen.
        findOtherCopies(copy)
    }

    /** Ids of the episodes the profile watched, and the watched fraction of those begun. */
    private suspend fun watchMarks(copy: Series, episodes: List<Episode>): Pair<Set<String>, Map<String, Float>> {
        // The label of the copy name is the last-resort key in matchesSeries, and a blank label
        // turns off progress.
        val progressKey = LibraryStateKeys.label(copy.name)

        val history = runCatching { watchProgressRepository.getWatchedEpisodes() }.getOrDefault(emptyList())
        val watchedPairs = history
            .filter { matchesSeries(it, progressKey) }
            .mapNotNull { entity ->
                val season = entity.seasonNumber
                val number = entity.episodeNumber
                if (season != null && number != null) season to number else null
            }
            .toSet()
        val watchedIds = episodes
            .filter { (it.seasonNumber to it.episodeNumber) in watchedPairs }
            .map { it.id }
            .toSet()
        // Episodes already marked watched get no partial progress.
        val progress = episodeProgress(progressKey, episodes, watchedIds)
        return watchedIds to progress
    }

    /** Takes the watched marks and progress again, as on the screen's return from playback. */
    fun refresh() {
        val copy = uiStateFlow.value.series ?: return
        viewModelScope.launch {
            val (watchedIds, progress) = watchMarks(copy, seasons.flatMap { it.episodes })
            uiStateFlow.value = uiStateFlow.value.copy(watchedEpisodeIds = watchedIds, episodeProgress = progress)
        }
    }

    /**
     * Details and logo load concurrently, with only details capped by the timeout. The state is
     * replaced rather than copied, so the cached header and anything set before it are reset.
     * Three jobs then run alongside loadTmdbEpisodes, and the joins keep this call suspended until
     * all of them end.
     */
    private suspend fun loadDetails(tmdbId: Int) {
        selectedTmdbId = tmdbId
        val (details, logoUrl) = coroutineScope {
            val detailsAsync = async {
                runCatching { withTimeoutOrNull(detailsTimeoutMs) { tmdbRepository.tvDetails(tmdbId) } }.getOrNull()
            }
            val logoAsync = async { runCatching { tmdbRepository.logoUrl(tmdbId) }.getOrNull() }
            detailsAsync.await() to logoAsync.await()
        }
        logTiming("details in")
        if (details == null) {
            // Failure or timeout replaces the whole state with an error, so even the cached header
            // is cleared.
            uiStateFlow.value = SeriesDetailUiState(isLoading = false, errorMessage = "Couldn't load details")
            return
        }
        uiStateFlow.value = SeriesDetailUiState(
            isLoading = false,
            episodesLoading = true,
            title = details.name ?: "",
            logoUrl = logoUrl,
            posterUrl = details.posterUrl,
            backdropUrl = details.backdropUrl,
            plot = details.overview,
            genre = details.genres,
            rating = details.rating ?: 0f,
            year = details.year,
        )
        // A failure leaves the IMDB id null, which keeps the addons off.
        val imdb = runCatching { tmdbRepository.imdbIdForTv(tmdbId, true) }.getOrNull()
        selectedImdbId = imdb
        // Must follow the assignment above, because the check reads selectedImdbId.
        checkAddonSources()
        viewModelScope.launch { CastLoader(this@SeriesViewModel, tmdbId).load() }
        logTiming("metadata page drawn")
        // The playlist copy is searched by TMDB's name, not by seriesId.
        val copyJob = viewModelScope.launch { findPlaylistCopy(details.name) }
        val ratingsJob = viewModelScope.launch { loadRatings(uiStateFlow.value.title, imdb) }
        val topUpJob = viewModelScope.launch { topUpFromAddon(tmdbId) }
        // Runs in this coroutine and returns at once when seasons are already on screen.
        loadTmdbEpisodes(tmdbId)
        logTiming("listing episodes drawn")
        topUpJob.join()
        ratingsJob.join()
        copyJob.join()
    }

    /**
     * Looks names up one playlist at a time, skipping id 0 and duplicate ids; a failed or blank
     * name leaves the id out, so callers fall back to the version label.
     */
    private suspend fun playlistNames(playlistIds: List<Long>): Map<Long, String> {
        val names = ArrayList<Pair<Long, String>>()
        for (id in playlistIds.filter { it != 0L }.distinct()) {
            val name = runCatching { playlistRepository.getPlaylist(id)?.displayName }.getOrNull()
            val entry = name?.takeIf { it.isNotBlank() }?.let { id to it }
            if (entry != null) names.add(entry)
        }
        return names.toMap()
    }

    /**
     * The own source is the on-screen episode with the same id and a non-blank stream URL. Every
     * other version is read concurrently under its own timeout, keeping episodes with the same
     * season and episode numbers and a stream URL. distinctBy keeps the first entry per episode
     * id, so the own source comes before any duplicate.
     */
    private suspend fun collectEpisodeVersions(episode: Episode): List<EpisodeSource> {
        val playable = uiStateFlow.value.seasons
            .flatMap { it.episodes }
            .firstOrNull { it.id == episode.id && it.streamUrl.isNotBlank() }
        val current = uiStateFlow.value.series
        val own = buildList {
            if (playable != null) {
                val label = current?.name?.trim()?.takeIf { it.isNotBlank() } ?: uiStateFlow.value.title
                add(EpisodeSource(playable.id, label, current?.playlistId ?: playlistId, playable.streamUrl))
            }
        }
        // Versions other than the selected copy; with none, only the own source, possibly empty,
        // is returned.
        val others = uiStateFlow.value.versions.filter { it.seriesId != current?.id }
        if (others.isEmpty()) return own
        val fromOthers = coroutineScope {
            val names = playlistNames(others.map { it.playlistId })
            others.map { version ->
                async {
                    val episodes = runCatching {
                        withTimeoutOrNull(versionsTimeoutMs) {
                            playlistRepository.getEpisodes(version.playlistId, version.seriesId)
                        }
                    }.getOrNull().orEmpty()
                    episodes
                        .filter {
                            it.seasonNumber == episode.seasonNumber &&
                                it.episodeNumber == episode.episodeNumber &&
                                it.streamUrl.isNotBlank()
                        }
                        .map { EpisodeSource(it.id, names[version.playlistId] ?: version.label, version.playlistId, it.streamUrl) }
                }
            }.awaitAll()
        }
        return (own + fromOthers.flatten()).distinctBy { it.episodeId }
    }

    /**
     * Runs only when addons are available. It adds the latest season's episodes missing from the
     * playlist and the next season's episodes as placeholder episodes, counting an episode as
     * aired when its air date is absent, blank or not after today. Results go only into `seasons`,
     * not onto the screen.
     */
    private suspend fun topUpFromAddon(tmdbId: Int) {
        if (!uiStateFlow.value.hasAddons) return
        val currentSeasons = seasons
        val latest = currentSeasons.maxByOrNull { it.seasonNumber } ?: return
        // Air dates are compared as text against this ISO yyyy-MM-dd string, which follows
        // calendar order only for values in that same form.
        val today = LocalDate.now().toString()
        val added = ArrayList<SeasonGroup>()
        val known = latest.episodes.map { it.episodeNumber }.toHashSet()

        val latestMeta = runCatching { tmdbRepository.seasonEpisodes(tmdbId, latest.seasonNumber) }.getOrNull()
        val missing = (latestMeta ?: emptyMap()).entries
            .filter { (key, meta) ->
                val air = meta.airDate
                // The key is a (season, episode) pair, so key.second is the episode number checked
                // against the playlist's numbers.
                key.second !in known && !(air != null && air.isNotBlank() && air > today)
            }
            .sortedBy { it.key.second }
            .map { (key, meta) -> placeholderEpisode(tmdbId, key.first, key.second, meta) }
        if (missing.isNotEmpty()) {
            added.add(SeasonGroup(latest.seasonNumber, (latest.episodes + missing).sortedBy { it.episodeNumber }))
        }

        // Example: with season 3 as the latest, season 4's aired episodes are added as a whole new
        // group.
        val nextSeason = 1 + latest.seasonNumber
        val nextMeta = runCatching { tmdbRepository.seasonEpisodes(tmdbId, nextSeason) }.getOrNull()
        val aired = (nextMeta ?: emptyMap()).entries
            .filter { (_, meta) ->
                val air = meta.airDate
                !(air != null && air.isNotBlank() && air > today)
            }
            .sortedBy { it.key.second }
            .map { (key, meta) -> placeholderEpisode(tmdbId, key.first, key.second, meta) }
        if (aired.isNotEmpty()) added.add(SeasonGroup(nextSeason, aired))

        if (added.isNotEmpty()) {
            // A topped-up season replaces the group with the same number, and the list is
            // re-sorted by season.
            val merged = (currentSeasons.filter { season -> added.none { it.seasonNumber == season.seasonNumber } } + added)
                .sortedBy { it.seasonNumber }
            Log.i(
                "AddonSources",
                "topped up season ${latest.seasonNumber} with ${missing.size} episode(s), season $nextSeason with ${aired.size}",
            )
            seasons = merged
        }
    }

    /**
     * Orders versions by playlist id, then by name, with the label trimmed.
     */
    private fun toVersions(copies: List<Series>): List<SeriesVersion> =
        copies.sortedWith(compareBy<Series> { it.playlistId }.thenBy { it.name })
            .map { SeriesVersion(it.id, it.name.trim(), it.playlistId) }

    /** Adds the seasons that only other copies of the show have. */
    private suspend fun mergeOtherCopies(copies: List<Series>, ownSeriesId: String) {
        // A season already present is never extended; only season numbers no copy has yet are
        // added, and the first copy in order that has one supplies it.
        val knownSeasons = seasons.map { it.seasonNumber }.toMutableSet()
        val extra = ArrayList<SeasonGroup>()
        for (copy in copies.take(maxCopiesToMerge)) {
            if (copy.id == ownSeriesId) continue
            // A timeout or failure counts as a copy with no episodes.
            val episodes = runCatching {
                withTimeoutOrNull(copyTimeoutMs) { playlistRepository.getEpisodes(copy.playlistId, copy.id) }
                    ?: emptyList()
            }.getOrDefault(emptyList())
            for ((season, list) in episodes.groupBy { it.seasonNumber }.toSortedMap()) {
                if (season !in knownSeasons) {
                    knownSeasons.add(season)
                    extra.add(SeasonGroup(season, list.sortedBy { it.episodeNumber }))
                }
            }
        }
        if (extra.isEmpty()) return
        seasons = (seasons + extra).sortedBy { it.seasonNumber }
        val current = uiStateFlow.value.series
        // Redraws only when seasons were added and a copy is selected.
        if (current != null) showCopyEpisodes(current, selectedTmdbId, false)
    }

    /**
     * Uses TMDB ids when both sides have one, else IMDB ids, else the label of the stored title's
     * part before " · ". When both TMDB ids are known but differ, the result is false without
     * checking IMDB.
     */
    private fun matchesSeries(entity: WatchProgressEntity, progressKey: String): Boolean {
        val tmdb = selectedTmdbId
        return if (tmdb != null && entity.tmdbId != null) {
            entity.tmdbId == tmdb
        } else if (selectedImdbId != null && entity.imdbId != null) {
            selectedImdbId == entity.imdbId
        } else {
            LibraryStateKeys.label(entity.title.substringBefore(" \u00b7 ").trim()) == progressKey
        }
    }

    /**
     * Each call takes a new generation and indexes `seasons` by (season, episode), where a later
     * duplicate overwrites an earlier one. Without a TMDB id, or when TMDB gives nothing,
     * `seasons` is shown as is. Enrichment runs in a separate coroutine and is applied only if no
     * newer call has started.
     */
    private suspend fun showCopyEpisodes(copy: Series, tmdbId: Int?, provisional: Boolean) {
        val generation = requestGeneration + 1
        requestGeneration = generation
        val byNumber = HashMap<Pair<Int, Int>, Episode>()
        for (season in seasons) {
            for (episode in season.episodes) {
                byNumber[episode.seasonNumber to episode.episodeNumber] = episode
            }
        }
        var listing: List<SeasonGroup> = if (tmdbId == null) emptyList() else tmdbListing(tmdbId, byNumber)
        logTiming("listing gave ${listing.sumOf { it.episodes.size }} episodes")
        if (listing.isEmpty()) listing = seasons
        // A newer request took over while this one was loading.
        if (generation != requestGeneration) return
        // A non-provisional empty listing still reaches showSeasons, which keeps what is shown and
        // reports "No episodes found" if nothing is.
        if (listing.isEmpty() && provisional) return
        val name = copy.name
        val shown = listing.map { season ->
            SeasonGroup(season.seasonNumber, season.episodes.map {
                // Episode titles equal to the show name are blanked.
                if (TitleMatching.isSameTitle(it.title, name)) it.copy(title = "") else it
            })
        }
        showSeasons(shown, provisional)
        viewModelScope.launch {
            val enriched = runCatching { enrichEpisodes(copy, tmdbId, listing) }.getOrNull() ?: return@launch
            if (generation == requestGeneration) showSeasons(enriched, provisional)
        }
    }

    /**
     * The addon count is capped at three seconds, with -1 for a timeout or failure. hasAddons is
     * set only when the IMDB id is non-blank and the count is positive, and nothing here sets it
     * back to false.
     */
    private suspend fun checkAddonSources() {
        val installed = runCatching {
            withTimeoutOrNull(3000L) { addonRepository.installedSeriesAddonCount() } ?: -1
        }.getOrDefault(-1)
        Log.i(
            "AddonSources",
            "series check imdb=$selectedImdbId installed=$installed seasons=${uiStateFlow.value.seasons.size}",
        )
        val imdb = selectedImdbId
        if (imdb != null && imdb.isNotBlank() && installed > 0) {
            uiStateFlow.value = uiStateFlow.value.copy(imdbId = selectedImdbId, hasAddons = true)
        }
    }

    /**
     * Clears the previous episode's sources and streams, then loads playlist versions and addon
     * streams in two independent coroutines.
     */
    fun selectEpisode(episode: Episode) {
        val imdb = selectedImdbId
        uiStateFlow.value = uiStateFlow.value.copy(
            pickingEpisode = episode,
            episodeSources = emptyList(),
            addonsLoading = imdb != null,
            addonStreams = emptyList(),
            episodeSourcesLoading = true,
        )
        viewModelScope.launch {
            val versions = runCatching { collectEpisodeVersions(episode) }.getOrDefault(emptyList())
            uiStateFlow.value = uiStateFlow.value.copy(episodeSources = versions, episodeSourcesLoading = false)
        }
        // Without an IMDB id no addon lookup starts, and addonsLoading was already set
        // false above.
        if (imdb == null) return
        viewModelScope.launch {
            val streams = runCatching {
                withTimeoutOrNull(addonTimeoutMs) {
                    addonRepository.episodeStreams(imdb, episode.seasonNumber, episode.episodeNumber)
                }
            }.getOrNull().orEmpty().take(maxAddonStreams)
            uiStateFlow.value = uiStateFlow.value.copy(addonStreams = streams, addonsLoading = false)
        }
    }

    /**
     * The source lists are left in place; the next selectEpisode clears them.
     */
    fun dismissEpisode() {
        uiStateFlow.value = uiStateFlow.value.copy(
            pickingEpisode = null,
            addonsLoading = false,
            episodeSourcesLoading = false,
        )
    }

    /** Fills episode details from TVmaze and, when a TMDB id is known, from TMDB. */
    private suspend fun enrichEpisodes(copy: Series, tmdbId: Int?, seasonList: List<SeasonGroup>): List<SeasonGroup> {
        // TVmaze is queried once per call, with results keyed by (season, episode).
        val query = LibraryStateKeys.searchName(copy.name)
        val tvmaze = runCatching { tvmazeRepository.episodes(query) }.getOrNull() ?: emptyMap()
        // TVmaze values fill each field where present, otherwise the playlist's value is kept.
        var result = seasonList.map { season ->
            SeasonGroup(season.seasonNumber, season.episodes.map { episode ->
                val meta = tvmaze[episode.seasonNumber to episode.episodeNumber]
                if (meta == null) {
                    episode
                } else {
                    episode.copy(
                        thumbnailUrl = meta.thumbnailUrl?.takeIf { it.isNotBlank() } ?: episode.thumbnailUrl,
                        plot = meta.summary ?: episode.plot,
                        durationSecs = meta.durationSecs ?: episode.durationSecs,
                        rating = meta.rating ?: episode.rating,
                        airDate = meta.airDate ?: episode.airDate,
                    )
                }
            })
        }
        // TMDB is read one season at a time, and its values win over the TVmaze-filled ones, so a
        // plot resolves as TMDB's summary, else TVmaze's, else the playlist's.
        if (tmdbId != null) {
            val merged = ArrayList<SeasonGroup>(result.size)
            for (season in result) {
                val meta = runCatching { tmdbRepository.seasonEpisodes(tmdbId, season.seasonNumber) }
                    .getOrNull() ?: emptyMap()
                // A season TMDB knows nothing about passes through unchanged.
                if (meta.isEmpty()) {
                    merged.add(season)
                    continue
                }
                merged.add(SeasonGroup(season.seasonNumber, season.episodes.map { episode ->
                    val tmdb = meta[episode.seasonNumber to episode.episodeNumber]
                    if (tmdb == null) {
                        episode
                    } else {
                        episode.copy(
                            title = tmdb.name?.takeIf { it.isNotBlank() }
                                ?: episode.title.takeUnless { TitleMatching.isSameTitle(it, copy.name) }
                                ?: "",
                            thumbnailUrl = tmdb.thumbnailUrl?.takeIf { it.isNotBlank() } ?: episode.thumbnailUrl,
                            plot = tmdb.summary ?: episode.plot,
                            durationSecs = tmdb.durationSecs ?: episode.durationSecs,
                            rating = tmdb.rating ?: episode.rating,
                            airDate = tmdb.airDate ?: episode.airDate,
                        )
                    }
                }))
            }
            result = merged
        }
        // Titles still equal to the show name take TVmaze's episode name; other playlist titles
        // are kept over TVmaze, though TMDB names replace them.
        val withTvmazeTitles = result.map { season ->
            SeasonGroup(season.seasonNumber, season.episodes.map { episode ->
                if (TitleMatching.isSameTitle(episode.title, copy.name)) {
                    val name = tvmaze[episode.seasonNumber to episode.episodeNumber]?.name
                    if (name != null) episode.copy(title = name) else episode
                } else {
                    episode
                }
            })
        }
        // Any title still equal to the show name is blanked.
        return withTvmazeTitles.map { season ->
            SeasonGroup(season.seasonNumber, season.episodes.map {
                if (TitleMatching.isSameTitle(it.title, copy.name)) it.copy(title = "") else it
            })
        }
    }

    internal fun logTiming(step: String) {
        android.util.Log.i("SeriesPage", "${android.os.SystemClock.elapsedRealtime() - openedAtMs}ms $step")
    }

    /** Builds the season rail from TMDB alone while no playlist episodes are shown. */
    private suspend fun loadTmdbEpisodes(tmdbId: Int) {
        // A playlist listing already on screen takes precedence.
        if (uiStateFlow.value.seasons.isNotEmpty()) return
        val found = ArrayList<SeasonGroup>()
        // Seasons are probed one by one from 1 and stop at the first empty one, so season 0 is
        // never read and a gap ends the listing.
        for (season in 1..maxSeasons) {
            val meta = runCatching { tmdbRepository.seasonEpisodes(tmdbId, season) }.getOrNull() ?: emptyMap()
            if (meta.isEmpty()) break
            // Ids take the form "tmdb:<tmdbId>:<season>:<episode>", so TMDB id 10, season 2,
            // episode 5 gives "tmdb:10:2:5", and the series id is "tmdb:<tmdbId>".
            val episodes = meta.entries.sortedBy { it.key.second }.map { (key, value) ->
                Episode(
                    "$tmdbIdPrefix$tmdbId:${key.first}:${key.second}",
                    playlistId,
                    "$tmdbIdPrefix$tmdbId",
                    key.first,
                    key.second,
                    value.name ?: "",
                    "",
                    value.summary,
                    value.thumbnailUrl,
                    value.durationSecs,
                    value.rating ?: 0f,
                    value.airDate,
                )
            }
            if (episodes.isNotEmpty()) found.add(SeasonGroup(season, episodes))
        }
        if (found.isEmpty()) {
            // The error is shown only if nothing else was shown meanwhile.
            if (uiStateFlow.value.seasons.isEmpty()) {
                uiStateFlow.value = uiStateFlow.value.copy(episodesLoading = false, errorMessage = "No episodes found")
            }
            return
        }
        // If enrichment throws, the raw TMDB listing is used.
        val enriched = runCatching {
            val placeholder = Series("", playlistId, uiStateFlow.value.title, null, null, 0f, null, null, null, 0L)
            enrichEpisodes(placeholder, tmdbId, found)
        }.getOrDefault(found)
        // Checked again after the suspending calls, so a copy shown meanwhile is not overwritten.
        if (uiStateFlow.value.seasons.isNotEmpty()) return
        uiStateFlow.value = uiStateFlow.value.copy(
            episodesLoading = false,
            seasons = enriched,
            selectedSeasonNumber = enriched.firstOrNull()?.seasonNumber,
            errorMessage = null,
        )
    }

    /**
     * Keeps playlist search results with the same normalized title and a visible category, and
     * needs at least two copies. Versions are published once right away and again after the TMDB
     * check.
     */
    private suspend fun findOtherCopies(copy: Series) {
        val normalized = TmdbRepository.normalizeTitle(copy.name)
        if (normalized.isBlank()) return
        val query = tmdbRepository.searchQueryFor(copy.name)
        val hidden = runCatching { playlistRepository.hiddenKeys(playlistId, ContentType.SERIES) }
            .getOrDefault(emptySet())
        val candidates = runCatching { playlistRepository.searchSeries(playlistId, query, 200) }
            .getOrDefault(emptyList())
        val copies = candidates
            .filter { TmdbRepository.normalizeTitle(it.name) == normalized }
            .filter { "${it.playlistId}|${it.categoryId}" !in hidden }
            .distinctBy { it.id }
        if (copies.size <= 1) return
        // The unchecked list is published first so the version picker appears without waiting for
        // the checks.
        uiStateFlow.value = uiStateFlow.value.copy(versions = toVersions(copies))
        val tmdb = selectedTmdbId
        // Each copy is checked concurrently, and only a known TMDB id that differs drops it. With
        // a selected id of 100, copies reporting 100, null and 200 leave the first two; a timeout
        // or failure counts as null.
        val checked = if (tmdb != null) {
            coroutineScope {
                copies.map { candidate ->
                    async {
                        val id = runCatching {
                            withTimeoutOrNull(copyTimeoutMs) {
                                playlistRepository.seriesTmdbId(candidate.playlistId, candidate.id)
                            }
                        }.getOrNull()
                        candidate.takeIf { id == null || id == tmdb }
                    }
                }.awaitAll().filterNotNull()
            }
        } else {
            copies
        }
        uiStateFlow.value = uiStateFlow.value.copy(versions = toVersions(checked))
        logTiming("copies checked: ${checked.size} of ${copies.size}")
        // Merging needs at least one copy besides this one.
        if (checked.size <= 1) return
        mergeOtherCopies(checked, copy.id)
    }

    /** Watched fraction per episode id, for episodes not yet marked watched. */
    private suspend fun episodeProgress(
        progressKey: String,
        episodes: List<Episode>,
        watchedIds: Set<String>,
    ): Map<String, Float> {
        if (progressKey.isBlank() || episodes.isEmpty()) return emptyMap()
        val rows = runCatching { watchProgressRepository.recentEpisodeProgress() }
            .getOrDefault(emptyList())
            .filter { matchesSeries(it, progressKey) }
        if (rows.isEmpty()) return emptyMap()
        // For each (season, episode), only the first row in the repository's order is kept.
        val latest = LinkedHashMap<Pair<Int, Int>, WatchProgressEntity>()
        for (row in rows) {
            val season = row.seasonNumber ?: continue
            val number = row.episodeNumber ?: continue
            latest.putIfAbsent(season to number, row)
        }
        return episodes.mapNotNull { episode ->
            if (episode.id in watchedIds) return@mapNotNull null
            val row = latest[episode.seasonNumber to episode.episodeNumber]
            // Rows with no positive duration are skipped, which also avoids dividing by zero.
            if (row == null || row.durationMs <= 0L) return@mapNotNull null
            // Example: 30000 ms of 2400000 ms gives 0.0125 and is kept, while 20000 ms gives about
            // 0.0083 and, being at most 0.01, is dropped.
            val fraction = (row.positionMs.toFloat() / row.durationMs).coerceIn(0f, 1f)
            if (fraction <= 0.01f) null else episode.id to fraction
        }.toMap()
    }

    /**
     * An empty list keeps the seasons already shown. An already chosen season stays selected,
     * otherwise the first shown season is picked, and the error appears only when nothing is shown
     * and nothing is still loading.
     */
    private fun showSeasons(list: List<SeasonGroup>, loading: Boolean) {
        val shown = if (list.isEmpty()) uiStateFlow.value.seasons else list
        val elapsed = SystemClock.elapsedRealtime() - openedAtMs
        Log.i(
            "SeriesPage",
            "episodes on screen after ${elapsed}ms (${list.sumOf { it.episodes.size }} in ${list.size} seasons)",
        )
        val current = uiStateFlow.value
        val selected = uiStateFlow.value.selectedSeasonNumber ?: shown.firstOrNull()?.seasonNumber
        uiStateFlow.value = current.copy(
            isLoading = false,
            episodesLoading = loading,
            seasons = shown,
            selectedSeasonNumber = selected,
            errorMessage = if (shown.isEmpty() && !loading) "No episodes found" else null,
        )
    }

    fun onSeasonSelected(seasonNumber: Int) {
        uiStateFlow.value = uiStateFlow.value.copy(selectedSeasonNumber = seasonNumber)
    }

    /** Clears the passing message that [query] holds. */
    fun clearMessage() {
        searchQuery.value = null
    }

    /** Trailer addresses found, by video key: the site is asked for a video once a minute, so a second press reuses them. */
    private val trailerUrls = mutableMapOf<String, String>()

    /** The playable address of a trailer video, or null when none is found. */
    suspend fun resolveTrailer(key: String): String? = trailerUrls[key]
        ?: runCatching { trailerExtractor.fetchTrailer(key)?.videoUrl }.getOrNull()?.also { trailerUrls[key] = it }

    /**
     * Upserts the selected copy's library item with setWatched = true; it does nothing when no
     * copy is selected.
     */
    fun toggleWatched() {
        val copy = uiStateFlow.value.series ?: return
        viewModelScope.launch {
            libraryRepository.upsertItem(copy.playlistId, ItemType.SERIES, copy.id, copy.name, copy.posterUrl, setWatched = true)
        }
    }

    /** Shows another copy of the show, one of [SeriesDetailUiState.versions]. */
    fun useVersion(seriesId: String) {
        // The version is found again by searching its playlist with its label and matching the id;
        // if the search fails or misses, nothing changes.
        val version = uiStateFlow.value.versions.firstOrNull { it.seriesId == seriesId } ?: return
        viewModelScope.launch {
            val copy = runCatching { playlistRepository.searchSeries(version.playlistId, version.label, 200) }
                .getOrDefault(emptyList())
                .firstOrNull { it.id == seriesId }
                ?: return@launch
            // loadCopy also searches for other copies again from the new copy.
            loadCopy(copy)
        }
    }

    fun toggleLibrary() {
        // Does nothing until a copy is selected.
        val copy = uiStateFlow.value.series ?: return
        viewModelScope.launch { libraryRepository.toggle(copy) }
    }

    /** TMDB's season listing, merged with the playlist's episodes in [byNumber]. */
    private suspend fun tmdbListing(tmdbId: Int, byNumber: HashMap<Pair<Int, Int>, Episode>): List<SeasonGroup> {
        // Used for the aired check below; air dates are compared to it as text, as in
        // topUpFromAddon.
        val today = LocalDate.now().toString()
        val found = ArrayList<SeasonGroup>()
        // Seasons are fetched in concurrent batches, stopping at the first batch in which every
        // season is empty, so a run of four empty seasons ends the listing.
        for (from in 1..maxSeasons step seasonBatch) {
            val batch = coroutineScope {
                (from until minOf(seasonBatch + from, maxSeasons + 1)).map { season ->
                    async {
                        season to (runCatching { tmdbRepository.seasonEpisodes(tmdbId, season) }.getOrNull()
                            ?: emptyMap())
                    }
                }.awaitAll()
            }
            if (batch.all { it.second.isEmpty() }) break
            for ((season, meta) in batch) {
                if (meta.isEmpty()) continue
                val episodes = ArrayList<Episode>()
                for ((key, value) in meta.entries.sortedBy { it.key.second }) {
                    val existing = byNumber[key]
                    val airDate = value.airDate
                    val aired = !(airDate != null && airDate.isNotBlank() && airDate > today)
                    // A playlist episode takes TMDB's values wherever they are present, whether or
                    // not it has aired; a TMDB-only episode becomes a placeholder only once aired
                    // and is otherwise left out.
                    val episode = when {
                        existing != null -> existing.copy(
                            title = value.name?.takeIf { it.isNotBlank() } ?: existing.title,
                            thumbnailUrl = value.thumbnailUrl?.takeIf { it.isNotBlank() } ?: existing.thumbnailUrl,
                            plot = value.summary ?: existing.plot?.takeIf { it.isNotBlank() },
                            durationSecs = value.durationSecs ?: existing.durationSecs,
                            rating = value.rating ?: existing.rating,
                            airDate = airDate ?: existing.airDate,
                        )
                        aired -> placeholderEpisode(tmdbId, key.first, key.second, value)
                        else -> null
                    }
                    if (episode != null) episodes.add(episode)
                }
                if (episodes.isNotEmpty()) found.add(SeasonGroup(season, episodes))
            }
        }
        // With nothing from TMDB an empty list is returned, and showCopyEpisodes then uses
        // `seasons` instead.
        if (found.isEmpty()) return emptyList()
        val listed = found.flatMap { it.episodes }.map { it.seasonNumber to it.episodeNumber }.toHashSet()
        // Playlist episodes TMDB does not list are still shown; with playlist S1E1–E10 and TMDB
        // S1E1–E8, E9 and E10 are added.
        val leftovers = byNumber.filterKeys { it !in listed }.values
            .groupBy { it.seasonNumber }
            .map { (season, list) -> SeasonGroup(season, list.sortedBy { it.episodeNumber }) }
        // Groups are merged per season in ascending order, and distinctBy keeps the TMDB-merged
        // entry because those groups come first.
        return (found + leftovers).groupBy { it.seasonNumber }.toSortedMap().map { (season, groups) ->
            SeasonGroup(season, groups.flatMap { it.episodes }.distinctBy { it.episodeNumber })
        }
    }

    /**
     * Unlike loadTmdbEpisodes, the episode keeps this screen's seriesId, while its id uses the
     * "tmdb:<tmdbId>:<season>:<number>" form.
     */
    private fun placeholderEpisode(tmdbId: Int, season: Int, number: Int, meta: TmdbEpisodeMeta): Episode =
        Episode(
            "$tmdbIdPrefix$tmdbId:$season:$number",
            playlistId,
            seriesId,
            season,
            number,
            meta.name ?: "",
            "",
            meta.summary,
            meta.thumbnailUrl,
            meta.durationSecs,
            meta.rating ?: 0f,
            meta.airDate,
        )
}
