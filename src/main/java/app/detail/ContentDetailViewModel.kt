package app.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.Category
import app.catalog.ContentType
import app.catalog.TitleRatings
import app.core.AppPreferences
import app.playlist.PlaylistRepository
import app.sync2.ContentFlowFunction
import app.sync2.LibraryRepository
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.TmdbRepository
import app.sync2.TraktRepository
import app.sync2.WatchProgressSyncRepository
import app.sync2.getDetails
import app.sync2.getImdbId
import app.sync2.getMovie
import app.sync2.searchTmdbId
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The movie or series list of one playlist (route arguments playlistId and contentType): its
 * categories with "All" first, the titles of the chosen category and the focused title, plus the
 * metadata look-ups the list's cards make for a title that lacks artwork, text or ratings.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ContentDetailViewModel(
    val playlistRepository: PlaylistRepository,
    private val metadataRepository: TmdbRepository,
    private val omdbRepository: OmdbRatingsRepository,
    private val mdbListRepository: MdbListRepository,
    @JvmField val appPreferences: AppPreferences,
    private val watchProgressRepository: WatchProgressSyncRepository,
    private val libraryRepository: LibraryRepository,
    private val traktRepository: TraktRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val playlistId: Long = checkNotNull(savedStateHandle["playlistId"])

    val contentType: ContentType = ContentType.valueOf(checkNotNull<String>(savedStateHandle["contentType"]))

    private val isSeries = contentType == ContentType.SERIES

    /** "__all__", a category id, or null until the categories arrive. */
    @JvmField val selectedCategoryId = MutableStateFlow<String?>(null)

    val detailState = MutableStateFlow(VodUiState(contentType, emptyList(), null, emptyList(), null))

    val uiState: StateFlow<VodUiState> = detailState.asStateFlow()

    private val playlistCategories = playlistRepository.observeCategories(playlistId, contentType, false)

    /** The playlist's categories of this type, with "All" first when there is any. */
    private val categories: Flow<List<Category>> = playlistCategories.map { names ->
        if (names.isEmpty()) names else listOf(Category("__all__", playlistId, "All", contentType)) + names
    }

    @Suppress("UNCHECKED_CAST")
    private val items: Flow<List<VodItem>> = selectedCategoryId.flatMapLatest { id ->
        val categoryId = id.takeUnless { it == "__all__" }
        when {
            id == null -> flowOf(emptyList())
            isSeries -> (ContentFlowFunction(playlistRepository, 3)(playlistId, categoryId) as Flow<List<SeriesEntity>>)
                .map { rows -> rows.map { VodItem(it.id, it.playlistId, it.name, it.posterUrl, null, it.rating, it.plot, it.genre, it.releaseDate, it.addedAtMillis) } }
            else -> (ContentFlowFunction(playlistRepository, 0)(playlistId, categoryId) as Flow<List<MovieEntity>>)
                .map { rows -> rows.map { VodItem(it.id, it.playlistId, it.name, it.posterUrl, null, it.rating, it.plot, it.genre, it.releaseDate, it.addedAtMillis) } }
        }
    }

    init {
        // The first category list picks the starting category, unless one is chosen already.
        @Suppress("UNCHECKED_CAST")
        playlistCategories.onEach(InitialPageLoader(this, null) as suspend (List<Category>) -> Unit).launchIn(viewModelScope)
        combine(categories, selectedCategoryId, items) { names, selected, list -> Triple(names, selected.orEmpty(), list) }
            .onEach { FocusedItemUpdater(it, this).update() }
            .launchIn(viewModelScope)
    }

    fun selectCategory(categoryId: String) {
        selectedCategoryId.value = categoryId
    }

    fun selectItem(item: VodItem) {
        detailState.value = detailState.value.copy(focusedItem = item)
    }

    private suspend fun tmdbId(item: VodItem): Int? =
        runCatching { metadataRepository.searchTmdbId(item.title, item.releaseDate, isSeries) }.getOrNull()

    /** The title's TMDB poster, for a card without artwork; null when TMDB has none. */
    suspend fun resolveCoverUrl(item: VodItem): String? {
        val id = tmdbId(item) ?: return null
        return runCatching { metadataRepository.getDetails(id, isSeries) }.getOrNull()?.posterUrl
    }

    /** The item with what it lacks (artwork, plot, rating, genre, date) filled in from TMDB. */
    suspend fun enrichWithMetadata(item: VodItem): VodItem {
        val id = tmdbId(item) ?: return item
        val details = runCatching { metadataRepository.getDetails(id, isSeries) }.getOrNull() ?: return item
        return item.copy(
            posterUrl = item.posterUrl?.takeIf { it.isNotBlank() } ?: details.posterUrl,
            backdropUrl = item.backdropUrl ?: details.backdropUrl,
            plot = item.plot?.takeIf { it.isNotBlank() } ?: details.overview,
            rating = if (item.rating > 0f) item.rating else details.rating ?: 0f,
            releaseDate = item.releaseDate ?: details.year,
        )
    }

    /** The title's IMDb, Rotten Tomatoes and Metacritic scores from OMDb, through its IMDb id. */
    suspend fun loadImdbDetails(item: VodItem): TitleRatings? {
        val id = tmdbId(item) ?: return null
        val imdbId = runCatching { metadataRepository.getImdbId(id, isSeries) }.getOrNull() ?: return null
        return omdbRepository.fetchRatings(imdbId)
    }

    /** The title's description from MDBList, for a card without a plot. */
    suspend fun loadDetailInfo(item: VodItem): String? =
        runCatching { mdbListRepository.loadDetails(item.title, isSeries) }.getOrNull()?.overview

    /** The address a movie plays from; series have none of their own. */
    suspend fun loadStreamUrl(item: VodItem): String? =
        if (isSeries) null else playlistRepository.getMovie(item.playlistId, item.id)?.streamUrl
}
