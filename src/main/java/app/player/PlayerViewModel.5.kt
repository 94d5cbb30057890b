/*
 * Loads one playlist item by playlistId and sourceKey, fills in series metadata from the playlist
 * and TVmaze lookups, and builds a sorted episode list that is published through _uiState. After
 * starting a background season prefetch, it hands the current episode to selectEpisode. Player
 * state lives in plain mutable fields shared by the view model's methods. Events go out through
 * playerEvents.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ChannelCache
import app.prefs.AppPreferences
import app.catalog.ChannelStore
import app.catalog.ContentRepository
import app.catalog.CustomGroupRepository
import app.catalog.EpgSyncManager
import data.PlaybackSession
import app.catalog.ProviderConnectionGate
import app.catalog.SettingsStore
import data.SubtitleRepository
import app.catalog.SubtitleSettings
import data.TvmazeRepository
import data.WatchProgressRepository
import domain.PlaylistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import model.Episode
import remote.ChannelRepository
import remote.RecordingRepository
import util.TitleMatcher

/**
 * playlistId and sourceKey pick the item that refreshChannelState loads; the other constructor
 * values are the sources it reads from.
 */
class PlayerViewModel(
    val context: Context,
    val playlistRepository: PlaylistRepository,
    val channelStore: ChannelStore,
    val tvmazeRepository: TvmazeRepository,
    val epgSyncManager: EpgSyncManager,
    val subtitleRepository: SubtitleRepository,
    val subtitleSettings: SubtitleSettings,
    val preferences: AppPreferences,
    val channelCache: ChannelCache,
    val livePlayerHolder: LivePlayerHolder,
    val contentRepository: ContentRepository,
    val watchProgressRepository: WatchProgressRepository,
    val customGroupRepository: CustomGroupRepository,
    val settingsStore: SettingsStore,
    val providerConnectionGate: ProviderConnectionGate,
    val recordingRepository: RecordingRepository,
    val channelRepository: ChannelRepository,
    val scope: R4.y_2,
    val playlistId: Long,
    val sourceKey: String,
    val autoPlay: Boolean,
) : ViewModel() {

    companion object {
        @JvmField
        val NETWORK_ERROR_CODES = setOf(2000, 2001, 2002, 2004, 2008)
    }

    var isResumeLossIgnoring = false

    var mediaPlayer: MediaPlayer? = null

    var streamUrl: String? = null

    var audioTrackSelectionOption: Int? = null

    var showId: Int? = null

    var playbackSession: PlaybackSession? = null

    var seriesPlot: String? = null

    var overview: String? = null

    var contentTitle: String? = null

    var releaseYear: Int? = null

    var epgOffset: Int = 0

    var progressJob: R4.r0_2? = null

    var epgJob: R4.r0_2? = null

    var isPrepared = false

    var isBuffering = false

    var showImageUrl: String? = null

    var retryCount = 0

    var pendingTask: R4.q_2? = null

    var statusMessage: String? = null

    var startPosition = 0L

    var lastSavedPosition = 0L

    var isLive = false

    var isMuted = false

    var showOverview: String? = null

    val _uiState = MutableStateFlow(PlayerUiState())

    val recentItems = ArrayList<Any>()

    var episodeUrls: Map<*, *>? = null

    var selectedTrackIndex = 0

    var programs: List<*>? = null

    var episodes: List<Episode> = emptyList()

    /**
     * Index into episodes; refreshChannelState falls back to 0 when the loaded episode is not in
     * the list.
     */
    var currentEpisodeIndex = 0

    /**
     * Holds only the latest event string, and a StateFlow skips a value equal to the current one,
     * so the same string sent twice in a row is delivered once.
     */
    val _playerEvents = MutableStateFlow<String?>(null)

    val playerEvents = _playerEvents.asStateFlow()

    /**
     * Suspends on repository calls, so it must run in a coroutine; every step after the first
     * lookup depends on the episode found there.
     */
    private suspend fun refreshChannelState() {
        val episode = playlistRepository.getEpisode(playlistId, sourceKey)
        // A missing episode ends loading with an error, and no metadata, episode list or selection
        // follows.
        if (episode == null) {
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                errorMessage = context.getString(R.string.player_content_not_found)
            )
            return
        }

        // A failed series lookup counts as absent: the title, plot and TVmaze data are skipped,
        // but episodes still load.
        val seriesInfo = runCatching { playlistRepository.getSeriesInfo(playlistId, episode.seriesId) }.getOrNull()
        if (seriesInfo != null) {
            seriesPlot = seriesInfo.plot
            val title = seriesInfo.title
            contentTitle = title
            val releaseDate = seriesInfo.releaseDate
            releaseYear = resolveYear(releaseDate, title)
            // The year is taken from the first four characters of the release date
            val year = releaseDate?.takeIf { it.length >= 4 }?.take(4)
            applyContentInfo(title, true, year)
            // Each TVmaze call is wrapped on its own, so one failing leaves only its field null.
            showId = runCatching { tvmazeRepository.findShowId(title, year, true) }.getOrNull()
            showImageUrl = runCatching { tvmazeRepository.fetchShowImage(seriesInfo.title, true, year) }.getOrNull()
            val foundId = showId
            // The summary is requested only once a show id was found; otherwise overview becomes
            // null too.
            showOverview = if (foundId == null) {
                null
            } else {
                runCatching { tvmazeRepository.fetchShowSummary(foundId, true) }.getOrNull()
            }
            overview = showOverview
        }

        // A failed fetch becomes an empty list, which the fallback below handles.
        val fetched = runCatching { playlistRepository.getEpisodes(playlistId, episode.seriesId) }
            .getOrDefault(emptyList())
        // Sorted by season, then by episode: S2E1, S1E3, S1E1 become S1E1, S1E3, S2E1.
        val sorted = fetched.sortedWith(compareBy<Episode>({ it.seasonNumber }, { it.episodeNumber }))
        // The list is never empty; with no fetched episodes it holds just the loaded one.
        episodes = sorted.ifEmpty { listOf(episode) }

        // If the loaded episode's id is not among the fetched ones, playback starts at the first
        // episode.
        currentEpisodeIndex = episodes.indexOfFirst { it.id == episode.id }
            .let { if (it < 0) 0 else it }

        // An episode whose title equals the series title is shown without a title
        episodes = episodes.map { item ->
            if (TitleMatcher.matches(item.title, contentTitle)) item.copy(title = "")
            else item
        }

        // Episodes are published before the prefetch starts, so the list does not wait on it.
        _uiState.update {
            it.copy(episodes = episodes)
        }

        val id = showId
        // Prefetch runs only with a TVmaze show id and more than one episode.
        if (id != null && episodes.size > 1) {
            val title = contentTitle
            val currentSeason = episodes.getOrNull(currentEpisodeIndex)?.seasonNumber
            // The current season comes first, the others keep their order
            val seasons = episodes.map { it.seasonNumber }
                .distinct()
                .sortedWith(compareBy<Int> { it != currentSeason })
            // Launched on the IO dispatcher and not awaited, so selection below goes ahead at
            // once.
            viewModelScope.launch(Dispatchers.IO) {
                prefetchSeasons(title, seasons, id)
            }
        }

        // Starts with the episode that matches sourceKey, or index 0.
        selectEpisode(currentEpisodeIndex)
    }
}
