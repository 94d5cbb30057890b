/*
 * Backs the video player screen: it chooses what to play (series episodes by index, or addon items
 * through loadChannel), builds the ExoPlayer that plays it, and publishes screen state through
 * uiState, which is exposed read-only as state. createPlayer assembles the renderers, a decoder
 * selector, a chain of data source factories, a load-error policy and a buffer setup picked from
 * playbackSource, the buffer preference and device memory. playEpisode relies on many mutable
 * fields shared with other methods: the lookup fields, the current episode details and the intro
 * segment state are all rewritten for each new item. Its order matters: progress for the outgoing
 * item is saved and the old player released before startPlayback runs with the new URL.
 */
package app.player

import android.app.ActivityManager
import android.content.Context
import android.media.MediaPlayer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.activation.ActivationRepositoryStub
import app.catalog.ChannelRepository
import app.catalog.ContentRepository
import app.catalog.EpgSyncManager
import app.catalog.MediaDetails
import app.catalog.ProviderConnectionGate
import app.catalog.SubSourceRepositoryStub
import app.catalog.SubtitleRepository
import app.catalog.SyncControllerStub
import app.catalog.TvmazeRepository
import app.catalog.WatchProgressRepositoryStub
import app.check.PlaylistRepository
import app.model.ContentType
import app.model.StreamItem
import app.playback.CheckedDataSourceFactory
import app.playback.CodecCheckerStub
import app.playback.PlaybackRepositoryStub
import app.playback.TrackedDataSourceFactory
import app.prefs.AppPreferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Most behaviour branches on playbackSource: ADDON items advance through loadChannel, RECORDING
 * gets its own load-error policy, and LIVE takes a fixed buffer preset.
 */
