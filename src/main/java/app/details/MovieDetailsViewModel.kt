/*
 * Backs a movie details screen: the constructor reads the route arguments from the saved state,
 * and init picks one of three loaders based on which identifier was supplied. Each loader writes a
 * first MovieDetailUiState into detailsState and then enriches it from metadata, ratings, trailer,
 * stream and addon lookups. Some of these lookups run inline and some run in separate
 * viewModelScope coroutines that merge their results with update. applyMetadata only fills gaps,
 * while the details, localized and full-metadata passes replace fields with what they fetch.
 * libraryState and getStreamUrl derive from the current sources, and scheduleRecording reports its
 * outcome through message or recordingConflict.
 */
package app.details

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ContentType
import app.core.AppPreferences
import app.dialog.RecordingConflict
import app.playlist.PlaylistRepository
import app.recording.ConnectionLimitException
import app.recording.NoPlaylistException
import app.recording.RecordingScheduler
import app.sync2.AddonClient
import app.sync2.CatalogRepository
import app.sync2.LibraryRepository
import app.sync2.LibraryState
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.RatingsRepository
import app.sync2.RecordClient
import app.sync2.TmdbRepository
import app.sync2.buildSearchQuery
import app.sync2.extract
import app.sync2.fetchMetaInfo
import app.sync2.findTmdbIdByImdbId
import app.sync2.getAllPlaylists
import app.sync2.getAlternativeTitles
import app.sync2.getDetails
import app.sync2.getHiddenCategoryKeys
import app.sync2.getImdbId
import app.sync2.getMovie
import app.sync2.getTrailerKey
import app.sync2.loadFullMeta
import app.sync2.normalizeTitle
import app.sync2.observeState
import app.sync2.searchMovies
import app.sync2.searchStreams
import app.sync2.searchTmdbId
import com.brivetor.app.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Calendar
import kotlin.math.abs

class MovieDetailsViewModel(
    internal val playlistRepository: PlaylistRepository,
    private val metadataRepository: TmdbRepository,
    omdbRepository: OmdbRatingsRepository,
    private val cinemetaRepository: CatalogRepository,
    private val fleetRatingsRepository: RatingsRepository,
    private val mdbListRepository: MdbListRepository,
    private val trailerExtractor: RecordClient,
    val libraryRepository: LibraryRepository,
    private val appPreferences: AppPreferences,
    private val recordingRepository: RecordingScheduler,
    private val addonRepository: AddonClient,
    private val appContext: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Required route argument; checkNotNull throws IllegalStateException during construction when
     * the key is absent.
     */
    val playlistId: Long = checkNotNull(savedStateHandle["playlistId"])

    /**
     * The movie id arrives URL-encoded and is decoded as UTF-8; a missing key gives an empty
     * string, which loadStreams and getStreamUrl treat as having no id.
     */
    val movieId: String = java.net.URLDecoder.decode(savedStateHandle["movieId"] ?: "", "UTF-8")

    /**
     * Empty when absent; init only takes the IMDb path when this is non-blank and no positive
     * tmdbId was given.
     */
    val imdbId: String = savedStateHandle["imdbId"] ?: ""

    private val isSeries: Boolean = savedStateHandle["series"] ?: false

    /**
     * -1 marks a missing id; init treats any value above zero as an id to load directly.
     */
    val tmdbId: Int = savedStateHandle["tmdbId"] ?: -1

    /**
     * Set by requestTrailer on its first accepted call, so trailer extraction runs at most once
     * per view model.
     */
    private var metaRequested = false

    /**
     * Written by scheduleRecording when the connection limit is reached, together with the
     * conflict published in recordingState.
     */
    private var pendingPlayback: MovieSource? = null

    /**
     * One-shot text for the screen; scheduleRecording sets it to null in the reached-limit case
     * because recordingConflict carries that outcome instead.
     */
    private val messageState = MutableStateFlow<String?>(null)

    val message: StateFlow<String?> = messageState.asStateFlow()

    private val recordingState = MutableStateFlow<RecordingConflict?>(null)

    val recordingConflict: StateFlow<RecordingConflict?> = recordingState.asStateFlow()

    /**
     * Holds the whole screen state; loaders replace it wholesale on first load, and later passes
     * copy it to change selected fields.
     */
    private val detailsState = MutableStateFlow(MovieDetailUiState())

    val uiState: StateFlow<MovieDetailUiState> = detailsState.asStateFlow()

    /**
     * Follows library membership for whatever stream URL getStreamUrl currently yields. Every
     * state change is mapped to that URL, distinctUntilChanged drops repeats, and flatMapLatest
     * cancels the previous observation when the URL changes. WhileSubscribed(5000L) keeps the
     * upstream alive five seconds after the last collector leaves, and LibraryState(false, false)
     * is shown until the first value arrives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val libraryState: StateFlow<LibraryState> = detailsState
        .map { getStreamUrl() }
        .distinctUntilChanged()
        .flatMapLatest { streamUrl -> libraryRepository.observeState(playlistId, streamUrl) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), LibraryState(false, false))

    init {
        // Exactly one loader runs: a positive tmdbId wins, then a non-blank imdbId, then the
        // playlist entry; e.g. tmdbId -1 with imdbId tt123 takes loadFromImdb.
        viewModelScope.launch {
            when {
                tmdbId > 0 -> loadDetails(tmdbId)
                imdbId.isNotBlank() -> loadFromImdb()
                else -> loadMovie()
            }
        }
    }

    /**
     * Resolves the playlist entry for the source, asks the recording scheduler to find or create a
     * VOD recording, and turns the resulting Result into UI feedback. silent is passed straight
     * through to findOrCreateVod. Every outcome ends in message or, when the connection limit is
     * reached, in recordingConflict with message cleared.
     */
    suspend fun scheduleRecording(
        source: MovieSource,
        silent: Boolean
    ) {
        // A failing lookup is treated like a missing movie, and a failure while reading its stream
        // URL counts as a blank URL.
        val movie = runCatching {
            playlistRepository.getMovie(source.playlistId, source.streamUrl)
        }.getOrNull()
        val streamUrl = movie?.let {
            runCatching {
                it.streamUrl
            }.getOrNull()
        }

        if (movie == null || streamUrl.isNullOrBlank()) {
            messageState.value = appContext.getString(R.string.guide_no_stream)
            return
        }

        val state = detailsState.value
        // Prefers the title and poster already on screen, falling back to the entry's own; both
        // the source URL and the entry's stream URL are passed.
        val result = recordingRepository.findOrCreateVod(
            source.playlistId,
            source.streamUrl,
            state.title.ifBlank { movie.name },
            streamUrl,
            state.posterUrl ?: movie.posterUrl,
            null,
            emptyMap(),
            silent
        )

        val error = result.exceptionOrNull()
        // Maps the result to a message: success names the recorded title, NoPlaylistException and
        // ConnectionLimitException get their own handling, and any other failure shows its message
        // or the generic no-stream text.
        messageState.value = when (error) {
            null -> appContext.getString(2131625058, result.getOrThrow().title)
            is NoPlaylistException -> appContext.getString(R.string.guide_no_destination)
            is ConnectionLimitException -> if (error.limitReached) {
                // Remember the source while the user resolves the connection limit
                pendingPlayback = source
                recordingState.value = RecordingConflict(
                    error.providers,
                    false,
                    error.maxConnections,
                    error.connectionsInUse
                )
                null
            } else {
                // When the limit is not reached, the providers are listed comma-separated, or a
                // generic other-devices label is used when none are named.
                val titles = error.providers.joinToString(", ")
                    .ifBlank { appContext.getString(R.string.guide_other_devices) }
                appContext.getString(R.string.guide_connection_limit, error.maxConnections, titles)
            }
            else -> error.message ?: appContext.getString(R.string.guide_no_stream)
        }
    }

    /**
     * Loads an external title by IMDb id. A catalog meta lookup builds the first state, then
     * trailer, streams and ratings start alongside, applyMetadata fills gaps, and a resolved TMDB
     * id drives full metadata and localization. A null meta ends in an error state and nothing
     * else runs.
     */
    private suspend fun loadFromImdb() {
        val meta =
            cinemetaRepository.fetchMetaInfo(
                imdbId,
                isSeries
            )

        if (meta == null) {
            detailsState.value = MovieDetailUiState(
                isLoading = false,
                errorMessage = "Couldn't load details"
            )
            return
        }

        // Genres are capped at three and joined with a middle dot, and an empty list gives null;
        // cast is capped at six; a missing IMDb rating becomes 0f, which later steps read as
        // unknown.
        detailsState.value = MovieDetailUiState(
            isLoading = false,
            title = meta.name,
            isExternal = true,
            isSeries = isSeries,
            logoUrl = meta.logoUrl,
            backdropUrl = meta.backdropUrl,
            posterUrl = meta.posterUrl,
            plot = meta.description,
            genre = meta.genres.take(3).joinToString(" \u00b7 ").takeIf { it.isNotBlank() },
            rating = meta.imdbRating ?: 0f,
            year = meta.year,
            cast = meta.cast.take(6)
        )
        requestTrailer(imdbId)
        // Streams and ratings load in their own coroutines, so the sequential metadata steps below
        // do not wait for them.
        viewModelScope.launch { loadStreams(meta.name, imdbId) }
        viewModelScope.launch {
            val ratings = fleetRatingsRepository.fetchRatings(imdbId, meta.imdbRating?.takeIf { it > 0f })
            if (ratings != null) {
                detailsState.update { it.copy(ratings = ratings) }
            }
        }
        applyMetadata(meta.name, imdbId, isSeries)

        // Resolve the TMDB id from the IMDb id first, then by title and year
        val resolvedTmdbId =
            runCatching { metadataRepository.findTmdbIdByImdbId(imdbId, isSeries) }.getOrNull()
                ?: runCatching { metadataRepository.searchTmdbId(meta.name, meta.year, isSeries) }.getOrNull()
                ?: return
        // Reached only when one of the two lookups produced an id; if both fail or return null,
        // the elvis return skips full metadata and localization.
        loadFullMeta(resolvedTmdbId, isSeries)
        applyLocalizedMetadata(resolvedTmdbId, isSeries)
    }

    /**
     * Loads a title opened from a playlist. The entry seeds the state, then a TMDB title search
     * decides whether remote details, a trailer, a wider stream search and IMDb-based ratings are
     * added.
     */
    private suspend fun loadMovie() {
        val movie = playlistRepository.getMovie(playlistId, movieId)

        if (movie == null) {
            detailsState.value = MovieDetailUiState(
                isLoading = false,
                errorMessage = "Movie not found"
            )
            return
        }

        val title = movie.name
        // The addon search starts with the playlist name and runs again later with the metadata
        // title if details are found.
        loadAddonStreams(title)
        // Playlist years may be full dates; keep only the first four characters
        val year = movie.releaseDate?.takeIf { it.length >= 4 }?.take(4)
        // The playlist entry itself is the only source until the title search below finds others.
        detailsState.value = MovieDetailUiState(
            isLoading = false,
            title = title,
            sources = listOf(MovieSource(movie.streamUrl, movie.playlistId, title.trim(), null)),
            isExternal = false,
            isSeries = false,
            posterUrl = movie.posterUrl,
            plot = movie.plot,
            genre = movie.genre,
            rating = movie.rating,
            year = year
        )

        // Searched as a movie with the shortened year; e.g. a release date of 2019-05-01 becomes
        // 2019, and a value shorter than four characters gives null, so no year is passed.
        val movieTmdbId = metadataRepository.searchTmdbId(title, year, false)
        var resolvedImdbId: String? = null
        // Without a match, ratings are fetched with no id, passing the playlist rating only when
        // it is above zero.
        if (movieTmdbId == null) {
            val ratings = fleetRatingsRepository.fetchRatings(
                null,
                detailsState.value.rating.takeIf { it > 0f }
            )
            if (ratings != null) {
                detailsState.value = detailsState.value.copy(ratings = ratings)
            }
        } else {
            val details = runCatching { metadataRepository.getDetails(movieTmdbId, false) }.getOrNull()
            if (details != null) {
                val state = detailsState.value
                // Remote values win whenever they are present and non-blank; otherwise the
                // playlist values stay.
                detailsState.value = state.copy(
                    title = details.title?.takeIf { it.isNotBlank() } ?: state.title,
                    backdropUrl = details.backdropUrl ?: state.backdropUrl,
                    posterUrl = details.posterUrl ?: state.posterUrl,
                    plot = details.overview?.takeIf { it.isNotBlank() } ?: state.plot,
                    logoUrl = details.logoUrl?.takeIf { it.isNotBlank() } ?: state.logoUrl,
                    rating = details.rating ?: state.rating,
                    year = details.year ?: state.year
                )
                val trailer = runCatching { metadataRepository.getTrailerKey(movieTmdbId, false) }.getOrNull()
                // The trailer key is set to whatever the lookup returned, so a failed lookup
                // leaves it null.
                detailsState.value = detailsState.value.copy(trailerYoutubeKey = trailer)

                // The original title is preferred for matching; with a null IMDb id,
                // findMatchingStreams only does the direct search and never tries alternative
                // titles.
                val searchTitle = details.originalTitle ?: details.title ?: movie.name
                val found = findMatchingStreams(searchTitle, null)
                // Keep the playlist's own entry when the title search finds nothing
                val sources = found.ifEmpty { detailsState.value.sources }
                detailsState.value = detailsState.value.copy(
                    sources = sources,
                    serverNames = resolveServerNames(sources.map { it.playlistId })
                )
                loadAddonStreams(searchTitle)
            }

            // Resolved even when the details fetch failed, so the trailer, ratings and
            // applyMetadata steps below can still use an IMDb id.
            resolvedImdbId = runCatching { metadataRepository.getImdbId(movieTmdbId, false) }.getOrNull()
            requestTrailer(resolvedImdbId)
            val ratings = fleetRatingsRepository.fetchRatings(
                resolvedImdbId,
                detailsState.value.rating.takeIf { it > 0f }
            )
            if (ratings != null) {
                detailsState.value = detailsState.value.copy(ratings = ratings)
            }
        }

        // Runs after ratings are stored so its early-exit check sees them; full metadata follows
        // only when a TMDB id was found.
        applyMetadata(movie.name, resolvedImdbId, false)
        if (movieTmdbId != null) {
            loadFullMeta(movieTmdbId, false)
        }
    }

    /**
     * Loads a title by TMDB id with no playlist entry. Details build the first state, stream
     * search and localization run in separate coroutines, then the IMDb id feeds the trailer,
     * ratings and applyMetadata before full metadata is loaded. A failed or null details fetch
     * leaves an error state.
     */
    private suspend fun loadDetails(id: Int) {
        val details = runCatching { metadataRepository.getDetails(id, false) }.getOrNull()

        if (details == null) {
            detailsState.value = MovieDetailUiState(
                isLoading = false,
                errorMessage = "Couldn't load details"
            )
            return
        }

        // A missing title becomes an empty string; the original title, when present, is used for
        // the playlist search instead.
        val title = details.title ?: ""
        val searchTitle = details.originalTitle ?: title
        detailsState.value = MovieDetailUiState(
            isLoading = false,
            title = title,
            isExternal = true,
            isSeries = false,
            backdropUrl = details.backdropUrl,
            posterUrl = details.posterUrl,
            plot = details.overview,
            rating = details.rating ?: 0f,
            year = details.year
        )
        // Stream search and localization run concurrently with the IMDb id, trailer and ratings
        // steps that follow.
        viewModelScope.launch { loadStreams(searchTitle, null) }
        viewModelScope.launch { applyLocalizedMetadata(id, false) }

        val resolvedImdbId = runCatching { metadataRepository.getImdbId(id, false) }.getOrNull()
        requestTrailer(resolvedImdbId)
        val ratings = fleetRatingsRepository.fetchRatings(
            resolvedImdbId,
            detailsState.value.rating.takeIf { it > 0f }
        )
        if (ratings != null) {
            detailsState.value = detailsState.value.copy(ratings = ratings)
        }

        applyMetadata(title, resolvedImdbId, false)
        loadFullMeta(id, false)
    }

    /**
     * Fills missing fields from list-service data, looked up by IMDb id or, failing that, by
     * title. It is called after the primary loader, so it only supplies what earlier sources left
     * empty.
     */
    suspend fun applyMetadata(
        title: String,
        imdbId: String?,
        isSeries: Boolean
    ) {
        val current = detailsState.value
        val plot = current.plot
        // Nothing to fill in when the main fields and ratings are already known
        if (plot != null && plot.isNotBlank() && current.backdropUrl != null &&
            current.posterUrl != null && current.rating > 0f
        ) {
            // Even with all main fields set, missing or empty ratings still trigger the lookup.
            val ratings = current.ratings
            if (ratings != null && ratings.hasAnyRating()) return
        }

        // The IMDb-id lookup comes first; when it is skipped, fails or returns null, a title
        // lookup follows, and if that also yields nothing the state is left untouched.
        val byImdbId = if (imdbId != null) {
            runCatching { mdbListRepository.fetchByImdbId(imdbId, isSeries) }.getOrNull()
        } else {
            null
        }
        val info = byImdbId
            ?: runCatching { mdbListRepository.loadDetails(title, isSeries) }.getOrNull()
            ?: return

        // Re-reads the state after the network calls so changes made meanwhile are kept, then
        // fills only the gaps; e.g. a current rating of 0f with a fetched 7.1 becomes 7.1, and
        // with no fetched rating it stays 0f.
        val state = detailsState.value
        detailsState.value = state.copy(
            backdropUrl = state.backdropUrl ?: info.backdropUrl,
            posterUrl = state.posterUrl ?: info.posterUrl,
            plot = state.plot?.takeIf { it.isNotBlank() } ?: info.overview,
            rating = if (state.rating > 0f) state.rating else info.rating ?: 0f,
            year = state.year ?: info.releaseYear,
            ratings = state.ratings?.takeIf { it.hasAnyRating() }
                ?: info.ratings.takeIf { it.hasAnyRating() }
        )
    }

    /**
     * Overlays localized details and a trailer key for the given id when the localization
     * preference is on; isTv selects the TV variant of both lookups, and failed lookups count as
     * absent.
     */
    suspend fun applyLocalizedMetadata(
        id: Int,
        isTv: Boolean
    ) {
        if (!appPreferences.isTmdbLocalizationEnabled()) return

        val details = runCatching { metadataRepository.getDetails(id, isTv) }.getOrNull()
        val trailer = runCatching { metadataRepository.getTrailerKey(id, isTv) }.getOrNull()
        // Either result alone is enough to update the state.
        if (details == null && trailer == null) return

        // Unlike applyMetadata, a non-blank localized plot or logo replaces the current one rather
        // than only filling a gap.
        detailsState.update { state ->
            state.copy(
                trailerYoutubeKey = trailer ?: state.trailerYoutubeKey,
                plot = details?.overview?.takeIf { it.isNotBlank() } ?: state.plot,
                logoUrl = details?.logoUrl?.takeIf { it.isNotBlank() } ?: state.logoUrl
            )
        }
    }

    /**
     * Starts trailer extraction for the first non-blank IMDb id it receives; the resulting URL
     * goes to trailerUrl, which is separate from trailerYoutubeKey.
     */
    fun requestTrailer(imdbId: String?) {
        if (metaRequested || imdbId.isNullOrBlank()) return

        // Set before the coroutine starts, so it stays set even when extraction returns null, and
        // later calls with another id are ignored.
        metaRequested = true

        viewModelScope.launch {
            val trailer = trailerExtractor.extract(imdbId)

            if (trailer != null) {
                detailsState.update { it.copy(trailerUrl = trailer) }
            }
        }
    }

    /**
     * Each call starts a new search whose result replaces addonStreams wholesale, so whichever
     * search finishes last wins.
     */
    fun loadAddonStreams(title: String) {
        viewModelScope.launch {
            val streams = addonRepository.searchStreams(title)

            detailsState.update { it.copy(addonStreams = streams) }
        }
    }

    /**
     * Searches the current playlist for the title. Only if that finds nothing and a tt-prefixed
     * IMDb id is given does it retry with the title's alternative names, returning an empty list
     * when every attempt misses.
     */
    suspend fun findMatchingStreams(
        title: String,
        imdbId: String?
    ): List<MovieSource> {
        val direct = findSources(title)
        if (direct.isNotEmpty()) return direct

        if (imdbId == null) return emptyList()
        // Only ids with the tt prefix are used for the fallback, and the id is resolved as a
        // movie.
        val validImdbId = imdbId.takeIf { it.startsWith("tt") } ?: return emptyList()
        val id = runCatching { metadataRepository.findTmdbIdByImdbId(validImdbId, false) }.getOrNull()
            ?: return emptyList()

        // Retry the playlist search with the title's alternative names
        val normalized = metadataRepository.normalizeTitle(title)
        // Alternative titles that normalize to the same text as the original are skipped, since
        // they would repeat the search that just failed.
        val alternatives = metadataRepository.getAlternativeTitles(id, false)
            .filter { metadataRepository.normalizeTitle(it) != normalized }
        // The first alternative with any hit wins, and the rest are not searched.
        for (alternative in alternatives) {
            val found = findSources(alternative)
            if (found.isNotEmpty()) return found
        }
        return emptyList()
    }

    /** The playback URL to use: first source, or the raw movieId as fallback. */
    fun getStreamUrl(): String? {
        return detailsState.value.sources.firstOrNull()?.streamUrl
            ?: movieId.ifBlank { null }
    }

    /**
     * Adds cast, crew and related content from the full metadata fetch; a failure or null leaves
     * the state unchanged.
     */
    suspend fun loadFullMeta(
        id: Int,
        isTv: Boolean
    ) {
        val meta = runCatching { metadataRepository.loadFullMeta(id, isTv) }.getOrNull() ?: return

        val state = detailsState.value
        // Most fields are replaced outright, even with empty values, while director and runtime
        // keep their previous value when the fetch has none.
        detailsState.value = state.copy(
            castMembers = meta.cast,
            director = meta.director ?: state.director,
            moreLikeThis = meta.similar,
            reviews = meta.reviews,
            companies = meta.studios,
            certification = meta.maturityRating,
            status = meta.status,
            advisories = meta.contentGuidance,
            runtimeMinutes = meta.runtimeMin ?: state.runtimeMinutes
        )
    }

    /**
     * Builds the source list for a title by combining matching playlist entries with the opened
     * entry, resolves server names for them, and then starts an addon search with the same title.
     */
    suspend fun loadStreams(
        title: String,
        imdbId: String?
    ) {
        val found = findMatchingStreams(title, imdbId)

        // Add the opened entry itself unless the search already returned it
        var own: List<MovieSource> = emptyList()
        // Only needed when the screen was opened from a playlist entry with a non-blank movieId.
        if (movieId.isNotBlank() && found.none { it.streamUrl == movieId }) {
            val movie = runCatching { playlistRepository.getMovie(playlistId, movieId) }.getOrNull()
            own = movie?.let { listOf(MovieSource(it.streamUrl, it.playlistId, it.name.trim(), null)) }
                ?: emptyList()
        }

        // The own entry is placed first, so after de-duplication by playlist and URL it stays at
        // the head of the list and becomes the URL that getStreamUrl returns.
        val sources = (own + found).distinctBy { it.playlistId to it.streamUrl }
        // isExternal turns true when neither the own entry nor the search produced a source.
        detailsState.update { state ->
            state.copy(
                sources = sources,
                isExternal = sources.isEmpty(),
                isSeries = false,
                serverNames = resolveServerNames(sources.map { it.playlistId })
            )
        }
        loadAddonStreams(title)
    }

    /**
     * Maps playlist ids to display names for labelling sources. Id 0 is dropped, duplicates are
     * looked up once, and playlists that fail, are missing or have a blank name are left out; e.g.
     * ids 0, 5, 5 and 7 query only 5 and 7.
     */
    suspend fun resolveServerNames(
        playlistIds: List<Long>
    ): Map<Long, String> {
        return playlistIds
            .filter { it != 0L }
            .distinct()
            .mapNotNull { id ->
                runCatching { playlistRepository.getPlaylist(id)?.displayName }.getOrNull()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { id to it }
            }
            .toMap()
    }

    /**
     * Searches the playlist for entries whose normalized name equals the normalized title, filters
     * them by release year and hidden categories, and de-duplicates them by playlist and URL.
     * Playlist display names are attached only when the matches span two or more playlists.
     */
    suspend fun findSources(title: String): List<MovieSource> {
        val normalized = metadataRepository.normalizeTitle(title)
        // Both the normalized title and the search query must be non-blank; otherwise nothing is
        // searched.
        if (normalized.isBlank()) return emptyList()
        val query = metadataRepository.buildSearchQuery(title)
        if (query.isBlank()) return emptyList()

        // Failures to read hidden categories or to search degrade to empty results instead of
        // propagating.
        val hiddenCategories = runCatching {
            playlistRepository.getHiddenCategoryKeys(playlistId, ContentType.MOVIE)
        }.getOrDefault(emptySet())
        val candidates = runCatching {
            playlistRepository.searchMovies(playlistId, query, 200)
        }.getOrDefault(emptyList())

        // Candidates must normalize to exactly the same title, then pass the year check, then lie
        // outside hidden categories, whose keys have the form playlistId|categoryId.
        val matches = candidates
            .filter { metadataRepository.normalizeTitle(it.name) == normalized }
            .filter { movie ->
                // Allow a one-year difference against the known release year
                val wantedYear = detailsState.value.year
                    ?.let { YEAR_PATTERN.find(it) }
                    ?.value
                    ?.toIntOrNull()
                    ?: return@filter true
                // The entry's year comes from its release date when plausible (1900 to the current
                // year plus two), and otherwise from a year in its name; an entry with no year is
                // kept. E.g. a wanted year of 2019 keeps 2018 and 2020 but drops 2017.
                val movieYear = movie.releaseDate
                    ?.let { YEAR_PATTERN.find(it) }
                    ?.value
                    ?.toIntOrNull()
                    ?.takeIf { it in 1900..Calendar.getInstance().get(Calendar.YEAR) + 2 }
                    ?: parseYear(movie.name)
                movieYear == null || abs(movieYear - wantedYear) <= 1
            }
            .filter { "${it.playlistId}|${it.categoryId}" !in hiddenCategories }
            .distinctBy { it.playlistId to it.streamUrl }

        // Playlist names are only shown when matches come from several playlists
        val playlistNames: Map<Long, String> =
            if (matches.map { it.playlistId }.distinct().size < 2) {
                emptyMap()
            } else {
                runCatching {
                    playlistRepository.getAllPlaylists().associate { it.id to it.displayName }
                }.getOrDefault(emptyMap())
            }

        // Results are ordered by playlist id; the name map is empty when all matches come from one
        // playlist, so the last MovieSource field is null there.
        return matches
            .sortedWith(compareBy { it.playlistId })
            .map { MovieSource(it.streamUrl, it.playlistId, it.name.trim(), playlistNames[it.playlistId]) }
    }

    /**
     * Extracts a plausible release year from a title string, or returns null.
     */
    fun parseYear(input: String): Int? {
        val trimmed = input.trim()
        // A title that is only a year carries no release year
        if (YEAR_PATTERN.matchEntire(trimmed) != null) return null

        // Among plausible years the last one wins; e.g. "Title 1984 2000" gives 2000, while a bare
        // "1999" gives null.
        return YEAR_PATTERN
            .findAll(trimmed)
            .mapNotNull { it.groupValues[1].toIntOrNull() }
            .filter { it in 1900..Calendar.getInstance().get(Calendar.YEAR) + 2 }
            .lastOrNull()
    }

    companion object {
        /**
         * Lowercase release tags covering resolutions, codecs, audio formats, rip sources and
         * edition words.
         */
        val QUALITY_TAGS = setOf(
            "2160p", "1080p", "720p", "480p", "4k", "uhd", "hd", "sd", "fhd",
            "web", "webrip", "webdl", "bluray", "brrip", "bdrip",
            "hdrip", "dvdrip", "hdtv", "remux",
            "x264", "x265", "h264", "h265", "hevc", "avc", "xvid", "divx",
            "aac", "ac3", "dts", "ddp", "eac3", "flac", "atmos",
            "hdr", "hdr10", "dv", "dolby", "vision", "sdr", "10bit",
            "proper", "repack", "extended", "unrated", "remastered",
            "internal", "multi", "vostfr", "vf", "vff", "truefrench",
            "dual", "subbed", "dubbed"
        )

        /**
         * Matches four digits standing alone as a word, so 2019 in "Movie (2019)" matches but 1080
         * in "1080p" does not, since no word boundary falls between 0 and p.
         */
        val YEAR_PATTERN = Regex("\\b(\\d{4})\\b")
    }
}