class PlayerViewModel(
    val context: Context,
    val okHttpClient: OkHttpClient,
    val playlistRepository: PlaylistRepository,
    val epgSyncManager: EpgSyncManager,
    val channelRepository: ChannelRepository,
    val tvmazeRepository: TvmazeRepository,
    val subtitleRepository: SubtitleRepository,
    val subSourceRepository: SubSourceRepositoryStub,
    val appPreferences: AppPreferences,
    val activationRepository: ActivationRepositoryStub,
    val livePlayerHolder: LivePlayerHolderStub,
    val providerGate: ProviderConnectionGate,
    val syncController: SyncControllerStub,
    val watchProgressRepository: WatchProgressRepositoryStub,
    val contentRepository: ContentRepository,
    val playbackRepository: PlaybackRepositoryStub,
    val codecChecker: CodecCheckerStub,
    val playlistId: Long,
    val playbackSource: PlaybackSource,
    val cacheKey: String,
    val seriesId: Long,
    val startPositionMs: Long,
    val playbackSpeed: Float,
    val resizeMode: Int,
    val isTv: Boolean,
) : ViewModel() {
    var currentPosterUrl: String? = null
    var currentPlot: String? = null
    var nextEpisodeQueued = false
    var currentEpisodeId: String? = null
    var currentSeason: Int? = null
    var mediaPlayer: MediaPlayer? = null
    var currentEpisodeNumber: Int? = null
    var pipActive = false
    var lookupId: String? = null
    var lookupTitle: String? = null
    var lastErrorMessage: String? = null
    var lookupYear: Int? = null
    var lookupSeason: Int? = null
    var lookupEpisode: Int? = null
    var controlsLocked = false
    var startTimeMs: Long = 0L
    var mediaDetails: MediaDetails? = null
    var hasResumed = false
    var seriesPosterUrl: String? = null
    var seriesName: String? = null
    var seriesYear: Int? = null
    var epgJob: Job? = null
    var retrying = false
    var retryCount = 0
    var progressJob: Job? = null
    var loadGeneration = 0
    var resumePositionMs: Long? = null
    var lastPositionMs: Long = 0L
    var lastPlayWhenReady: Boolean? = null
    var introLookupId: String? = null
    var currentTitle: String? = null

    val uiState = MutableStateFlow(PlayerUiState())
    var isCasting = false
    var introSegments: Map<String, Any> = emptyMap()
    val skippedSegments = LinkedHashSet<String>()
    val analyticsListener = PlayerAnalyticsListener(this)
    val state: StateFlow<PlayerUiState> = uiState.asStateFlow()

    // Item list and position used in addon playback
    var channels: List<ContentItem> = emptyList()
    /**
     * Position in channels; in ADDON mode playNextEpisode asks loadChannel for channelIndex + 1.
     */
    var channelIndex = 0

    // Episode navigation (series playback)
    var episodes: List<StreamItem> = emptyList()
    /**
     * -1 means no episode has been chosen, so playNextEpisode does nothing until playEpisode sets
     * a real index.
     */
    var currentEpisodeIndex: Int = -1

    /**
     * Created with no replay, so a message emitted while nothing is collecting is not kept for
     * later collectors.
     */
    val messages = MutableSharedFlow<String>()

    /**
     * Switches playback to episodes[index], suspending while subtitles are fetched, and then
     * rebuilds the screen state for that episode.
     */
    suspend fun playEpisode(index: Int) {
        // An out-of-range index returns before any state is touched.
        val episode = episodes.getOrNull(index) ?: return
        currentEpisodeIndex = index
        // Publishes the new index right away so the episode list shows the selection before
        // loading finishes.
        uiState.update { it.copy(episodes = episodes, currentEpisodeIndex = index) }
        nextEpisodeQueued = false
        val nextEpisode = episodes.getOrNull(index + 1)
        val episodeLabel = context.getString(2131624542, episode.season, episode.episodeNumber)
        // With no current player and no cast session, no loading state is shown and no subtitles
        // are fetched, so playback starts with an empty list.
        val subtitles =
            if (currentPlayer() == null && !isCasting) {
                emptyList()
            } else {
                uiState.value =
                    uiState.value.copy(
                        isLoading = true,
                        loadingMessage = context.getString(2131624502),
                        title = episode.title,
                        subtitle = episodeLabel,
                        isPlaying = false,
                    )
                fetchSubtitles(episode)
            }
        // The outgoing item's progress is saved while its player still exists, and only then is
        // that player released.
        saveProgress()
        releasePlayer()
        setControlsVisible(false)
        lookupTitle = seriesName?.let { normalizeTitle(it) }
        lookupYear = seriesYear
        lookupSeason = episode.season
        lookupEpisode = episode.episodeNumber
        // Cleared so an id left from the previous item is not used for the new episode.
        lookupId = null
        val streamUrl = playlistRepository.buildStreamUrl(playlistId, episode.streamId, ContentType.SERIES)
        startPlayback(streamUrl, subtitles)

        // For example, series "Show" with season 2, episode 5 gives "Show · S2 E5"; without a
        // series name the episode's own title is used.
        currentTitle = seriesName?.let { "$it \u00b7 S${episode.season} E${episode.episodeNumber}" } ?: episode.title
        currentPosterUrl = seriesPosterUrl ?: uiState.value.posterUrl
        currentPlot = episode.plot
        currentSeason = episode.season
        currentEpisodeNumber = episode.episodeNumber
        currentEpisodeId = episode.id
        loadWatchProgress(episode.id)

        // For example, a next episode with season 2, episode 6 gives "S2 · E6"; on the last
        // episode this is null and hasNextEpisode is false.
        val nextEpisodeLabel =
            if (nextEpisode != null) "S${nextEpisode.season} \u00b7 E${nextEpisode.episodeNumber}" else null
        // Replaces the whole state, so any field not listed here returns to its PlayerUiState
        // default; only the backdrop, description and genres carry over. A subtitle size of 120
        // percent becomes a scale of 1.2.
        uiState.value =
            PlayerUiState(
                title = episode.title,
                subtitle = episodeLabel,
                errorMessage = null,
                backdropUrl = uiState.value.backdropUrl,
                description = uiState.value.description,
                genres = uiState.value.genres,
                streamId = episode.streamId,
                hasNextEpisode = nextEpisode != null,
                nextEpisodeLabel = nextEpisodeLabel,
                episodes = episodes,
                currentEpisodeIndex = index,
                playbackSpeed = playbackSpeed,
                resizeMode = resizeMode,
                subtitlesEnabled = appPreferences.subtitlesEnabled(),
                subtitleBackground = appPreferences.subtitleBackgroundEnabled(),
                subtitleScale = appPreferences.subtitleSizePercent() / 100.0f,
                subtitleColor = appPreferences.subtitleColor(),
            )
        // Reset so segments or skip marks from the previous episode never apply to this one.
        introSegments = emptyMap()
        skippedSegments.clear()
        // When the preference has never been written, skip-intro counts as enabled.
        if (appPreferences.sharedPreferences.getBoolean("skip_intro_enabled", true)) {
            val lookupKey = introLookupId
            if (lookupKey != null) {
                // Runs in its own coroutine, so playEpisode returns without waiting for the
                // segment lookup.
                viewModelScope.launch { loadSkipSegments(lookupKey, episode) }
            }
        }
    }

    /**
     * minimalBuffer forces the level-0 preset; live playback uses the preset for the user's buffer
     * level; every other source derives its buffer sizes from that level and the device memory
     * class.
     */
    fun createPlayer(minimalBuffer: Boolean): ExoPlayer {
        val builder = ExoPlayer.Builder(context)
        val asyncQueueing = appPreferences.asyncQueueingEnabled()
        val renderersFactory =
            PlayerRenderers
                .create(context, appPreferences.extensionRendererMode(), asyncQueueing)
                .setEnableDecoderFallback(true)
        builder
            .setRenderersFactory(
                renderersFactory.setMediaCodecSelector(
                    FilteringMediaCodecSelector(appPreferences.preferSoftwareDecoders()),
                ),
            ).setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    TrackedDataSourceFactory(
                        playbackRepository,
                        CheckedDataSourceFactory(
                            codecChecker,
                            DefaultDataSource.Factory(
                                context,
                                OkHttpDataSource.Factory(okHttpClient),
                            ),
                        ),
                    ),
                ).setLoadErrorHandlingPolicy(
                    if (playbackSource == PlaybackSource.RECORDING) RetryingLoadErrorPolicy(1) else StreamLoadErrorPolicy(),
                ),
            )

        val loadControl =
            if (minimalBuffer) {
                BufferPresets.forLevel(0)
            } else if (playbackSource == PlaybackSource.LIVE) {
                BufferPresets.forLevel(appPreferences.bufferLevel())
            } else {
                val level = appPreferences.bufferLevel()
                // Buffer durations and byte target scale with the device's memory class.
                val memoryClass =
                    runCatching {
                        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass ?: 0
                    }.getOrDefault(0)
                val (baseSeconds, baseBytes) =
                    when {
                        memoryClass <= 0 -> 60 to 33554432
                        memoryClass <= 160 -> 30 to 16777216
                        memoryClass <= 256 -> 60 to 33554432
                        else -> 120 to 67108864
                    }
                // A quarter of the memory class converted to bytes; the division happens first, so
                // 130 becomes 32, which is 32 MiB. When the class is unknown, 48 MiB is used.
                val heapBudget = if (memoryClass > 0) memoryClass / 4 * 1048576 else 50331648
                // Level 0 gives scale 2, so maxSeconds and the byte target start from the base
                // values.
                val scale = level + 2
                val maxSeconds = baseSeconds * scale / 2
                val targetBytes = minOf(scale * baseBytes / 2, maxOf(baseBytes, heapBudget))
                // Worked example, memory class 192 and level 1: base is 60 s and 32 MiB, the
                // budget is 48 MiB, and scale is 3. That gives a maximum of 90 s, a target of 48
                // MiB, a minimum of min(45000, 45000) = 45000 ms, and playback thresholds of 5000
                // ms and 10000 ms after a rebuffer.
                DefaultLoadControl
                    .Builder()
                    .setBufferDurationsMs(
                        minOf(level * 15000 + 30000, maxSeconds * 500),
                        maxSeconds * 1000,
                        level * 2500 + 2500,
                        level * 5000 + 5000,
                    ).setTargetBufferBytes(targetBytes)
                    .setPrioritizeTimeOverSizeThresholds(false)
                    .build()
            }

        val exoPlayer =
            builder
                .setLoadControl(loadControl)
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .build()

        // Playback starts on its own as soon as the media is prepared.
        exoPlayer.setPlayWhenReady(true)

        exoPlayer.addAnalyticsListener(analyticsListener)

        return exoPlayer
    }

    /**
     * In ADDON mode this always asks loadChannel for the following item. For series it only acts
     * when an episode is playing and another episode follows it.
     */
    fun playNextEpisode() {
        if (playbackSource == PlaybackSource.ADDON) {
            loadChannel(channelIndex + 1)
            return
        }
        val index = currentEpisodeIndex
        if (index >= 0 && index + 1 < episodes.size) {
            viewModelScope.launch { playEpisode(currentEpisodeIndex + 1) }
        }
    }

    /**
     * Returns 0 when there is no session. An ongoing session is measured up to the current time,
     * and the result never goes below zero.
     */
    fun sessionElapsedMs(): Long {
        val session = playbackRepository.sessionTracker.currentSession.value ?: return 0L
        val endedAt = session.endedAtMs
        val end = endedAt ?: System.currentTimeMillis()
        return maxOf(end - session.startedAtMs, 0L)
    }
}
