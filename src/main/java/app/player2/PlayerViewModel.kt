/*
 * Backs a media player screen. It reads its navigation arguments from the saved state and picks a
 * playback engine from preferences: an ExoPlayer, the mpv library, or the path where isLive is
 * set. On the ExoPlayer path it attaches listeners for stats, tracks and events, then launches
 * loading tasks in viewModelScope while state flows carry UI state to the screen. Kotlin runs
 * property initializers and init blocks in declaration order, so isLive and isMpv must be set in
 * the first init block before playerState's initializer reads them. Companion helpers build track
 * labels, turn errors into user text, clean titles and stop an active recording.
 */
package app.player2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.ColorInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.VideoSize
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import app.player.LoadControlFactory
import app.recording.TappingDataSourceFactory
import app.sync2.EpgSyncManager
import app.core.AppPreferences
import app.recording.RecordingStorage
import okhttp3.OkHttpClient as HttpClient
import app.recording.RecordingScheduler
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.playlist.PlaylistRepository
import app.sync2.AddonClient
import app.sync2.AddonStream
import app.sync2.IntroSegmentsLoader
import app.sync2.RemoteSubtitle
import com.brivetor.app.data.local.entity.RecordingEntity
import app.sync2.CustomGroupRepository
import app.sync2.DeviceActivator
import app.sync2.DiagnosticsReporter
import app.sync2.IntroDbRepository
import app.sync2.ItemType
import app.sync2.LibraryRepository
import app.sync2.TmdbRepository as MetadataRepository
import app.sync2.SegmentType
import app.sync2.SessionRegistry
import app.sync2.SkippableSegment
import app.sync2.SubtitleRepository
import app.sync2.TrackRepository
import app.sync2.TraktRepository
import app.sync2.TvmazeShowResolver
import app.sync2.WatchProgressSyncRepository
import app.sync2.isUsable
import app.sync2.findTmdbIdByImdbId
import app.sync2.getImdbId
import app.sync2.searchTmdbId
import com.brivetor.app.R
import data.reminder.ReminderRepository
import dev.jdtech.mpv.MPVLib
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.LinkedHashSet
import java.util.Locale
import java.util.regex.Pattern
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.Episode
import app.recording.ConnectionLimitException
import app.recording.NoPlaylistException
import app.recording.NotEnoughSpaceException
import app.recording.RecordingConflictException
import app.sync2.ChannelRepository

/**
 * savedStateHandle is not a property: it is read only while properties are built, to pull out the
 * navigation arguments.
 */
class PlayerViewModel(
    private val context: Context,
    private val okHttpClient: HttpClient,
    private val playlistRepository: PlaylistRepository,
    private val epgRepository: EpgSyncManager,
    private val metadataRepository: MetadataRepository,
    private val tvmazeRepository: TvmazeShowResolver,
    internal val subtitleRepository: SubtitleRepository,
    private val subSourceRepository: TrackRepository,
    private val appPreferences: AppPreferences,
    private val activationRepository: Lazy<DeviceActivator>,
    private val livePlayerHolder: LivePlayer,
    private val providerConnectionGate: SessionRegistry,
    private val diagnosticsReporter: DiagnosticsReporter,
    private val watchProgressRepository: WatchProgressSyncRepository,
    private val traktRepository: TraktRepository,
    private val libraryRepository: LibraryRepository,
    private val introDbRepository: IntroDbRepository,
    private val addonRepository: AddonClient,
    internal val mpv: PlayerEngine,
    private val customGroupRepository: CustomGroupRepository,
    private val recordingRepository: RecordingScheduler,
    internal val timeshiftBuffer: TimeshiftBuffer,
    private val reminderRepository: ReminderRepository,
    private val appScope: CoroutineScope,
    private val networkShare: SmbRecordingStorage,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    // Collaborators and settings that the screen's parts read but the DI code does not hand in.
    private val playbackCrashHandler = PlaybackCrashHandler
    private var providerName: String = ""
    private var isOfflinePlayback: Boolean = false
    private var resizeMode: Int = 0

    var nextUpShown = false
    private var currentStreamHash: String? = null
    private var lastErrorAt = 0L
    private var currentEpisodeName: String? = null
    private var pendingSeason: Int? = null
    private var pendingEpisode: Int? = null
    private var pendingTrack: Int? = null
    private var lastRetryAt = 0L
    private var channelBadgeState: Any? = null
    private var isMuted = false
    private var lastAutoAdvanceMediaId: String? = null
    internal var recordingPlayer: ExoPlayer? = null
    private var mpvRecordingStartMs = 0L
    private var recordingPlayerStartMs = 0L
    private var langAppliedForStream: String? = null
    private var recordingJob: Job? = null
    @Volatile
    private var isStoppingRecording = false
    private var bufferedPosition = 0L
    private var progressJob: Job? = null
    private var failureCount = 0
    private var pendingResult: Job? = null
    private var retryCount = 0
    private var resumeFromMs: Long? = null
    internal var retryJob: Job? = null
    private var startedAt = 0L
    private var lastProgressSaveMs = 0L
    private var isCapturingStream = false
    private var hasStarted = false

    private var streamUrl: String = ""

    /**
     * checkNotNull throws IllegalStateException when an argument is missing, so the view model
     * cannot be built without a playlist id, content type and content id.
     */
    private val playlistId: Long = checkNotNull(savedStateHandle.get<Long>("playlistId"))
    /**
     * valueOf throws IllegalArgumentException for any name that is not a ContentType constant.
     */
    private val contentType: ContentType = ContentType.valueOf(checkNotNull(savedStateHandle.get<String>("contentType")))
    /**
     * The id arrives URL-encoded; URLDecoder turns "%20" and "+" into spaces, so "a+b%2Fc" becomes
     * "a b/c".
     */
    private val contentId: String = URLDecoder.decode(checkNotNull(savedStateHandle.get<String>("contentId")), "UTF-8")
    /**
     * A missing catchup bound reads as 0 rather than null.
     */
    private val catchupStartMs: Long = savedStateHandle.get<Long>("catchupStart") ?: 0L
    private val catchupEndMs: Long = savedStateHandle.get<Long>("catchupEnd") ?: 0L
    private val catchupTitle: String = URLDecoder.decode(savedStateHandle.get<String>("catchupTitle") ?: "", "UTF-8")
    private var imdbId: String? = savedStateHandle.get<String>("imdb") ?: ""
    private val passedImdbId: String = imdbId ?: ""
    val minBitrate: Int = savedStateHandle.get<Int>("sn") ?: 0
    var episodeNumber: Int = savedStateHandle.get<Int>("ep") ?: 0
    var isFirstStart: Boolean = savedStateHandle.get<Boolean>("restart") ?: false
    private val currentGroupId: String = URLDecoder.decode(savedStateHandle.get<String>("group") ?: "", "UTF-8")
    internal val uiState = MutableStateFlow(PlayerUiState())
    val uiStateObs: StateFlow<PlayerUiState> = uiState.asStateFlow()
    private val formatCache = FormatStringCache()

    private val untracked = AnalyticsHolder().apply { scope = viewModelScope }

    val isLive: Boolean
    private var isMpv: Boolean

    init {
        // Live content and on-demand content each have their own engine preference.
        val engine = if (contentType == ContentType.LIVE) appPreferences.livePlayerEngine() else appPreferences.vodPlayerEngine()
        // isLive is true only for the exact engine value "ANDROID". A RECORDING whose engine
        // preference is "MPV" gets false for both flags and so falls to the ExoPlayer path.
        isLive = engine == "ANDROID"
        isMpv = engine == "MPV" && contentType != ContentType.RECORDING
    }

    /**
     * A preference of " hd, fhd ,," becomes ["HD", "FHD"]. Locale.ROOT keeps upper-casing
     * independent of the device language, for example the Turkish dotted i.
     */
    private val subtitleLanguages: List<String> = appPreferences.subtitleLanguages().split(",").map { it.trim().uppercase(Locale.ROOT) }.filterNot { it.isBlank() }
    private val calibratedPlaybackSpeed: Float = parseSpeed(appPreferences.playbackSpeed())
    private val sizeLevel: Int = parseSize(appPreferences.sizeSetting())
    /**
     * Parsed the same way as subtitleLanguages, so " en,de " becomes ["EN", "DE"].
     */
    private val audioLanguages: List<String> = appPreferences.audioLanguages().split(",").map { it.trim().uppercase(Locale.ROOT) }.filterNot { it.isBlank() }
    private var metadata: Map<Any, Any> = emptyMap()
    private val triedSources = LinkedHashSet<Any>()

    // A live stream on the ExoPlayer path takes over the player kept by the live holder.
    private val allowAdoption: Boolean = !isLive && !isMpv && contentType == ContentType.LIVE
    private val analyticsListener = object : AnalyticsListener {
        override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
            videoDecoderName = decoderName
        }
    }
    /**
     * Holds null on the mpv and isLive paths. An adopted live player is resumed and claimed from
     * the holder; any other case builds a fresh player. It is Compose state, so swapping the
     * player, as stopPlayback does, is observed by the UI. playUrl uses a non-null value here to
     * pick the ExoPlayer path over mpv or MediaPlayer.
     */
    private val playerState: MutableState<ExoPlayer?> = mutableStateOf(
        if (isLive || isMpv) null else if (allowAdoption) livePlayerHolder.acquirePlayer().also { livePlayerHolder.resume(); livePlayerHolder.claim() } else createPlayer(false)
    )
    private var isRetry = true
    private var availableStreams: List<String> = emptyList()
    /**
     * Tags the stats listener with the engine in use, together with the content type name.
     */
    private val mediaId: String = if (isMpv) "mpv" else if (isLive) "android" else "exo"
    /**
     * fallbackToExoPlayer re-arms this collector for each new ExoPlayer and routes its text into
     * statusText.
     */
    private val statsCollector = PlaybackStatsCollector()
    private val statusText = MutableStateFlow("")
    private val bufferingFlow: StateFlow<String> = statusText.asStateFlow()
    /**
     * WhileSubscribed(5000) keeps the database query running for five seconds after the last
     * collector leaves; collectors see an empty list until the first emission.
     */
    private val recordings: StateFlow<List<Any>> = recordingRepository.recordingDao.observeActiveRecordings().map { (it as? List<*>)?.filterNotNull() ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())
    private val recordingError = MutableStateFlow<String?>(null)
    private val recordingErrorFlow: StateFlow<String?> = recordingError.asStateFlow()
    private val episodeStateFlow = MutableStateFlow<Any?>(null)
    private val eventChannel: StateFlow<Any?> = episodeStateFlow.asStateFlow()
    var contentName: String = ""
    private var channels: List<Channel> = emptyList()
    private var channelIndex = -1
    private var resumePositionMs = -1L
    private val positionTracker = PositionTracker().apply {
        lastPositionMs = -1L
        lastUpdateMs = -1L
    }
    private var audioTrackOptions: List<Any> = emptyList()
    private var audioTrackIndex = -1
    private var subtitleTrackOptions: List<Any> = emptyList()
    private var subtitleTrackIndex = -1
    private val playerListener = PlayerEventListener(this)
    private var favoriteIds: Set<Any> = emptySet()
    private var playbackSpeed: Float = 1.0f

    init {
        // Copies caption styling from preferences; the opacity percent is scaled to a fraction, so
        // 80 becomes 0.8f.
        uiState.value = uiState.value.copy(
            calibratedPlaybackSpeed = calibratedPlaybackSpeed,
            sizeLevel = sizeLevel,
            outline = appPreferences.outline(),
            color = appPreferences.color(),
            opacity = appPreferences.opacityPercent() / 100.0f,
            subtitlePosition = appPreferences.position()
        )
        currentPlayer()?.addListener(playerListener)
        if (allowAdoption) {
            // Only an adopted player gets the analytics listener, while every player gets the
            // event listener.
            currentPlayer()?.addAnalyticsListener(analyticsListener)
        }
        // The counters are reset before the stats listener is attached, so the figures cover this
        // session only. elapsedRealtime is monotonic and does not jump when the wall clock
        // changes.
        currentPlayer()?.let { player ->
            val speed = 1.0f
            playbackSpeed = speed
            statsCollector.onUpdate = { text -> statusText.value = text }
            statsCollector.startTimeMs = SystemClock.elapsedRealtime()
            statsCollector.loadedBytes = 0L
            statsCollector.loadTimeMs = 0L
            statsCollector.droppedFrames = 0L
            statsCollector.rebufferCount = 0L
            statsCollector.player = player
            player.addAnalyticsListener(statsCollector)
            // Reads the tracks and size the player already has, so values known before the
            // listeners were attached show without waiting for a change event.
            updateTracks(player.currentTracks)
            val videoSize = player.videoSize
            // A zero width or height means the size is not known yet. A 1920x1080 video sets
            // resolution "1920x1080" and an aspect ratio of about 1.78; resolution stays null
            // while an override is set.
            val size = if (videoSize.width > 0 && videoSize.height > 0) videoSize else null
            if (size != null) {
                uiState.update {
                    it.copy(
                        resolution = if (it.resolutionOverride != null) null else "${size.width}x${size.height}",
                        aspectRatio = size.width.toFloat() / size.height
                    )
                }
            }
        }
        uiState.value = uiState.value.copy(usesAndroidPlayer = isLive)
        // The load and observe tasks always start; the channel task below starts only for LIVE
        // content. The load is posted to the main thread, so that it runs once every field below is set.
        viewModelScope.launch(Dispatchers.Main) { initialLoad() }

        if (contentType == ContentType.LIVE) {
            viewModelScope.launch { loadLiveChannels() }
        }
        viewModelScope.launch { observeRecordings() }
    }

    private var audioSelection: Any = emptyList<Any>()
    private var subtitleSelection: Any = emptyList<Any>()
    private val eventQueue = ArrayDeque<Any>()
    private val eventObservers = LinkedHashSet<Any>()
    private val infoState = MutableStateFlow<Any?>(null)
    val mpvEvents: StateFlow<Any?> = infoState.asStateFlow()
    /**
     * A buffer of one lets a single event wait for a slow collector, so an emit need not suspend.
     */
    private val mediaEventFlow = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    private val eventFlow: SharedFlow<Any> = mediaEventFlow
    private val bufferingState = MutableStateFlow(false)
    private val audioTrack: StateFlow<Boolean> = bufferingState.asStateFlow()
    private var volumeLevel: Float = 1.0f
    private var lastCheckMs = -1L

    /*
     * Holds the state of one player screen as a ViewModel: the services it needs come in through the
     * constructor, shared lookup tables sit in the companion object, and everything else is mutable
     * per-instance fields. Several fields can reference a player (an ExoPlayer, a MediaPlayer, and the
     * MpvEngine backend chosen through isMpv), next to track indices, stream URLs, catch-up bounds and
     * timing values. Jobs are kept in nullable fields, so null means none is held. Only
     * isExtractionReady and waitingForReplacement are @Volatile, so only those two flags are written
     * for reading across threads without further locking.
     */

    var description: String? = null
    var playRequested: Boolean = false
    var codecName: String? = null
    var isTimeshift: Boolean = false
    var lastQuery: String? = null
    var absoluteEpisodeNumber: Int? = null
    /**
     * This MediaPlayer sits next to exoPlayer, mpv and the isMpv flag, so more than one kind
     * of player can be referenced; check which one is set before using it.
     */
    var mediaPlayer: MediaPlayer? = null
    var isBuffering: Boolean = false
    var seasonNumber: Int = minBitrate
    @set:JvmName("assignSurface")
    var surface: Surface? = null
    var baseOffset: Long = 0L
    var hasCatchup: Boolean = false
    var ended: Boolean = false
    var episodeId: String? = null
    var lastPositionMs: Long = 0L
    var fetchTimeMs: Long = 0L
    var audioTrackId: Int? = null
    var hdrEnabled: Boolean = false
    var channelIcon: String? = null
    var preferredQuality: String? = null
    var bufferingTracks: Int? = null
    @set:JvmName("assignPlaying")
    var isPlaying: Boolean = false
    var resumePrompted: Boolean = false
    var resumePosition: Long? = null
    var videoTrackIndex: Int? = null
    var bookmarkPosition: Long? = null
    var pendingAction: PlaybackAction? = null
    var predictiveJob: Job? = null
    var ducking: Boolean = false
    var seekJob: Job? = null
    var channelName: String? = null
    var channelKey: String? = null
    var playlistName: String? = null
    var pendingGroupId: Int? = null
    var autoResyncJob: Job? = null
    var seekTargetMs: Long? = null
    var dimmed: Boolean = false
    var recoveryJob: Job? = null
    @get:JvmName("exoPlayerField")
    var exoPlayer: ExoPlayer? = null
    var bufferAheadMs: Long = 0L
    /**
     * durationUs is in microseconds, while durationMs below is in milliseconds: 90,000 ms is
     * 90,000,000 us, so never copy one into the other without converting.
     */
    var durationUs: Long = 0L
    var dtsDetected: Boolean = false
    var lastBufferStartMs: Long = 0L
    var isDolbyVisionSupported: Boolean = false
    var preferredAudioLang: String? = null
    var epgJob: Job? = null
    @Volatile
    var isExtractionReady: Boolean = false
    var preWarmJob: Job? = null
    var bufferedPositionMs: Long = 0L
    var loadJob: Job? = null
    var playbackStartMs: Long = 0L
    var fadingOut: Boolean = false
    var isResumeEnabled: Boolean = false
    var preferredSubtitleLang: String? = null
    var connectivityJob: Job? = null
    var isSubtitleEnabled: Boolean = false
    var selectedGroupId: Int = 0
    var cancelToken: CompletableDeferred<RecordingStopChoice>? = null
    /**
     * A WeakReference does not keep its target alive, so get() can return null once the target has
     * been collected.
     */
    var liveExitAction: WeakReference<*>? = null
    var playbackError: PlaybackException? = null
    var dirty: Boolean = false
    var lastUrl: String? = null
    @Volatile
    var waitingForReplacement: Boolean = false
    var adsEnabled: Boolean = false
    var pendingSeekMs: Long? = null
    var currentStreamUrl: String? = null
    var playDelayMs: Long = 0L
    var watchdogJob: Job? = null
    var resolvedTitleId: String? = null
    var bufferedMs: Long = 0L
    var videoEpid: String? = null
    var subtitleDelayMs: Int = 0
    var encoding: String? = null
    var lastMpvSeekPositionMs: Long = 0L
    var durationMs: Long = 0L
    var episodeListLoading: Boolean = false
    /**
     * This starts at 0f rather than 1f, and so does playbackSpeed, so any code that reads either
     * one before it is set sees zero.
     */
    var baseSpeed: Float = 0f
    var hasAudio: Boolean = false
    var bufferStart: Long = 0L
    var forceSubtitles: Boolean = false
    var heartbeatJob: Job? = null
    var isProbing: Boolean = false
    var errorMessage: String? = null
    var latestStreamUrl: String? = null
    var trackRefreshJob: Job? = null
    var overlayDismissJob: Job? = null
    var preferredGroup: String? = null
    val sessionStartMs: Long = System.currentTimeMillis()
    val watchdogIntervalMs: Long = 5_000L
    val retryDelayMs: Long = 2_000L
    val serverName: String = ""
    val sessionHash: String = java.util.UUID.randomUUID().toString()
    val maxRetries: Int = 5
    val maxWatchdogRecoveries: Int = 3
    var consentLoaded: Boolean = false
    val cacheKey: String = "$playlistId:$contentId"
    /**
     * The event holders come in pairs of a MutableStateFlow<Any?> and a StateFlow<Any?> with matching names:
     * stateFlow/statsFlow, eventChannel/eventFlow, errorEvents/errorEventFlow,
     * speedFlow/speedEvents, overlayVisibility/overlayVisibilityFlow and
     * episodeState/episodeStateFlow.
     */
    val stateFlow: MutableStateFlow<Any?> = MutableStateFlow(null)
    val statsFlow: StateFlow<Any?> = stateFlow.asStateFlow()
    val analyticsHolder: AnalyticsHolder = AnalyticsHolder().apply { scope = viewModelScope }
    val bingeWatchEnabled: Boolean = appPreferences.sharedPreferences.getBoolean("auto_play_next_episode", true)
    /**
     * failovers is an ArrayList, so it keeps duplicates and order. attemptedUrls is a
     * LinkedHashSet, so adding the same URL twice leaves one entry at its first position.
     */
    val failovers: ArrayList<String> = ArrayList()
    val defaultSpeed: Float = 1f
    val maxDecodeFailures: Int = 3
    val dynamicSubs: ArrayList<Any?> = ArrayList()
    /**
     * Because the map is star-projected, keys and values read from it come out as Any? and must be
     * cast before use.
     */
    var headers: Map<*, *>? = null
    val attemptedUrls: LinkedHashSet<String> = LinkedHashSet()
    val repeatEnabled: Boolean = false
    var bufferingListener: Job? = null
    var hasVideo: Boolean = false
    val displayName: String = ""
    val streamEvents: MutableSharedFlow<Any?> = MutableSharedFlow(extraBufferCapacity = 1)
    val playerStateFlow: StateFlow<Any?> = stateFlow
    val errorEvents: MutableStateFlow<Any?> = MutableStateFlow(null)
    val errorEventFlow: StateFlow<Any?> = errorEvents.asStateFlow()
    val speedFlow: MutableStateFlow<Any?> = MutableStateFlow(null)
    val speedEvents: StateFlow<Any?> = speedFlow.asStateFlow()
    var audioTracks: List<Any?>? = null
    var elapsedMs: Long = 0L
    var availableSubtitles: List<Any?>? = null
    /**
     * currentEpisodeIndex can point into episodes only while episodes is non-null and the index is
     * below its size, since it starts at 0 even when the list is null.
     */
    var currentEpisodeIndex: Int = 0
    var episodes: List<Episode> = emptyList()
    var attemptCount: Int = 0
    val playlistSettings: Any? = null
    var activeSurfaces: Set<*>? = null
    var measuredFps: Float = 0f
    var lastTracks: Any? = null
    var streamLatency: Any? = null
    val pendingQueue: ArrayDeque<Any?> = ArrayDeque()
    /**
     * Like attemptedUrls, this set ignores repeats and keeps first-insertion order, so each notice
     * string is stored once.
     */
    val shownNotices: LinkedHashSet<String> = LinkedHashSet()
    val overlayVisibility: MutableStateFlow<Any?> = MutableStateFlow(null)
    val overlayVisibilityFlow: StateFlow<Any?> = overlayVisibility.asStateFlow()
    val closeRequests: MutableSharedFlow<Any?> = MutableSharedFlow(extraBufferCapacity = 1)
    val messageEvents: MutableSharedFlow<Any?> = MutableSharedFlow(extraBufferCapacity = 1)
    val episodeState: MutableStateFlow<Any?> = MutableStateFlow(null)
    /*
     * Keeps the player screen's state in StateFlows and holds the rules for what plays next and what
     * is kept afterwards. For live lists it resolves the current channel's stream URL from `channels`
     * and `channelIndex`, and from the third failed attempt it alternates between the .ts and .m3u8
     * forms using `attemptCount`. The subtitle prompt pairs `_subtitleState` with a
     * CompletableDeferred that the screen completes with the viewer's answer, and an exit answer is
     * signalled through a SharedFlow. Near the end of playback, the continue-watching entry is cleared
     * for a movie, or for a series once every episode is watched. Media3 playback errors are classed
     * as auth failures by HTTP response code.
     */
    /*
     * Holds the state the player screen needs while it is open.
     */
    /**
     * Backing state for the screen. `resolveChannelUrl` reads `isCatchup` from it, and catchup
     * playback never resolves a live channel URL.
     */
    internal val _uiState: MutableStateFlow<PlayerUiState> get() = uiState
    // Series whose episodes are checked when playback nears the end.
    private var seriesId: String? = null

    private var started = false
    private var prepared = false
    private var pendingSeekIndex: Int? = null
    private var startedAtMs = 0L
    private var bufferingSinceMs = 0L
    private var lastSavedAtMs = 0L

    private var _headers: Map<String, String>? = null

    /** Request headers for the current stream, if any. */
    val requestHeaders: Map<String, String>? get() = _headers

    private val _errorState = MutableStateFlow<String?>(null)
    private val _durationMs = MutableStateFlow(0L)
    private var currentSeasonNumber = 1
    private var infoRefreshJob: kotlinx.coroutines.Job? = null
    private var languageRefreshJob: kotlinx.coroutines.Job? = null
    private val _subtitleState = MutableStateFlow<Subtitle?>(null)
    val subtitleState: StateFlow<Subtitle?> get() = _subtitleState

    // Completed by the screen with the viewer's answer to the shown subtitle prompt.
    private var subtitleChoice: CompletableDeferred<SubtitleChoice>? = null
    private var readySignal: CompletableDeferred<Unit>? = null

    // Fires when the viewer declines the subtitle prompt and leaves playback.
    private val bitrateRange = MutableSharedFlow<Unit>()

    private var durationMs2 = 0
    private fun string(resId: Int): String = context.getString(resId)

    /**
     * Shows the pending subtitle prompt, if any, and waits for the viewer's answer.
     * Returns false when the viewer chose to leave playback.
     */
    private suspend fun askSubtitleChoice(): Boolean {
        // A null subtitle means there is nothing to ask, so playback goes on as if the viewer had
        // skipped.
        val subtitle = loadSubtitle(true) ?: return true
        val answer = CompletableDeferred<SubtitleChoice>()
        // The deferred is stored before the state is published, so the screen finds it ready to
        // complete as soon as it sees the subtitle.
        subtitleChoice = answer
        _subtitleState.value = subtitle
        // Suspends until the screen completes the deferred. If it never does, this coroutine stays
        // suspended until it is cancelled.
        return when (answer.await()) {
            SubtitleChoice.APPLY -> {
                applySubtitle()
                true
            }
            SubtitleChoice.SKIP -> true
            SubtitleChoice.EXIT -> {
                bitrateRange.tryEmit(Unit)
                false
            }
        }
    }

    /**
     * Once 90 % has been played, drops the title from continue-watching; a series only
     * when every one of its episodes has been watched.
     */
    private suspend fun clearContinueWatchingIfFinished(
        positionMs: Long,
        totalMs: Long,
    ) {
        // Returns early when the duration is unknown or too little has been played. Example: with
        // totalMs 3,600,000 the threshold is 3,240,000, so a position of 3,000,000 leaves the
        // entry in place.
        if (totalMs <= 0L || positionMs < totalMs * 0.9) return
        when (contentType) {
            ContentType.MOVIE -> {
                libraryRepository.removeContinueWatching(libraryRepository.continueWatchingKey(playlistId, ItemType.MOVIE, title))
            }
            ContentType.EPISODE -> {
                // Without a known series there is nothing to check, so the entry is kept.
                val series = seriesId ?: return
                // If `playlistRepository` is not a ChannelRepository, the cast throws inside
                // `runCatching`. That case and a failed fetch both end the method without removing
                // anything.
                val episodes =
                    runCatching { (playlistRepository as ChannelRepository).seriesEpisodes(playlistId, series) }
                        .getOrElse { return }
                // Required because `all` on an empty list is true, which would clear the entry for
                // a series with no episodes.
                if (episodes.isEmpty()) return
                val watched = watchProgressRepository.getWatchedContentIds(series)
                if (!episodes.all { it.id in watched }) return
                libraryRepository.removeContinueWatching(libraryRepository.continueWatchingKey(playlistId, ItemType.SERIES, series))
            }
            else -> Unit
        }
    }

    /** Resolves the URL of the current channel of a live list. */
    private suspend fun resolveChannelUrl(): String? {
        if (!isLiveContent() || _uiState.value.isCatchup) return null
        val channel = channels.getOrNull(channelIndex) ?: return null
        // A null stream URL from the repository ends resolution with null.
        var url = coroutineScope { playlistRepository.streamUrl(channel) } ?: return null
        // After repeated failures, every other attempt asks for the other stream format.
        if (attemptCount >= 3) {
            // Example: with `attemptCount` 4, "live/7.ts" becomes "live/7.m3u8". With 3 or 5 the
            // .ts URL is kept. A URL with any other ending is returned unchanged, whatever the
            // count.
            val alternate =
                if (url.endsWith(".ts", ignoreCase = true)) {
                    // `dropLast(3)` strips ".ts", and `dropLast(5)` below strips ".m3u8", before
                    // the other extension is appended.
                    url.dropLast(3) + ".m3u8"
                } else if (url.endsWith(".m3u8", ignoreCase = true)) {
                    url.dropLast(5) + ".ts"
                } else {
                    return url
                }
            if (attemptCount % 2 == 0) {
                Log.i("PlayerEngine", "asking the panel for the other form: ." + alternate.substringAfterLast('.'))
                url = alternate
            }
        }
        return url
    }

    private fun isAuthError(error: PlaybackException): Boolean {
        // Only an InvalidResponseCodeException cause carries a response code. Any other cause, or
        // no cause, counts as not an auth error.
        val invalidResponse = error.cause as? HttpDataSource.InvalidResponseCodeException
        return if (invalidResponse != null) {
            invalidResponse.responseCode in authErrorCodes
        } else {
            false
        }
    }

    /**
     * Resolves the stream URL (directly, or through the addon sources), looks up the IMDb id,
     * loads subtitles and starts playback.
     */
    private suspend fun loadStreams() {
        // The content id is used as the stream URL, and a blank one ends loading with a no-sources
        // error before anything else is tried.
        var streamUrl = contentId
        if (streamUrl.isBlank()) {
            uiState.value = uiState.value.copy(
                isLoading = false,
                errorMessage = context.getString(R.string.no_sources_found)
            )
            return
        }
        // An id that does not start with "http" in any case is resolved into a URL through the
        // addon sources, and that source's name is kept for saving later.
        if (!streamUrl.startsWith("http", ignoreCase = true)) {
            uiState.value = uiState.value.copy(loadingMessage = context.getString(R.string.finding_streams))

            // Any failure from getStreams becomes an empty list, so selectSource alone decides
            // whether a source exists.
            val streams = runCatching {
                var lookupId = passedImdbId
                if (lookupId.isBlank()) {
                    // Without a passed IMDb id, the lookup id is the part before the first colon,
                    // so "tt123:1:2" becomes "tt123", and an id with no colon is used whole.
                    lookupId = streamUrl.substringBefore(":")
                }
                addonRepository.getStreams(
                    lookupId,
                    seasonNumber > 0,
                    seasonNumber.takeIf { it > 0 },
                    episodeNumber.takeIf { it > 0 }
                )
            }.getOrDefault(emptyList())

            // Prefer the source the user picked last time for this content
            val savedSource = preferences.sharedPreferences.getString("addon_source_" + sourceKey(), null)
            // A blank saved value counts as no preference.
            val preferredSource = if (savedSource == null || savedSource.isBlank()) null else savedSource
            val source = addonRepository.selectSource(preferredSource, streams)
            if (source == null) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = context.getString(R.string.no_sources_found)
                )
                return
            }
            sourceName = source.label.ifBlank { source.name }
            streamUrl = source.url
        }

        // Strip the " · S1E2"-style episode suffix from the title
        val baseTitle = title.substringBefore(" \u00b7 S").trim()
        var imdb = ""
        val passed = passedImdbId
        if (!passed.isBlank()) {
            imdb = passed
        } else if (!baseTitle.isBlank()) {
            // The title lookup is capped at 2500 ms, and a timeout or null result leaves imdb
            // empty.
            val found = withTimeoutOrNull(2500L) { lookupImdbId(baseTitle) }
            if (found != null) {
                imdb = found
            }
        }

        // Because && binds tighter than ||, subtitles are skipped when there is no IMDb id, or
        // when there is no ExoPlayer and mpv is not in use.
        val subtitles = if (imdb.isBlank() || exoPlayer() == null && !useMpv) {
            emptyList()
        } else {
            uiState.value = uiState.value.copy(
                loadingMessage = context.getString(R.string.player_finding_subtitles),
                title = title,
                isBuffering = false
            )
            // A failed subtitle fetch, including one inside the child scope, yields an empty list,
            // so playback still starts.
            runCatching {
                coroutineScope {
                    fetchSubtitles(
                        imdb,
                        seasonNumber > 0,
                        seasonNumber.takeIf { it > 0 },
                        episodeNumber.takeIf { it > 0 }
                    )
                }
            }.getOrDefault(emptyList())
        }

        val engine = if (useMpv) "mpv" else "exo"
        Log.i(
            "AddonSources",
            "addon playback imdb=$imdb (passed=$passedImdbId) s=$seasonNumber e=$episodeNumber" +
                " subtitles=${subtitles.size} engine=$engine"
        )
        // Playback starts before title metadata arrives, and that metadata loads in its own
        // coroutine.
        startPlayback(streamUrl, subtitles)
        updateTitleInfo(baseTitle, seasonNumber > 0, null)
        val isSeries = seasonNumber > 0
        if (!baseTitle.isBlank()) {
            viewModelScope.launch { loadTitleMetadata(baseTitle, isSeries) }
        }
        playbackImdbId = imdb
        playbackSeason = seasonNumber
        playbackEpisode = episodeNumber
        // Only ids starting with "tt" are kept as imdbId, and a failure while resolving the TMDB
        // id leaves tmdbId null.
        val validImdbId = if (imdb.startsWith("tt")) imdb else null
        imdbId = validImdbId
        tmdbId = if (validImdbId == null) {
            null
        } else {
            runCatching { resolveTmdbId(validImdbId, seasonNumber > 0) }.getOrNull()
        }

        val season = seasonNumber
        val episode = episodeNumber
        // Series fields and movieTitle are set so that only one kind is filled at a time.
        if (season > 0) {
            showTitle = if (baseTitle.isBlank()) null else baseTitle
            currentSeason = season
            currentEpisode = episode
            movieTitle = null
        } else {
            movieTitle = if (baseTitle.isBlank()) null else baseTitle
            showTitle = null
            currentSeason = null
            currentEpisode = null
        }
        // The chosen source is saved under sourceKey() only when an IMDb id is known.
        if (!imdb.isBlank()) {
            preferences.saveAddonSource(sourceKey(), sourceName)
        }
        historyTitle = title
        historyPoster = uiState.value.posterUrl
        if (season > 0) {
            seriesImdbId = imdb
            seriesSeason = season
            seriesEpisode = episode
        }
        if (season > 0 && !imdb.isBlank()) {
            // Old segments and skip records are cleared before the new load starts, so segments
            // from the last episode are never applied; skipping is on by default.
            introImdbId = imdb
            introSegments = emptyMap()
            skippedSegments.clear()
            if (preferences.sharedPreferences.getBoolean("skip_intro_enabled", true)) {
                viewModelScope.launch { loadSkipSegments(imdb) }
            }
            if (!baseTitle.isBlank()) {
                viewModelScope.launch { loadEpisodeInfo(baseTitle) }
            }
        }
        // A pending track selection is applied only after startPlayback has been called.
        pendingSelection()?.let { applySelection(it) }

        val state = uiState.value
        val subtitlesEnabled = preferences.isSubtitlesEnabled()
        val subtitleBold = preferences.isSubtitleBold()
        // The stored scale is a percentage, so 120 becomes 1.2f.
        val subtitleScale = preferences.getSubtitleScale() / 100.0f
        val subtitleColor = preferences.getSubtitleColor()
        // One final copy clears loading and buffering and sets the resolved URL and subtitle
        // styling together.
        uiState.value = state.copy(
            isLoading = false,
            title = title,
            isBuffering = false,
            streamUrl = streamUrl,
            brightness = initialBrightness,
            volume = initialVolume,
            subtitlesEnabled = subtitlesEnabled,
            subtitleBold = subtitleBold,
            subtitleScale = subtitleScale,
            subtitleColor = subtitleColor
        )
    }

    /**
     * Disambiguate tracks with duplicate labels by appending a running number.
     */
    private fun disambiguateLabels(input: List<TrackOption>): List<TrackOption> {
        // Counts each label as it is met, so ["English", "English", "French", "English"] becomes
        // "English", "English (2)", "French", "English (3)", and the first of each label keeps its
        // name.
        val countMap = LinkedHashMap<String, Int>()
        return input.map { track ->
            val index = (countMap[track.label] ?: 0) + 1
            countMap[track.label] = index

            if (index == 1) track
            else track.copy(label = "${track.label} ($index)")
        }
    }

    private suspend fun fetchRecentItems(
        streamUrl: String,
        daysBack: Int
    ) = run {
        val now = System.currentTimeMillis()
        val safeDaysBack = daysBack.coerceAtLeast(1)
        val maxWindowDays = 2L
        // The window is daysBack clamped to between 1 and 2 days, at 86,400,000 ms per day, so 0
        // gives 1 day and 7 gives 2 days.
        val windowStart = now - (safeDaysBack.toLong().coerceAtMost(maxWindowDays) * 24L * 60L * 60_000L)
        // Keeps programmes that start after windowStart and no later than now, sorted by start
        // time from oldest to newest.
        epgRepository.loadChannelPrograms(streamUrl)
            .filter { it.startTime in ((windowStart + 1)..now) }
            .sortedBy { it.startTime }
    }
    /*
     * Loads one playlist item by playlistId and contentId, fills in series metadata from the playlist
     * and TVmaze lookups, and builds a sorted episode list that is published through _uiState. After
     * starting a background season prefetch, it hands the current episode to selectEpisode. Player
     * state lives in plain mutable fields shared by the view model's methods. Events go out through
     * playerEvents.
     */
    /*
     * playlistId and contentId pick the item that refreshChannelState loads; the other constructor
     * values are the sources it reads from.
     */

    var isResumeLossIgnoring = false

    var audioTrackSelectionOption: Int? = null

    var showId: Int? = null

    var playbackSession: Any? = null

    var seriesPlot: String? = null

    var overview: String? = null

    var contentTitle: String? = null

    var releaseYear: Int? = null

    var epgOffset: Int = 0

    var isPrepared = false

    var showImageUrl: String? = null

    var pendingTask: Job? = null

    var statusMessage: String? = null

    var startPosition = 0L

    var lastSavedPosition = 0L

    var showOverview: String? = null

    val recentItems = ArrayList<Any>()

    var episodeUrls: Map<*, *>? = null

    var selectedTrackIndex = 0

    var programs: List<*>? = null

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
        val episode = playlistRepository.getEpisode(playlistId, contentId)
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

        // Starts with the episode that matches contentId, or index 0.
        selectEpisode(currentEpisodeIndex)
    }
    /*
     * Drives a player screen by holding a single PlayerUiState flow that every shown method reads and
     * replaces, together with separate flows for one-off recording messages and recording conflicts.
     * Stored recordings are looked up by id and played from their file URI, and upcoming programmes
     * for a channel are read from the EPG sync manager. Recording starts try an mpv recorder first,
     * then either a separate engine connection or the live buffer, and turn each failure into a
     * message or a conflict prompt. Episode switches reset the per-episode fields, fetch subtitles and
     * intro markers, and publish the next-episode label.
     */
    /*
     * All collaborators come in through the constructor; the shown methods use context for string
     * resources, preferences for subtitle styling and the intro-skip toggle, recordingRepository for
     * recording lookups and starts, epgSyncManager for programmes and connectivity to check for a live
     * stream.
     */

    /**
     * Set by loadEpisode together with currentSeason and currentEpisode once subtitles have been
     * applied.
     */
    private var episodeShowId: String? = null
    /**
     * loadEpisode sets this back to false as its final step, after the new episode state has been
     * published.
     */
    private var isSwitchingEpisode: Boolean = false
    private var currentSeason: Int? = null
    private var currentEpisode: Int? = null
    private var lastStreamUrl: String? = null
    private var selectedAudioTrack: Int? = null
    /**
     * Written near the start of loadEpisode, before the subtitle search begins.
     */
    private var requestedSeason: Int? = null
    private var requestedEpisode: Int? = null
    private var session: Any? = null
    private var sourceName: String? = null
    private var backgroundJob: Job? = null
    private var isRefreshing: Boolean = false
    private var isSubtitlesOn: Boolean = false
    private var pendingStart: Job? = null
    private var lastBufferMs: Long = 0L
    private var lastSeekMs: Long = 0L
    private var episodeTitle: String? = null

    private val recordingId: String = contentId
    private val subtitleSize: Float = appPreferences.subtitleSizePercent() / 100f
    private val subtitlePosition: Int = appPreferences.position()
    /**
     * Replaced with an empty map at each episode switch, before loadIntroMarkers runs for the new
     * episode.
     */
    private var introMarkers: Map<*, *> = emptyMap<Any, Any>()
    /**
     * Cleared at each episode switch, so dismissals from the previous episode do not carry over.
     */
    private val dismissedMarkers = LinkedHashSet<String>()
    /**
     * When false, startRecording always opens its own engine connection and never records from the
     * live buffer.
     */
    private val recordFromLiveBuffer: Boolean = appPreferences.sharedPreferences.getBoolean("record_from_live_buffer", true)
    private val recordingMessage = MutableStateFlow<String?>(null)
    val state: StateFlow<PlayerUiState> = uiState.asStateFlow()
    val messages: StateFlow<String?> = recordingMessage.asStateFlow()
    private val recordingConflict: MutableStateFlow<RecordingConflictState?> = MutableStateFlow(null)
    private var items: List<*> = emptyList<Any>()
    private val overlayState: MutableStateFlow<*> = MutableStateFlow<Any?>(null)
    val events: MutableSharedFlow<*> = MutableSharedFlow<Any?>(extraBufferCapacity = 1)

    /**
     * A recordingId that does not parse as a Long gives a null recording, so the error branch runs
     * and no lookup is made.
     */
    private suspend fun refreshRecordingState() {
        val recording = recordingId.toLongOrNull()?.let { recordingRepository.recordingDao.getRecordingById(it) }
        val uri = recording?.fileUri

        if (recording != null && uri != null) {
            // Playback is started from the file URI before the UI state is replaced with the
            // recording's details.
            playUrl(uri, emptyList())
            val state = uiState.value
            val includeTypes = appPreferences.isNeverEnabled()
            val linearMode = appPreferences.isSubtitleBold()
            // The stored opacity is a percentage, scaled to a fraction here: for example, 75
            // becomes 0.75f.
            val rememberSearches = appPreferences.getSubtitleOpacity() / 100f
            val minTmdbContentRating = appPreferences.getSubtitleTextColor()
            uiState.value = state.copy(
                episodeListLoading = false,
                title = recording.title,
                subtitle = recording.channelName,
                logoUrl = recording.logoUrl,
                isLive = false,
                streamUrl = uri,
                subtitleSize = subtitleSize,
                subtitlePosition = subtitlePosition,
                includeTypes = includeTypes,
                linearMode = linearMode,
                rememberSearches = rememberSearches,
                minTmdbContentRating = minTmdbContentRating
            )
        } else {
            // Ends the loading state and shows a fixed error string; the title and stream URL are
            // left unchanged.
            uiState.value = uiState.value.copy(
                episodeListLoading = false,
                errorText = context.getString(R.string.player_recording_not_found)
            )
        }
    }

    // Programmes of the channel starting within the next 48 hours.
    private suspend fun loadRecentRecordings(channelId: String): List<EpgProgram> {
        val startTime = System.currentTimeMillis()
        // 172_800_000 ms is 48 hours. The filter is strict at the lower bound, so a programme
        // starting at exactly this millisecond is excluded, and the list comes back latest start
        // first.
        val endTime = startTime + 172_800_000L
        return epgRepository.loadChannelPrograms(channelId)
            .filter { it.startTime > startTime && it.startTime <= endTime }
            .sortedByDescending { it.startTime }
    }

    private suspend fun startRecording(state: PlayerUiState, streamUrl: String, force: Boolean) {
        val programme = state.currentProgramme
        // Every path records for a fixed four hours from now (14_400_000 ms), whatever the
        // programme's own end time.
        val endTime = System.currentTimeMillis() + 4 * 3_600_000L
        val streamId = state.streamId

        if (isMpv) {
            // This path needs a known streamId and a ready recorder. On success it returns at
            // once; on failure it only logs, and the code falls through to the paths below.
            if (streamId != null && backend.isInitialized) {
                val recordingName = resolveRecordingName(programme, state)
                val description = programme?.description
                val progressCallback = EngineHolder(backend)
                val result = recordingRepository.recordToFile(
                    playlistId, state.channelId ?: contentId, state.title, streamUrl,
                    state.logoUrl, recordingName ?: description, progressCallback, endTime
                )
                if (result.isSuccess) {
                    recordingMessage.value = context.getString(R.string.recording_started_from_stream)
                    return
                }
                Log.i("Recordings", "mpv would not record the stream it is playing; using its own connection")
            }
        }

        // A separate engine connection is used if live-buffer recording is off, if there is no
        // streamId, or if livePlayerHolder reports no stream for this playlist and streamId. Otherwise
        // the code below records from the live buffer.
        if (!recordFromLiveBuffer || streamId == null || !livePlayerHolder.hasStream(playlistId, streamId)) {
            val recordingName = resolveRecordingName(programme, state)
            val description = programme?.description
            val result = recordingRepository.scheduleLiveRecording(
                playlistId, state.channelId ?: contentId, state.title, streamUrl, state.logoUrl,
                recordingName, description,
                emptyMap(), endTime, force
            )
            val error = result.exceptionOrNull()
            // A null exception means success, so it maps to the success string; known storage and
            // connection errors each map to their own string.
            recordingMessage.value = when (error) {
                null -> context.getString(R.string.recording_started)
                is NoPlaylistException -> context.getString(R.string.recording_no_storage)
                is ConnectionLimitException -> context.getString(R.string.recording_connection_limit)
                is NotEnoughSpaceException -> context.getString(R.string.recording_no_space)
                is RecordingConflictException -> if (error.canReplace) {
                    // Let the user pick which recording to replace.
                    recordingConflict.value = RecordingConflictState(
                        error.conflictingTitles, true, error.maxRecordings, error.activeCount
                    )
                    // Clearing the message avoids showing a text message while the replace prompt
                    // is open.
                    null
                } else {
                    var titles = error.conflictingTitles.joinToString(", ")
                    if (titles.isBlank()) {
                        // If the conflict list is empty or joins to only whitespace, a fixed
                        // string stands in for the titles.
                        titles = context.getString(R.string.recording_conflict_others)
                    }
                    // The format string takes the recording limit first and the joined titles
                    // second.
                    context.getString(R.string.recording_limit_reached, error.maxRecordings, titles)
                }
                else -> error.message ?: context.getString(R.string.recording_start_failed)
            }
            return
        }

        val recordingName = resolveRecordingName(programme, state)
        val description = programme?.description
        val result = recordingRepository.recordFromPicture(
            playlistId, state.channelId ?: contentId, state.title, streamUrl, state.logoUrl,
            recordingName ?: description, endTime
        )
        // This path has no conflict branch, so a RecordingConflictException here shows its own
        // message or the generic fallback.
        val error = result.exceptionOrNull()
        recordingMessage.value = when (error) {
            null -> context.getString(R.string.recording_started_from_stream)

            is NoPlaylistException -> context.getString(R.string.recording_no_storage)
            is ConnectionLimitException -> context.getString(R.string.recording_connection_limit)
            is NotEnoughSpaceException -> context.getString(R.string.recording_no_space)
            else -> error.message ?: context.getString(R.string.recording_start_failed)
        }
    }

    private suspend fun loadEpisode(seriesTitle: String, showId: String, season: Int, episode: Int, streamUrl: String) {
        seasonNumber = season
        episodeNumber = episode
        setPlaying(false)
        requestedSeason = season
        requestedEpisode = episode
        // For example, seriesTitle "Show", season 2 and episode 5 give "Show · S2 E5".
        val initialTitle = "$seriesTitle \u00B7 S$season E$episode"

        // Because && binds tighter, subtitles are skipped when showId is blank, or when there is
        // no ExoPlayer and mpv is not in use.
        val subtitles = if (showId.isBlank() || exoPlayer() == null && !isMpv) {
            emptyList()
        } else {
            uiState.update {
                it.copy(
                    error = context.getString(R.string.player_finding_subtitles),
                    title = initialTitle
                )
            }
            // Any failure in the search gives an empty list, so the episode still loads, just
            // without subtitles.
            runCatching {
                coroutineScope { searchSubtitles(showId, true, season, episode) }
            }.getOrDefault(emptyList())
        }

        applySubtitles(streamUrl, subtitles)
        episodeTitle = initialTitle
        episodeShowId = showId
        currentSeason = season
        currentEpisode = episode
        appPreferences.getSubtitleScale(contentKey(), sourceName)
        introMarkers = emptyMap<Any, Any>()
        dismissedMarkers.clear()
        // The intro-skip setting defaults to true, and the markers load in a separate coroutine so
        // they do not delay the rest of the switch.
        if (appPreferences.prefs.getBoolean("skip_intro_enabled", true)) {
            viewModelScope.launch { loadIntroMarkers(showId, season, episode) }
        }

        // With episodes [(1,1),(1,2)] and index 0, next is (1,2) and the label is "S1 · E2"; at
        // index 1 next is null and hasNextEpisode becomes false.
        val next = episodes.getOrNull(currentEpisodeIndex + 1)
        uiState.update {
            it.copy(
                episodeListLoading = false,
                title = initialTitle,
                streamUrl = streamUrl,
                positionMs = 0L,
                hasNextEpisode = next != null,
                nextEpisodeLabel = if (next != null) "S${next.seasonNumber} \u00B7 E${next.episodeNumber}" else null,

                showUpNext = false
            )
        }
        isSwitchingEpisode = false
    }

    // Prefers the current programme's title, falling back to the channel title.
    private fun resolveRecordingName(programme: EpgProgram?, state: PlayerUiState): String? {
        val programmeTitle = programme?.title
        // A null or blank programme title falls back to the state title, which may itself be null.
        if (programmeTitle != null && !programmeTitle.isBlank()) return programmeTitle
        return state.title
    }
    /*
     * Drives one playback session across three engines: the mpv backend when isMpv is set, an
     * ExoPlayer, or an Android MediaPlayer when isAutoPlayEnabled is set. It publishes everything the
     * screen shows through a single PlayerUiState StateFlow. Public methods read and update the
     * mutable fields below, then hand the slow work to suspending blocks launched on viewModelScope.
     * Each long-running job is kept in a field so that starting a new one can cancel the old one
     * first. Retry counters, the pending seek target and the timeshift markers carry state from one
     * call to the next, so the order of calls changes the outcome.
     */

    private val playbackStateFlow: StateFlow<*> = uiState.asStateFlow()

    private val errorFlow: StateFlow<*> = recordingErrorFlow

    private val infoFlow: StateFlow<*> = mpvEvents

    private val tracksFlow: StateFlow<*> = audioTrack

    private val defaultTitle: String = contentId
    private val mediaSession: Any? = null
    private val isTv: Boolean = context.packageManager.hasSystemFeature("android.software.leanback")
    private val timeshiftCapable: Boolean = contentType == ContentType.LIVE
    internal val sessionId: String = sessionHash
    private val interactionTracker = InteractionTracker()

    private var title: String = catchupTitle
    private var isLiveEdge = false

    private var tracks: List<*>? = null
    private var currentChannelIndex = 0
    private var timeshiftJob: Job? = null
    private var reportJob: Job? = null
    /**
     * Start of the timeshift window; seekTimeshift uses the current time in its place when this is
     * null.
     */
    internal var bufferStartMs: Long? = null
    private var lastPlayStart: Long? = null
    private var streamName: String? = null
    private var preferredLanguage: String? = null
    private var videoWidth: Int? = null
    private var videoHeight: Int? = null
    private var audioChannelCount: Int? = null

    private var audioTrackName: String? = null
    private var authToken: String? = null
    private var contentKind: String? = null
    private var isSwitchingStream = false
    private var isReleased = false
    private var isInPip = false
    private var isStalled = false
    // Playback has started once a first picture was drawn.
    private val hasPlayed: Boolean get() = firstFrameRendered
    @get:JvmName("autoPlayEnabledFlag")
    private var isAutoPlayEnabled = false

    private var lastAction: PlaybackAction? = null

    private var localPlayer: ExoPlayer? = null
    private var lastError: PlaybackException? = null
    private var lastErrorText: String? = null

    private var seekStepCount = 0

    private var loadStartMs: Long = 0
    private var totalWatchMs: Long = 0
    private var lastSeekAt: Long = 0
    private var bufferedBytes: Long = 0
    private var aspectModeIndex = 0
    private var bufferingCount = 0

    /**
     * A null argument falls back to defaultTitle. The episode id and the progress reset happen
     * even when one of the early returns below then skips the start.
     */
    fun startPlayback(playerType: String?) {
        val contentId = playerType ?: defaultTitle
        if (contentType == ContentType.EPISODE) {
            episodeId = contentId
        }
        bufferedMs = 0L
        // When a positive catch-up start is set, this returns before anything is launched.
        if (catchupStartMs > 0L) return
        if (isFirstStart) {
            isFirstStart = false
            return
        }
        viewModelScope.launch { startEpisodeBlock(contentId) }
    }

    /**
     * A long press is recorded as a user interaction before the seek. On a live ExoPlayer item the
     * seek goes to the default live position. Otherwise the target is one millisecond back, and
     * coerceAtLeast keeps it from going below zero.
     */
    fun seekBack(byLongPress: Boolean) {
        if (byLongPress) {
            interactionTracker.record("user")
        }
        if (isMpv) {
            val pos = (mpv as MpvEngine).positionMs
            if (lastUrl != null) (mpv as MpvEngine).seekTo(pos)
            return
        }
        val player = exoPlayer() ?: return

        lastSeekAt = SystemClock.elapsedRealtime()

        // runCatching means a player exception during the seek is dropped and never reaches the
        // caller.
        runCatching {
            if (player.isCurrentMediaItemLive) {
                player.seekToDefaultPosition()
            } else {
                val pos = player.currentPosition
                player.seekTo((pos - 1L).coerceAtLeast(0L))
            }
        }
    }

    /**
     * On mpv, "sid" is set to "no" only when the mpv is initialized, but the follow-up block
     * is launched either way. On ExoPlayer, the text track type is disabled and explicit text
     * overrides are cleared, so no forced subtitle track stays selected.
     */
    fun disableSubtitles() {
        if (isMpv) {
            if ((mpv as MpvEngine).isInitialized) {
                runCatching {
                    MPVLib.setPropertyString("sid", "no")
                }
            }
            viewModelScope.launch { disableSubtitlesBlock() }
            return
        }
        val player = exoPlayer() ?: return
        player.trackSelectionParameters =
            player.trackSelectionParameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                .build()
    }

    /**
     * Does nothing when currentEpisodeIndex is -1. Otherwise it stops playback, cancels timeshift
     * work and clears the timeshift markers. It then resets the timeshift and catch-up flags in
     * the UI state before launching the stop block.
     */
    fun resetState(byUser: Boolean) {
        if (currentEpisodeIndex == -1) return
        stopPlayback(this, byUser, 2)
        timeshiftJob?.cancel()
        lastPlayStart = null
        bufferStartMs = null
        _uiState.value =
            _uiState.value.copy(
                isTimeshifted = false,
                timeshiftStartMs = 0L,
                timeshiftProgram = null,
                isCatchup = false,
            )
        viewModelScope.launch { stopPlaybackBlock() }
    }

    // ── Watch progress reporting ──────────────────────────────────────

    fun reportWatchProgress(): Job? {
        // Reports only when seeking is possible, the position is at least 5,000 ms, and the
        // position differs from the last report. For example, 4,900 returns null, and a second
        // call at 12,000 right after one at 12,000 also returns null.
        if (!canSeek()) return null
        val currentPosition = uiState.value.positionMs
        val duration = uiState.value.durationMs
        if (currentPosition < 5000L || currentPosition == bufferedMs) return null

        // The position is recorded before the save is launched, so a save that fails is not
        // retried for the same position.
        bufferedMs = currentPosition

        // Episodes need an episode id and addons need a progress key; if either is missing,
        // nothing is reported.
        val contentId =
            when (contentType) {
                ContentType.EPISODE -> episodeId ?: return null
                ContentType.ADDON -> getProgressKey() ?: return null
                else -> defaultTitle
            }

        // The save runs on the injected appScope, not on viewModelScope, and the caller
        // receives the Job.
        return appScope.launch {
            saveProgressBlock(
                contentId,
                title,
                episodeTitle,
                currentPosition,
                duration,
                channelName,
                seasonNumber,
                episodeNumber,
                absoluteEpisodeNumber,
                contentName,
                audioTrackName,
                authToken,
                encoding,
                contentKind,
                isLiveContent(),
            )
        }
    }

    /**
     * Looks up the episode and bounds stream resolution to 2,500 ms. A missing episode, a null
     * result or a timeout gives an empty list.
     */
    suspend fun applyStreamChoice(pref: TrackSelection): List<Channel> {
        val details =
            playlistRepository.getEpisodeInfo(playlistId, pref.id) ?: return emptyList()
        // Removes the first four characters of the stream key: "abcd1234" becomes "1234". Keys
        // shorter than four characters give null.
        val keySuffix = details.streamKey?.takeIf { it.length >= 4 }?.substring(startIndex = 4)
        val streamUrl =
            withTimeoutOrNull(2500L) { resolveStreamBlock(details, keySuffix) }
                ?: return emptyList()
        // Arguments: resolved URL, chosen automatically, season, episode.
        return kotlinx.coroutines.coroutineScope {
            // appScope suspends until loadEpisodeBlock and any children it starts have
            // finished.
            loadEpisodeBlock(streamUrl, true, pref.season, pref.episode)
        }
    }

    /**
     * Each call cancels the pending retry and increments retryCount before the delay is computed.
     */
    fun scheduleRetry(channelId: Long?) {
        retryJob?.cancel()
        val previousAttempts = retryCount
        retryCount = previousAttempts + 1
        // Without error details the retry waits longer; otherwise back off exponentially up to 15 s.
        val delayMs =
            if (lastError == null && lastErrorText == null && !hasPlayed) {
                // When there is no error information and nothing has played yet, the first three
                // retries wait 30 s and later ones wait 60 s.
                if (retryCount <= 3) 30_000L else 60_000L
            } else {
                (1000L shl (if (previousAttempts > 4) 4 else previousAttempts)).coerceAtMost(15_000L)
            }
        val state = _uiState.value
        // Playback counts as started if it has played before, or if the mpv mpv reports a
        // position above 0. A mpv exception counts as 0.
        val wasPlaying =
            if (hasPlayed) {
                true
            } else if (isMpv) {
                runCatching { (mpv as MpvEngine).positionMs }.getOrDefault(0L) > 0L
            } else {
                false
            }
        val message: String
        // The short reconnect text is shown only for the first two retries after playback has
        // started. In every other case the full message is shown, built from a headline, a detail
        // and the retry count.
        if (wasPlaying && retryCount < 3) {
            message = context.getString(R.string.player_reconnecting)
        } else {
            val headline =
                if (wasPlaying) {
                    context.getString(R.string.player_stream_stopped)
                } else {
                    "We couldn't start this channel."
                }
            // The detail comes first from the described exception, then from the raw error text,
            // then from the generic hint.
            val detail =
                lastError?.let { describeError(it) }
                    ?: lastErrorText
                    ?: ("It may be temporarily unavailable. Try again later, or choose another channel. If it keeps happening, contact your provider." + " ")
            message = context.getString(R.string.player_retry_message, headline, detail, retryCount)
            Log.i(TAG, "telling the viewer: " + message.lines().joinToString(" "))
        }
        // The snapshot taken before the message was built is copied. The error message is cleared
        // so that only the reconnect banner shows.
        _uiState.value =
            state.copy(
                isLoading = false,
                isReconnecting = true,
                reconnectMessage = message,
                errorMessage = null,
            )
        retryJob = viewModelScope.launch { retryBlock(delayMs, channelId) }
    }

    /**
     * Reads the first emission of the category flow and loads the channels for those categories.
     */
    suspend fun loadChannels(): List<Channel> {
        val categories = playlistRepository.categoriesFlow(playlistId).first()
        val channelList = playlistRepository.getChannels(playlistId, categories)
        val order = appPreferences.getChannelOrder(playlistId)
        if (order.isEmpty()) {
            return channelList.sortedWith(compareBy { it.number })
        }
        // Channels listed in the saved order come first, in that order.
        val positions = order.withIndex().associate { it.value to it.index }
        return channelList.sortedWith(
            compareBy({ positions[it.id] ?: Int.MAX_VALUE }, { it.number }),
        )
    }

    /**
     * Starting from 0, five calls schedule retries and raise retryCount to 5. The sixth call stops
     * retrying and shows a final error instead.
     */
    fun handlePlaybackFailure(channelId: Long) {
        if (retryCount >= 5) {
            val state = _uiState.value
            // The wording differs between streamed non-recording content and recordings or local
            // streams.
            val messageRes =
                if (contentType != ContentType.RECORDING && !isLocalStream()) R.string.player_stream_failed else R.string.player_recording_failed
            _uiState.value =
                state.copy(
                    isLoading = false,
                    isReconnecting = false,
                    reconnectMessage = null,
                    errorMessage = context.getString(messageRes),
                )
            return
        }
        scheduleRetry(channelId)
    }

    /**
     * The report and heartbeat jobs are always cancelled. STOP is sent only once per started
     * action, because lastAction is cleared first. A completed session sends 100.0, otherwise
     * null.
     */
    fun stopSession(completed: Boolean) {
        reportJob?.cancel()
        reportJob = null
        heartbeatJob?.cancel()
        heartbeatJob = null
        if (lastAction == null) return
        lastAction = null
        reportAnalytics(PlaybackAction.STOP, if (completed) 100.0 else null)
    }

    fun getPlaybackStateFlow(): StateFlow<*> = playbackStateFlow

    fun isAutoFrameRate(): Boolean =
        appPreferences.sharedPreferences.getBoolean("auto_frame_rate", false)

    /**
     * The base position is taken in this order: the pending seek target, the mpv position, the
     * ExoPlayer position, then the MediaPlayer position when auto-play is enabled, and finally 0.
     */
    fun scheduleSeek(direction: Long) {
        val dur = _uiState.value.durationMs
        val base =
            bookmarkPosition
                ?: if (isMpv) {
                    (mpv as MpvEngine).positionMs
                } else if (exoPlayer() != null) {
                    exoPlayer()?.currentPosition ?: 0L
                } else if (isAutoPlayEnabled) {
                    mediaPlayer?.let { player ->
                        runCatching { player.currentPosition.toLong() }.getOrNull()
                    } ?: 0L
                } else {
                    0L
                }
        seekStepCount++
        // Repeated presses move in growing steps.
        val multiplier = when {
            seekStepCount > 14 -> 6
            seekStepCount > 6 -> 3
            else -> 1
        }
        var candidate = (multiplier * direction + base).coerceAtLeast(0L)
        // When the duration is known, the target stops one second before the end.
        if (dur > 0) candidate = candidate.coerceAtMost(dur - 1_000)
        bookmarkPosition = candidate
        _uiState.value = _uiState.value.copy(positionMs = candidate)
        // Cancelling the previous seek job means a burst of presses performs only the last seek.
        seekJob?.cancel()
        seekJob = viewModelScope.launch { seekPositionBlock(candidate) }
    }

    fun seekTimeshift(offsetSec: Long) {
        if (!isBuffering) return
        // During local timeshift, the offset is applied relative to the current player position
        // instead of to the window start.
        if (_uiState.value.isLocalTimeshift && _uiState.value.isTimeshifted) {
            val player = exoPlayer()
            val current = if (isMpv) (mpv as MpvEngine).positionMs else player?.currentPosition ?: 0L
            seekPlayer(current + offsetSec)
            return
        }
        val nowMs = System.currentTimeMillis()
        isTimeshift = false
        val target = (bufferStartMs ?: nowMs) + offsetSec
        val catchupDays = currentChannel()?.catchupDays ?: 0
        // The catch-up window is at least one day: a channel with 0 catch-up days can still go
        // back 24 hours.
        val recordingStartMs = nowMs - catchupDays.coerceAtLeast(1) * 24L * 60 * 60 * 1000
        // Targets within 15 s of now return to the live stream.
        if (target >= nowMs - 15_000) {
            // With no window start, an offset of -10,000 gives a target 10 s before now, which is
            // inside the 15 s margin, so playback returns to live.
            resetState(false)
        } else {
            // Older targets are clamped to the start of the catch-up window, and a seek is
            // launched only when a current channel exists.
            val clamped = target.coerceAtLeast(recordingStartMs)
            val channel = currentChannel()
            if (channel != null) {
                viewModelScope.launch { seekTimeshiftBlock(channel, clamped, "ts") }
            }
        }
    }

    fun getErrorFlow(): StateFlow<*> = errorFlow

    /**
     * During local timeshift this delegates to seekPlayer. On ExoPlayer and auto-play MediaPlayer
     * paths, both players are asked to seek, and MediaPlayer receives the position truncated to an
     * Int.
     */
    fun seekTo(positionMs: Long) {
        val state = _uiState.value
        if (state.isTimeshifted && state.isLocalTimeshift) {
            seekPlayer(positionMs)
            return
        }
        if (isMpv) {
            (mpv as MpvEngine).seekTo(positionMs)
            refreshState()
            return
        }
        exoPlayer()?.seekTo(positionMs)
        val player = mediaPlayer
        if (player != null && isAutoPlayEnabled) {
            runCatching { player.seekTo(positionMs.toInt()) }
        }
        refreshState()
    }

    fun getInfoFlow(): StateFlow<*> = infoFlow

    fun seekPlayer(positionMs: Long) {
        if (isMpv) {
            // Stay at least one second before the end of what is available.
            val recordedMs = sessionElapsedMs()
            // Targets below 0 become 0. When nothing is recorded yet, no upper clamp applies;
            // with 30,000 recorded, a request for 45,000 becomes 29,000.
            var target = positionMs.coerceAtLeast(0L)
            if (recordedMs > 0) target = target.coerceAtMost((recordedMs - 1_000).coerceAtLeast(0))
            val absMs = baseOffset + target
            (mpv as MpvEngine).seekTo(absMs)
            refreshState()
            return
        }
        // A local player and a current recorder segment are both required; without either, the
        // seek does nothing.
        val player = localPlayer ?: return
        val recorder = timeshiftBuffer
        val segment = recorder.sessionState.value ?: return
        val file = segment.file
        val recordedMs = sessionElapsedMs()
        var target = positionMs.coerceAtLeast(0L)
        if (recordedMs > 0) target = target.coerceAtMost((recordedMs - 1_000).coerceAtLeast(0))
        // The recorder is flushed before the file length is read and the file is reloaded, so the
        // player sees the data written so far.
        recorder.output?.flush()
        bufferedBytes = runCatching { file.length() }.getOrDefault(0L)
        // The recorded file is loaded with the target as its start position, then prepared and set
        // to play immediately.
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)), target)
        player.prepare()
        player.setPlayWhenReady(true)
        refreshState()
    }
    /*
     * Drives video playback for one piece of content through one of three engines: ExoPlayer, mpv
     * (through MpvEngine and, for live streams, the connectivity monitor), or a plain MediaPlayer.
     * playUrl resets the per-stream fields, checks the licence and takes a connection slot from
     * ProviderConnectionGate, then hands the URL to whichever engine is active at that moment.
     * fallbackToExoPlayer and handleFormatError move playback between engines, and fallbackToExoPlayer
     * re-enters playUrl once ExoPlayer exists. The UI observes read-only StateFlows over uiState,
     * statusText and connectionError, and scrobbles go out on appScope.
     */
    /*
     * isOfflinePlayback skips taking a connection slot and makes playUrl tear down the connectivity
     * monitor's live output. providerId selects the provider's connection limit.
     */

    val playbackState = uiState.asStateFlow()

    val playbackStatistics: StateFlow<String> = statusText.asStateFlow()

    private val connectionError = MutableStateFlow<String?>(null)
    val connectionErrorState: StateFlow<String?> = connectionError.asStateFlow()

    /**
     * Used only on the MediaPlayer path. Until preparation finishes, togglePlayPause flips
     * playWhenPrepared instead of calling start or pause.
     */
    private var isMediaPlayerPrepared = false
    private var playWhenPrepared = false
    // The Android MediaPlayer path under the names its listeners use.
    internal val androidPlayer: MediaPlayer? get() = mediaPlayer
    internal var androidPlayerPrepared: Boolean
        get() = isMediaPlayerPrepared
        set(value) { isMediaPlayerPrepared = value }
    internal val playWhenReady: Boolean get() = playWhenPrepared
    internal var androidPlayerStalledMs = 0L
    internal var androidPlayerError: String? = null
    internal var androidPlayerRetries = 0
    internal var videoRenderingStarted = false
    internal var bufferingStartedMs = 0L
    internal var mediaPlayerReady = false
    internal var fromCache = false
    internal fun onAndroidPlayerError(backend: MediaPlayer, released: kotlin.jvm.internal.Ref.BooleanRef, code: String, detail: String, messageRes: Int) =
        handleMediaError(backend, released, code, detail, messageRes)

    // True while mpv drives playback instead of ExoPlayer.
    private var useMpv: Boolean
        get() = isMpv
        set(value) { isMpv = value }
    /**
     * Set by fallbackToExoPlayer before it switches engines. While it is set, later fallback calls
     * return false.
     */
    private var fallbackAttempted = false

    private var externalId: Int? = null
    private var seriesExternalId: Int? = null
    private var refreshJob: Job? = null
    private var statusJob: Job? = null
    private var bufferWatchJob: Job? = null
    private var mpvWatchJob: Job? = null
    /**
     * playUrl restores -1L for every new stream, as it does for stallPositionMs.
     */
    private var bufferingStartMs = -1L
    private var displayDuration = 0L
    private var resumeApplied = false
    private var stallPositionMs = -1L
    private var recordingStartMs = 0L
    private var showDvrToast = false
    private var originalDuration = 0L
    private var lastMediaItemIndex = 0
    private var lastErrorMessage: String? = null
    private var stallReported = false
    private var doStart = false
    private var pendingTrackId: String? = null
    /**
     * Slot handle from providerConnectionGate. playUrl acquires a slot only while this is null, so
     * repeated calls for new URLs keep one slot.
     */
    private var connectionId: Long? = null
    /**
     * fallbackToExoPlayer resumes from the larger of this and mpv's reported position.
     */
    private var lastKnownPositionMs = 0L
    private var timeshiftPausedAt: Long? = null
    @Volatile
    private var userPaused = false

    fun currentChannel(): Channel? = channels.getOrNull(channelIndex)

    /**
     * A null groupId matches the channel in any group. For example, switchChannel(null, "5") picks
     * the first loaded entry with channelId "5". If no loaded entry matches, openChannel is asked
     * to locate it instead.
     */
    fun switchChannel(groupId: Long?, channelId: String) {
        val channelIndex = channels.indexOfFirst { c ->
            c.channelId == channelId && (groupId == null || c.groupId == groupId)
        }
        if (channelIndex != -1) {
            viewModelScope.launch {
                setChannel(channelIndex)
            }
            return
        }
        viewModelScope.launch {
            openChannel(groupId, channelId)
        }
    }

    fun exoPlayer(): ExoPlayer? = playerState.value

    /**
     * Does nothing when scrobbling is disabled. Without an explicit progress, the percentage comes
     * from the UI state. For example, position 30000 with duration 120000 gives 25.0, and a zero
     * duration gives 0.0.
     */
    fun reportAnalytics(status: PlaybackAction, progress: Double?) {
        if (!diagnosticsReporter.isEnabled()) {
            return
        }
        val state = playbackState.value
        val resolvedProgress = if (progress != null) {
            progress
        } else if (state.duration > 0) {
            state.position.toDouble() / state.duration * 100.0
        } else {
            0.0
        }
        // Addon content is reported as an episode when a series id is known, otherwise as a movie.
        val resolvedType = if (contentType == ContentType.ADDON) {
            if (seriesId != null) ContentType.EPISODE else ContentType.MOVIE
        } else {
            contentType
        }
        // The fields are copied into locals so the coroutine reports the values as they were at
        // call time, even if playUrl or a channel change alters them first.
        val id = contentId
        val series = seriesId
        val season = seasonNumber
        val episode = episodeNumber
        val external = externalId
        val seriesExternal = seriesExternalId
        val year = releaseYear
        val title = contentTitle
        // appScope rather than viewModelScope, so a final scrobble still runs after the ViewModel
        // is cleared.
        appScope.launch {
            scrobble(
                resolvedType, id, status, external, year, resolvedProgress,
                title, series, season, episode, seriesExternal
            )
        }
    }

    /**
     * Live and recording content, and any stream the UI state marks as live, cannot seek.
     */
    fun canSeek(): Boolean {
        val type = contentType
        return type != ContentType.LIVE && type != ContentType.RECORDING && !playbackState.value.isLiveStream
    }

    /**
     * Failures from MediaPlayer.setSurface are swallowed. ExoPlayer is not touched here;
     * fallbackToExoPlayer attaches the stored surface to the player it creates. With mpv, live
     * output goes through the connectivity monitor and everything else goes to MpvEngine
     * directly.
     */
    fun setSurface(surface: Surface?) {
        this.surface = surface
        val player = mediaPlayer
        if (player != null) {
            runCatching { player.setSurface(surface) }
        }

        if (useMpv) {
            if (contentType == ContentType.LIVE) {
                if (surface != null) {
                    connectivity.attachSurface(this, surface, true)
                } else {
                    connectivity.detachSurface(this)
                }
            } else {
                (mpv as MpvEngine).apply {
                    if (surface != null) {
                        attachSurface(surface)
                    } else {
                        detachSurface()
                    }
                }
            }
        }
    }

    fun playUrl(url: String, availableStreams: List<String>) {
        // A non-live stream stops any running connectivity session, so a live session cannot keep
        // streaming underneath it.
        if (contentType != ContentType.LIVE && connectivity.isRunning()) connectivity.stop(false)
        val state = activationRepository.get().refreshState()
        // An invalid licence ends the call before any reset, leaving only an error message in the
        // UI state.
        if (!state.isUsable) {
            uiState.value = uiState.value.copy(
                isPreparing = false,
                isBuffering = false,
                errorInfo = "Activation required. Connect this device to renew its licence."
            )
            return
        }
        streamUrl = url
        lastUrl = url
        this.availableStreams = availableStreams
        bufferingStartMs = -1L
        displayDuration = 0L
        resumeApplied = false
        progressJob?.cancel()
        autoResyncJob?.cancel()
        refreshJob?.cancel()
        // A resync interval of 0 or less, or live content, starts no resync job. The old job was
        // cancelled just above, so at most one runs.
        val resyncMinutes = appPreferences.readIntPref(0, "auto_resync_minutes")
        if (resyncMinutes > 0 && contentType != ContentType.LIVE) {
            autoResyncJob = viewModelScope.launch {
                autoResync(resyncMinutes)
            }
        }
        isPrepared = false
        hasStarted = false
        stallPositionMs = -1L
        recordingStartMs = 0L
        showDvrToast = false
        originalDuration = 0L
        lastMediaItemIndex = 0
        livePlayerHolder.nowPlaying.programTitle = null
        if (uiState.value.episodeUrl != null) {
            uiState.value = uiState.value.copy(episodeUrl = null)
        }
        playbackError = null
        lastErrorMessage = null
        statusJob?.cancel()
        statusJob = null
        lastPositionMs = SystemClock.elapsedRealtime()
        ended = false
        if (contentType != ContentType.LIVE) {
            isSubtitleEnabled = false
        }
        isPlaying = false
        stallReported = false
        doStart = false
        pendingTrackId = null
        refreshJob?.cancel()
        retryCount = 0
        // A live stream already running on mpv keeps its connection slot.
        val discardOldBackend = useMpv
            && contentType == ContentType.LIVE
            && uiState.value.liveReady
            && !uiState.value.loading
        // The label uses the UI title, or the "unknown" string when the title is blank, and later
        // calls name the same label in the competition message.
        if (!isOfflinePlayback && !discardOldBackend && connectionId == null) {
            val contentName = uiState.value.title.ifBlank { context.getString(R.string.unknown) }
            connectionId = providerConnectionGate.register(context.getString(R.string.connection_label_player, contentName))
        }
        // A limit of 0 or less disables the check. For example, with a limit of 2 and 3 active
        // connections, the error lists the other holders' labels, leaving out this player's own
        // label. If nothing remains, a generic message is used.
        val maxConnections = appPreferences.maxConnections(playlistId)
        if (contentType != ContentType.ADDON && contentType != ContentType.RECORDING && maxConnections > 0) {
            if (providerConnectionGate.sessions.size > maxConnections) {
                connectionError.value = context.getString(
                    R.string.error_slot_competition,
                    providerConnectionGate.sessions.values.toList()
                        .filter { it != context.getString(R.string.connection_label_player, uiState.value.title) }
                        .joinToString(", ")
                        .ifBlank { context.getString(R.string.error_slot_competition_generic) }
                )
            }
        }
        // Tags the crash handler with what is playing, so a later crash report can name the
        // content and provider.
        playbackCrashHandler.cachedTag = "playing ${contentType.name} on $providerName: ${uiState.value.title}"
        val player = exoPlayer()
        // With ExoPlayer active, offline playback detaches and clears all of the connectivity
        // monitor's live output. Online playback only stops an existing session. The player is
        // then stopped and cleared before the new item is set and prepared, so no item from the
        // old stream remains.
        if (player != null) {
            if (isOfflinePlayback) {
                connectivity.watchdogJob?.cancel()
                connectivity.watchdogJob = null
                connectivity.stopChannel(true)
                connectivity.streamUrl = null
            } else if (connectivity.isRunning() && player !== connectivity.player) {
                connectivity.stop(false)
            }
            player.stop()
            player.clearMediaItems()
            player.setMediaItem(buildMediaItem(url, availableStreams))
            player.prepare()
        } else if (useMpv) {
            openStream(url, availableStreams)
        } else {
            openSource(url)
        }
    }

    val isExoPlayer: Boolean
        get() = !useMpv

    /**
     * Stops only the recording the repository reports as active; with none, nothing happens.
     */
    suspend fun stopActiveRecording() {
        val entity = recordingRepository.findActiveRecording()
        if (entity != null) {
            recordingRepository.stopRecordingService(entity.id)
        }
    }

    /**
     * Any mode other than "off" or "catchup" maps to the recording label.
     */
    fun timeshiftModeLabel(): Int {
        val prefs = appPreferences
        return when {
            prefs.getTimeshiftMode() == "off" -> R.string.catchup_off
            prefs.getTimeshiftMode() == "catchup" -> R.string.catchup_live
            else -> R.string.recording_timeshift
        }
    }

    val timeshiftMode
        get() = appPreferences.timeshiftModeFlow

    // Moves playback from mpv to ExoPlayer once, resuming near the last position.
    fun fallbackToExoPlayer(reason: String): Boolean {
        // The fallback runs only while mpv is the active engine and no fallback has yet begun.
        if (useMpv && !fallbackAttempted) {
            // Timeshift and loading state belong to the mpv session, so they are cleared before
            // the engine changes.
            if (uiState.value.timeshiftOffset != null || uiState.value.loading) {
                timeshiftJob?.cancel()
                timeshiftPausedAt = null
                userPaused = false
                uiState.value = uiState.value.copy(
                    loading = false,
                    timeshiftOffset = null,
                    timeshiftActive = false
                )
            }
            // A null or blank URL returns false without setting fallbackAttempted, so a later call
            // may still try.
            val url = streamUrl?.takeUnless { it.isBlank() }
            if (url != null) {
                fallbackAttempted = true
                // The position is read before mpv is stopped. If the read fails, it counts as 0.
                val position = runCatching { (mpv as MpvEngine).positionMs }.getOrDefault(0L)
                bufferWatchJob?.cancel()
                mpvWatchJob?.cancel()
                // An in-progress recording is finished on the recorder's own scope, so it is not
                // tied to this ViewModel.
                if (recordingRepository.isTapActive()) {
                    val recorder = recordingRepository.recordingTap
                    if (recorder.activeRecording != null) {
                        recorder.scope.launch {
                            recorder.stopRecording()
                        }
                    }
                }
                // The controller's event listener is cleared before mpv is stopped, so events from
                // stopping never reach it.
                runCatching {
                    val controller = mpv as MpvEngine
                    controller.eventListener = null
                    if (controller.initialized) {
                        runCatching { MPVLib.command(arrayOf("stop")) }
                    }
                }
                // Live mpv playback runs through the connectivity monitor, so that connection is
                // released as well.
                if (contentType == ContentType.LIVE) {
                    connectivity.release()
                }
                runCatching { (mpv as MpvEngine).detachSurface() }
                // useMpv must be false and playerState set before playUrl below, so that playUrl
                // takes the ExoPlayer branch.
                useMpv = false
                val player = createPlayer(false)
                playerState.value = player
                player.addListener(playerListener)
                val surface = surface
                if (surface != null) {
                    runCatching { player.setVideoSurface(surface) }
                }
                playbackSpeed = 1f
                statsCollector.onUpdate = { text -> statusText.value = text }
                // The counters are reset so the statistics describe only the new ExoPlayer
                // session.
                statsCollector.startTimeMs = SystemClock.elapsedRealtime()
                statsCollector.loadedBytes = 0L
                statsCollector.loadTimeMs = 0L
                statsCollector.droppedFrames = 0L
                statsCollector.rebufferCount = 0L
                statsCollector.player = player
                player.addAnalyticsListener(statsCollector)
                uiState.value = uiState.value.copy(
                    isPreparing = true,
                    isBuffering = true,
                    audioTracks = emptyList(),
                    subtitleTracks = emptyList(),
                    errorInfo = null
                )
                statusText.value = ""
                // The switch count is bumped in a separate copy, after the preparing and buffering
                // flags have been set.
                uiState.value = uiState.value.copy(engineSwitchCount = uiState.value.engineSwitchCount + 1)
                Log.i("PlayerEngine", "mpv $reason; handing it to ExoPlayer")
                // For example, mpv at 42000 ms and last known 40000 ms resume at 42000. Positions
                // of 5000 ms or less start from the beginning.
                val resumeAt = maxOf(position, lastKnownPositionMs)
                playUrl(url, availableStreams)
                if (resumeAt > 5000L) {
                    seekTo(resumeAt)
                }
                return true
            }
        }
        return false
    }

    /**
     * Only error codes in FORMAT_ERROR_CODES are passed on to switchToMpv; any other code returns
     * false.
     */
    fun handleFormatError(error: PlaybackException): Boolean {
        if (error.errorCode !in FORMAT_ERROR_CODES) {
            return false
        }
        return switchToMpv("format error " + error.errorCode, false)
    }

    /**
     * Both recording modes count; "off", "catchup" or any other value do not.
     */
    fun isRecordingMode(): Boolean {
        val mode = appPreferences.getTimeshiftMode()
        return mode == "record" || mode == "record_keep"
    }

    /**
     * The userPaused flag records an explicit user pause or resume for both mpv and ExoPlayer.
     * With neither engine active and no MediaPlayer, the call does nothing.
     */
    fun togglePlayPause() {
        if (useMpv) {
            if ((mpv as MpvEngine).isPlaying) {
                userPaused = true
                (mpv as MpvEngine).pause()
            } else {
                userPaused = false
                (mpv as MpvEngine).play()
            }
            refreshState()
            return
        }
        val player = exoPlayer()
        if (player != null) {
            if (player.isPlaying) {
                userPaused = true
                player.pause()
            } else {
                userPaused = false
                player.play()
            }
        } else {
            val mp = mediaPlayer ?: return
            // Not prepared yet: only remember whether to start once it is.
            if (!isMediaPlayerPrepared) {
                playWhenPrepared = !playWhenPrepared
                return
            }
            // Once the MediaPlayer is prepared, playWhenPrepared follows the actual state, so it
            // stays consistent if preparation logic reads it again.
            if (mp.isPlaying) {
                mp.pause()
                playWhenPrepared = false
            } else {
                mp.start()
                playWhenPrepared = true
            }
        }
        refreshState()
    }

    /**
     * handleFormatError checks membership in this set.
     */
    /*
     * Holds player state for one media item and publishes it as a StateFlow of PlayerUiState for the
     * UI, with one-off user messages in a separate nullable string flow. When media3 reports a Tracks
     * snapshot, handleTracks logs it and checks that some audio track can be decoded. It then turns
     * each audio and text track into a TrackOption labelled by getTrackLabel, publishes both lists and
     * runs automatic audio and subtitle selection. switchToMpv moves playback off the ExoPlayer
     * instance onto mpv: it records the resume point, unbinds or releases the player, clears the track
     * lists and reopens the same URL. The isMpv and isBuffering flags are shared by these paths and
     * block repeated handoffs.
     */
    /*
     * sharedPlayer decides who owns the ExoPlayer held in playerState. If this model owns it,
     * switchToMpv stops and releases it; if livePlayerHolder owns it, switchToMpv only detaches.
     */
    var subtitleLanguage: String? = null
    var watchTimeJob: Job? = null
    var startTimeMs = 0L
    var activePlaybackTimeMs = 0L
    var skipHdr10 = false
    var audioLanguage: String? = null
    var reconnectCount = 0
    var audioSelectedFirst = false
    var currentMediaType = 0
    var lastErrorTimeMs = 0L
    var isRecovering = false
    var recoveryStartMs = 0L
    /**
     * Being a StateFlow, it keeps only the latest message and does not notify collectors again if
     * the same string is emitted twice in a row.
     */
    val _errorEvents = MutableStateFlow<String?>(null)
    var lastErrorPositionMs = 0L
    var episodeQueue: List<Any?> = emptyList()
    var groupedStreams: List<Pair<TrackGroupInfo, List<Any?>>> = emptyList()

    // Releases ExoPlayer and reopens the current stream in mpv at the last known position.
    fun switchToMpv(reason: String, manual: Boolean): Boolean {
        if (isMpv) return false
        // Automatic switches need the player_auto_switch_mpv preference (default on) and no
        // handoff already in progress; a manual request skips both checks.
        if (!manual && (!appPreferences.sharedPreferences.getBoolean("player_auto_switch_mpv", true) || isBuffering)) {
            return false
        }
        // There is nothing to hand over without a non-blank stream URL.
        val url = _uiState.value.streamUrl?.takeIf { !it.isBlank() } ?: return false
        Log.w("PlayerEngine", "handing the stream to mpv: $reason")
        if (networkShare.isUnsupportedByMpv(url)) return false
        // The flags are set only after every refusal check has passed, so a false return leaves
        // the model unchanged.
        isBuffering = true
        isMpv = true
        if (!manual) {
            _errorEvents.tryEmit("Switched to mpv automatically because the selected player could not play this stream. Disable automatic switching in Settings > Playback to change this.")
        }
        // Clears the error and recovery bookkeeping used with ExoPlayer so it does not carry over
        // into the mpv session.
        lastErrorPositionMs = -1L
        lastErrorTimeMs = 0L
        isRecovering = false
        recoveryStartMs = 0L
        val player = exoPlayer()
        // Read before the player is released below. The larger of the clamped player position and
        // resumePositionMs wins, so a player reset to 0 does not lose progress.
        val resumeAt = maxOf(player?.currentPosition?.coerceAtLeast(0L) ?: 0L, resumePositionMs)
        // A shared player only has its listeners removed and is unbound and detached, so it stays
        // alive; any failure in detach is swallowed by runCatching.
        if (sharedPlayer) {
            exoPlayer()?.removeListener(playerListener)
            exoPlayer()?.removeAnalyticsListener(analyticsListener)
            exoPlayer()?.let { statsCollector.detach(it) }
            exoPlayer()?.let { livePlayerHolder.unbind(it) }
            runCatching { livePlayerHolder.detach(false) }
        } else {
            // A player owned by this model is unbound, stopped and released.
            exoPlayer()?.let {
                it.removeListener(playerListener)
                livePlayerHolder.unbind(it)
                it.stop()
                it.release()
            }
        }
        playerState.value = null
        // The track lists are emptied because they described the released player, and the bumped
        // playerKey gives the UI state a new value for the new engine.
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            isBuffering = true,
            playerKey = _uiState.value.playerKey + 1,
            audioTracks = emptyList(),
            subtitleTracks = emptyList(),
            playerError = null,
        )
        openStream(url, emptyList<Any>())
        // The seek comes after openStream so it applies to the newly opened stream; a resume point
        // of 0 leaves playback at the start.
        if (resumeAt > 0L) {
            seekTo(resumeAt)
        }
        return true
    }

    /**
     * Takes the first non-blank of: the format label, the language's display name (or the raw code
     * upper-cased), a closed-caption string for CEA-608/708, and finally a 1-based "Track n".
     * Audio labels then get a codec, rate and channel suffix, e.g. an English AAC track at 48000
     * Hz with 2 channels becomes "English · AAC 48kHz stereo".
     */
    fun getTrackLabel(group: Tracks.Group, index: Int): String {
        val format = group.getTrackFormat(index)
        val label = format.label?.takeIf { it.isNotBlank() }
            ?: format.language?.takeIf { it.isNotBlank() }?.let {
                val locale = runCatching { Locale(it).displayLanguage }.getOrNull()
                    ?.replaceFirstChar { c -> c.uppercase() }
                locale?.takeIf { l -> l.isNotBlank() } ?: it.uppercase()
            }
            ?: when (format.sampleMimeType) {
                MimeTypes.APPLICATION_CEA708, MimeTypes.APPLICATION_CEA608 -> context.getString(R.string.closed_captions)
                else -> "Track ${index + 1}"
            }
        if (group.type != C.TRACK_TYPE_AUDIO) return label

        val parts = mutableListOf<String>()
        // Known MIME types get short names, and both E-AC-3 variants share one. Any other type
        // uses its upper-cased subtype after the slash, and a null MIME adds no codec part.
        val codec = when (format.sampleMimeType) {
            MimeTypes.AUDIO_AC3 -> "AC-3"
            MimeTypes.AUDIO_E_AC3 -> "E-AC-3"
            MimeTypes.AUDIO_E_AC3_JOC -> "E-AC-3"
            MimeTypes.AUDIO_AAC -> "AAC"
            MimeTypes.AUDIO_MPEG -> "MP3"
            MimeTypes.AUDIO_MPEG_L2 -> "MP2"
            MimeTypes.AUDIO_AC4 -> "AC-4"
            MimeTypes.AUDIO_TRUEHD -> "TrueHD"
            MimeTypes.AUDIO_DTS -> "DTS"
            MimeTypes.AUDIO_DTS_HD -> "DTS-HD"
            MimeTypes.AUDIO_FLAC -> "FLAC"
            MimeTypes.AUDIO_OPUS -> "Opus"
            MimeTypes.AUDIO_VORBIS -> "Vorbis"
            else -> format.sampleMimeType?.substringAfter('/')?.uppercase()
        }
        codec?.let { parts.add(it) }
        if (format.sampleRate != Format.NO_VALUE) {
            // Whole kHz values print without decimals (48000 gives 48kHz), others keep one decimal
            // (44100 gives 44.1kHz).
            val khz = format.sampleRate / 1000f
            parts.add(if (khz % 1f == 0f) "${khz.toInt()}kHz" else "%.1fkHz".format(khz))
        }
        if (format.channelCount != Format.NO_VALUE) {
            // Counts of 6 and 8 are shown as 5.1 and 7.1 layouts; any other unnamed count prints
            // as e.g. 3ch.
            parts.add(when (format.channelCount) {
                1 -> "mono"
                2 -> "stereo"
                6 -> "5.1"
                8 -> "7.1"
                else -> "${format.channelCount}ch"
            })
        }
        // With no codec, rate or channel information, the label is returned unchanged.
        val suffix = parts.takeIf { it.isNotEmpty() }?.joinToString(" ")
        return if (suffix != null) "$label \u00b7 $suffix" else label
    }

    /**
     * Readiness here is just the canUseCast flag of the current UI state.
     */
    fun isReady(): Boolean {
        return _uiState.value.canUseCast
    }

    /**
     * Flattens groupedStreams into one list: each group's TrackGroupInfo, followed by its entries
     * only when its id equals selectedGroupId. With groups A and B and B selected, the result is
     * A, B, then B's entries; with no selection it is just A, B.
     */
    fun buildTrackList(): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (pair in groupedStreams) {
            val (trackGroupInfo, selectedIndices) = pair
            val tracks = listOf<Any?>(trackGroupInfo)
            val selectedIndicesForGroup = when {
                selectedGroupId != null && trackGroupInfo.id == selectedGroupId ->
                    selectedIndices
                else -> emptyList()
            }
            result.addAll(tracks + selectedIndicesForGroup)
        }
        return result
    }

    fun isLocalStream(): Boolean {
        // A null lastUrl counts as not local. The smb, file and content schemes match
        // case-insensitively, and a leading slash counts as a plain file path.
        val url = lastUrl ?: ""
        return url.startsWith("smb://", ignoreCase = true)
                || url.startsWith("file://", ignoreCase = true)
                || url.startsWith("content://", ignoreCase = true)
                || url.startsWith("/")
    }

    /**
     * Called with each new Tracks snapshot. It rebuilds both track lists from scratch and
     * overwrites those in the UI state, so it can run repeatedly.
     */
    fun handleTracks(tracks: Tracks) {
        if (!isMpv) {
            val videoGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            for (group in videoGroups) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    Log.i("PlayerEngine", "video track: ${format.sampleMimeType} codecs=${format.codecs} " +
                        "${format.width}x${format.height} ${format.frameRate}fps " +
                        "bitrate=${format.bitrate} colour=${format.colorInfo} " +
                        "supported=${group.isTrackSupported(i)} selected=${group.isTrackSelected(i)}")
                }
            }
            val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
            for (group in audioGroups) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    Log.i("PlayerEngine", "audio track: ${format.sampleMimeType} ch=${format.channelCount} " +
                        "rate=${format.sampleRate} supported=${group.isTrackSupported(i)} selected=${group.isTrackSelected(i)}")
                }
            }
            // A labelled run block lets the checks exit early with return@losingAudioDecoder
            // without leaving handleTracks.
            run losingAudioDecoder@{
                // Only a title with no audio track this device can decode is handed to mpv,
                // which may decode formats the device cannot.
                if (audioGroups.isEmpty()) {
                    Log.i("PlayerEngine", "this title offers no audio track at all")
                    return@losingAudioDecoder
                }
                // One decodable track in any audio group is enough to skip the handoff.
                val anySupported = audioGroups.any { group ->
                    (0 until group.length).any { i -> group.isTrackSupported(i) }
                }
                if (anySupported) return@losingAudioDecoder
                val mime = audioGroups.firstOrNull()?.getTrackFormat(0)?.sampleMimeType
                Log.w("PlayerEngine", "no decoder for this title's audio: ${mime ?: ""}")
                // A handoff needs the auto-switch preference, no handoff in progress, non-live
                // content, and a non-blank URL that mpv accepts.
                val seamlessHandoff = appPreferences.sharedPreferences.getBoolean("player_auto_switch_mpv", true) &&
                    !isMpv && !isBuffering && contentType != ContentType.LIVE &&
                    _uiState.value.streamUrl?.isBlank() == false &&
                    !networkShare.isUnsupportedByMpv(_uiState.value.streamUrl!!)
                var switched = false
                if (seamlessHandoff) {
                    Log.i("PlayerEngine", "handing this title to mpv for its audio")
                    // The missing decoder is reported as a PlaybackException with
                    // ERROR_CODE_DECODING_FORMAT_UNSUPPORTED. The Boolean result decides whether
                    // the user still sees the unsupported-audio message.
                    switched = handlePlaybackError(PlaybackException(
                        "This device has no decoder for the audio",
                        null,
                        androidx.media3.common.PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED
                    ))
                }
                if (!switched) {
                    val msg = context.getString(R.string.error_audio_unsupported)
                    _errorEvents.tryEmit(msg)
                }
            }
        }
        val audioTracks = ArrayList<TrackOption>()
        val subTracks = ArrayList<TrackOption>()
        var embeddedCcTrack: TrackOption? = null
        var hasSubSelected = false

        for (trackGroup in tracks.groups) {
            when (trackGroup.type) {
                C.TRACK_TYPE_AUDIO -> {
                    for (i in 0 until trackGroup.length) {
                        val format = trackGroup.getTrackFormat(i)
                        // The dub role and default selection flags are read from the format
                        // bitmasks and stored on each TrackOption.
                        val isDub = (format.roleFlags and C.ROLE_FLAG_DUB) != 0
                        val isDefault = (format.selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0
                        audioTracks.add(TrackOption(
                            trackGroup.mediaTrackGroup, i,
                            getTrackLabel(trackGroup, i),
                            trackGroup.isTrackSelected(i),
                            trackGroup.getTrackFormat(i).language, isDub, isDefault))
                    }
                }
                C.TRACK_TYPE_TEXT -> {
                    for (i in 0 until trackGroup.length) {
                        val format = trackGroup.getTrackFormat(i)
                        val isEmbeddedCc = format.sampleMimeType == MimeTypes.APPLICATION_CEA608 ||
                            format.sampleMimeType == MimeTypes.APPLICATION_CEA708
                        // Only an unselected CEA-608/708 track is kept as the caption candidate;
                        // when there are several, the last one seen wins.
                        if (isEmbeddedCc && !trackGroup.isTrackSelected(i)) {
                            val label = getTrackLabel(trackGroup, i)
                            embeddedCcTrack = TrackOption(
                                trackGroup.mediaTrackGroup, i,
                                label, false,
                                trackGroup.getTrackFormat(i).language, isInVideoCaptions = true
                            )
                        }
                        if (trackGroup.isTrackSelected(i)) hasSubSelected = true
                        // Every text track, captions included, goes into the subtitle list,
                        // flagged with embeddedCc when it is a caption track.
                        subTracks.add(TrackOption(
                            trackGroup.mediaTrackGroup, i,
                            getTrackLabel(trackGroup, i),
                            trackGroup.isTrackSelected(i),
                            trackGroup.getTrackFormat(i).language,
                            isInVideoCaptions = isEmbeddedCc))
                    }
                }
            }
        }

        // The per-track summary is built only when INFO logging is enabled for the PlayerTracks
        // tag. Selected tracks are marked with an asterisk and unsupported ones with !unsupported.
        if (Log.isLoggable("PlayerTracks", Log.INFO)) {
            val textTracks = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
            val textTracksSummary = textTracks.flatMap { group ->
                List(group.length) { i ->
                    val format = group.getTrackFormat(i)
                    "${format.sampleMimeType ?: "?"}/${format.language ?: "-"}" +
                        (if (group.isTrackSelected(i)) "*" else "") +
                        (if (group.isTrackSupported(i)) "" else "!unsupported")
                }
            }.ifEmpty { listOf("none") }.joinToString(",")
            val audioCount = tracks.groups.count { it.type == C.TRACK_TYPE_AUDIO }
            val player = exoPlayer()
            Log.i("PlayerTracks", "text=$textTracksSummary audio=$audioCount live=${player?.isCurrentMediaItemLive ?: false}")
        }
        val finalAudio = disambiguateLabels(audioTracks)
        val finalSubs = disambiguateLabels(subTracks)
        // Caption tracks alone do not count toward hasSubtitleTracks.
        val hasAnySub = subTracks.any { !it.isInVideoCaptions }
        _uiState.value = _uiState.value.copy(
            audioTracks = finalAudio,
            subtitleTracks = finalSubs,
            hasSubtitleSelected = hasSubSelected,
            hasSubtitleTracks = hasAnySub || forceSubtitles,
        )

        // Runs after the UI state holds the new lists, audio first and then subtitles.
        autoSelectAudioTrack(finalAudio)
        autoSelectSubtitleTrack(finalSubs)

        // Turn on the embedded closed-caption track when automatic subtitle selection is enabled
        if (embeddedCcTrack != null && !audioSelectedFirst &&
            appPreferences.sharedPreferences.getBoolean("subtitle_auto_select", true)
        ) {
            // Requires audioSelectedFirst to be false and the subtitle_auto_select preference
            // (default on). Nothing happens when every caption track was already selected, because
            // no candidate was kept.
            onStreamRemoved(embeddedCcTrack)
        }
    }
    /*
     * Drives a player screen's state from whichever engine is active: the mpv backend, the ExoPlayer
     * returned by getExoPlayer, or a fallback MediaPlayer. refreshState is meant to be called over and
     * over; each call reads position, duration and play state, then derives the timeshift duration, a
     * one-time Dolby Vision warning, an mpv stall reload, the next-episode countdown, the skip button,
     * speed and fps labels and format badges, and writes them to uiState in one copy. Many mutable
     * fields carry stall timers, frame samples and scrobble state from one call to the next, so each
     * result depends on the call before. Scrobble START and PAUSE reports run in viewModelScope
     * coroutines, and the jobs kept in fields stop duplicate launches.
     */
    /*
     * backend is cast to MpvEngine at every place it is read.
     */

    /**
     * Position in ms; a progress report fires once the playing position is at least 10000 ms past
     * this value.
     */
    var lastProgressReport = 0L
    /**
     * While true, the mpv stall detector in refreshState is skipped entirely.
     */
    var isFadingCheck = false
    /**
     * Last scrobble action sent: null means none yet, START after playback began, PAUSE after it
     * stopped.
     */
    var scrobbleAction: PlaybackAction? = null
    /**
     * Set the first time the reason for not scrobbling is logged, so the log line appears once.
     */
    var scrobbleSkipLogged = false
    /**
     * Cleared when the position jumps backwards; while false, a growing mpv duration keeps
     * postponing the stall reload.
     */
    var bufferReloaded = false
    /**
     * Set only once a video format and a decoder name are both known, so the check runs exactly
     * once per instance.
     */
    var dolbyVisionChecked = false
    var videoDecoderName: String? = null
    /**
     * elapsedRealtime when bufferStart last changed; 0 means the stall timer has not started.
     */
    var bufferStartTime = 0L
    var pauseScrobbleJob: Job? = null
    var startScrobbleJob: Job? = null

    /**
     * Volatile because it may be written off the thread that calls refreshState; true disables
     * canAdvance.
     */
    @Volatile
    var isSwitching = false
    /**
     * Replaces only the displayed position; markers, the countdown and progress reports still use
     * the engine position.
     */
    var positionOverride: Long? = null
    /**
     * Rendered-frame count and time of the last fps sample, used to measure frame rate over
     * windows.
     */
    var lastRenderedFrames = 0
    var lastFrameSampleTime = 0L
    /**
     * Skip ranges by type; a type in dismissedMarkers never shows the skip button again.
     */
    var playbackMarkers: Map<SegmentType, SkippableSegment> = emptyMap()
    var playlistItems: List<*> = emptyList<Any?>()
    var playlistIndex = 0
    // Refreshes position, labels, skip markers and scrobbling from the active player.
    fun refreshState() {
        val exo = getExoPlayer()
        val currentPosition: Long
        val duration: Long
        val isPlayingVal: Boolean
        
        // Engine priority: mpv, then ExoPlayer, then MediaPlayer, then zeros.
        if (isMpv) {
            // For example, positionMs 90000 with baseOffset 30000 shows 60000.
            val posMs = if (uiState.value.isLive && uiState.value.isTimeshift) {
                ((mpv as MpvEngine).positionMs - baseOffset).coerceAtLeast(0L)
            } else {
                (mpv as MpvEngine).positionMs
            }
            currentPosition = posMs
            duration = (mpv as MpvEngine).durationMs.coerceAtLeast(0L)
            isPlayingVal = (mpv as MpvEngine).isPlaying
        } else if (exo != null) {
            currentPosition = exo.currentPosition
            duration = exo.duration.coerceAtLeast(0L)
            isPlayingVal = exo.isPlaying
        } else {
            val mp = mediaPlayer
            if (mp != null && isAutoPlayEnabled) {
                // MediaPlayer getters throw IllegalStateException in some states, so each read
                // falls back to a default.
                currentPosition = runCatching { mp.currentPosition.toLong() }.getOrDefault(0L)
                duration = runCatching { mp.duration.toLong() }.getOrDefault(0L).coerceAtLeast(0L)
                isPlayingVal = runCatching { mp.isPlaying }.getOrDefault(false)
            } else {
                currentPosition = 0L
                duration = 0L
                isPlayingVal = false
            }
        }

        val isTimeshift = uiState.value.isLive && uiState.value.isTimeshift
        val activeRecord = timeshiftBuffer.sessionState.value
        // In timeshift the duration is the recording's elapsed wall time, at least the position:
        // started 600000 ms ago with no end gives 600000, but a position of 620000 gives 620000.
        val time = if (isTimeshift && activeRecord != null) {
            ((activeRecord.stoppedAtMillis ?: System.currentTimeMillis()) - activeRecord.startedAtMillis)
                .coerceAtLeast(currentPosition)
        } else {
            duration
        }

        if (!dolbyVisionChecked) {
            val player = getExoPlayer()
            if (player != null) {
                val format = player.videoFormat
                if (format != null) {
                    val decoder = videoDecoderName
                    if (decoder != null) {
                        dolbyVisionChecked = true
                        val codecs = format.codecs ?: ""
                        val sampleMime = format.sampleMimeType ?: ""
                        // Captures the two-digit profile after a dvhe, dvh1, dvav or dva1 prefix,
                        // so "dvhe.05.06" gives profile 5.
                        val profileMatch = Pattern.compile("dv(?:he|h1|av|a1)\\.(\\d{2})").matcher(codecs)
                        val profile = if (profileMatch.find()) profileMatch.group(1)?.toIntOrNull() else null
                        val isDvMime = sampleMime.contains("dolby-vision", ignoreCase = true) || profile != null
                        val displaySupports = queryDisplayCapabilities(context).supportsDolbyVision
                        // Profile 5, or Dolby Vision without a known profile on a display that can't show it
                        val isProblemProfile = profile == 5 || (isDvMime && profile == null && !displaySupports)
                        // A decoder counts as Dolby Vision if its name contains "dolby" or a dv
                        // token bounded by start, end, dot or underscore.
                        val hasDvDecoder = decoder.contains("dolby", ignoreCase = true) ||
                            Pattern.compile("(?i)(^|[._])dv(he|h1|av|a1)?([._]|$)").matcher(decoder).find()

                        // All four conditions must hold, so a capable display or a Dolby Vision
                        // decoder suppresses the warning.
                        val warning = isDvMime && isProblemProfile && !displaySupports && !hasDvDecoder

                        Log.i("DolbyVision", "mime=$sampleMime codecs=$codecs profile=$profile decoder=$decoder dvDecoder=$hasDvDecoder displaySupportsDv=$displaySupports warning=$warning")

                        if (warning) {
                            // Only ever set to true here; the copy at the end keeps it because
                            // currentState is read afterwards.
                            uiState.value = uiState.value.copy(dolbyVisionWarning = true)
                        }
                    }
                }
            }
        }

        // Reload mpv when the position stops moving for too long
        if (isMpv && !isFadingCheck) {
            val now = SystemClock.elapsedRealtime()
            // Lets stall detection run while not playing only when no switch, no lastPlayStart and
            // no live stream.
            val canAdvance = if (!isSwitching && lastPlayStart == null && !uiState.value.isLive) true else false
            if (isPlayingVal || canAdvance) {
                when {
                    // An open question counts as progress, so the timer restarts while it is
                    // shown.
                    uiState.value.currentQuestion != null -> {
                        bufferStart = currentPosition
                        bufferStartTime = now
                    }
                    currentPosition > bufferStart -> {
                        bufferStart = currentPosition
                        bufferStartTime = now
                    }
                    // A backward jump, such as a seek, restarts the timer and re-arms the download
                    // postponement.
                    currentPosition < bufferStart -> {
                        bufferStart = currentPosition
                        bufferStartTime = now
                        bufferReloaded = false
                    }
                    else -> {
                        // The first unchanged sample only starts the timer.
                        if (bufferStartTime == 0L) {
                            bufferStartTime = now
                        } else {
                            // Also watch cache time to see if it's downloading beyond the playback
                            val currentCacheMs = runCatching { (mpv as MpvEngine).durationMs }.getOrDefault(0L)
                            // The duration counts as growing only when it passes the largest value
                            // seen so far.
                            val downloading = currentCacheMs > lastBufferMs
                            if (downloading) {
                                lastBufferMs = currentCacheMs
                            }

                            if (downloading && !bufferReloaded) {
                                bufferStartTime = now
                            } else if (now - bufferStartTime >= BUFFER_STALL_RELOAD_MS) {
                                startMpvPlayback("opened the file and then stopped for 20s")
                            }
                        }
                    }
                }
            } else {
                // Paused or blocked: keep the baseline current so idle time never counts as a
                // stall.
                bufferStart = currentPosition
                bufferStartTime = now
            }
        }

        // The countdown covers the 15000 ms before 120000 ms of playback remain.
        val autoPlayDelayMs = 120_000L
        val autoPlayRemainingMs = 15_000L
        // Defaults to enabled when the preference was never set.
        val shouldTriggerNextEpisodeCountdown = appPreferences.sharedPreferences.getBoolean("auto_play_next_episode", true)

        val nextEpisodeCountdown = run {
            if (!shouldTriggerNextEpisodeCountdown) return@run null
            val hasNextAvailable = when (contentType) {
                // Add-on items use the add-on's video list for the next item, episodes use the episode list.
                ContentType.ADDON -> addonVideos.getOrNull(addonVideoIndex + 1) != null
                ContentType.EPISODE -> episodes.getOrNull(currentEpisodeIndex + 1) != null
                else -> false
            }
            // Content of 120000 ms or less never shows the countdown.
            if (!hasNextAvailable || duration <= autoPlayDelayMs) return@run null
            val remaining = duration - currentPosition
            // Remaining 112500 gives (112500 - 105000) / 15000 = 0.5; progress falls from 1 to 0
            // as playback nears 105000 ms left.
            if (remaining in (autoPlayDelayMs - autoPlayRemainingMs)..autoPlayDelayMs) {
                ((remaining - (autoPlayDelayMs - autoPlayRemainingMs)).toFloat() / autoPlayRemainingMs.toFloat()).coerceIn(0f, 1f)
            } else {
                null
            }
        }

        val positionTicks = currentPosition
        // First non-dismissed marker whose inclusive range holds the position, in map iteration
        // order.
        val currentMarker = playbackMarkers.entries.find {
            !dismissedMarkers.contains(it.key.name) && positionTicks in it.value.startMs..it.value.endMs
        }

        // After a failure, speed, fps label and frame rate become null and the badges stay an
        // empty list.
        val hasFailed = uiState.value.failedUrl != null
        val currentState = uiState.value
        val displayPosition = positionOverride ?: currentPosition
        val program = if (isTimeshift && activeRecord != null) uiState.value.currentProgram else null

        val newSpeed = if (hasFailed) {
            null
        } else {
            // Uses the video format's bitrate when positive, else the bandwidth meter estimate
            // when positive.
            val bitrate = getExoPlayer()?.videoFormat?.bitrate?.let { if (it > 0) it.toLong() else null }
                ?: runCatching { DefaultBandwidthMeter.getSingletonInstance(context).bitrateEstimate }
                    .getOrNull()?.takeIf { it > 0 }
            if (bitrate != null) {
                val cached = formatCache.speedBitrate
                if (cached == null || cached != bitrate) {
                    formatCache.speedBitrate = bitrate
                    formatCache.speedFormatted = when {
                        // 2500000 gives "2.5 Mbps"; 800000 gives "800 kbps" through integer
                        // division.
                        bitrate >= 1_000_000 -> "%.1f Mbps".format(Locale.US, bitrate / 1E06)
                        else -> "%d kbps".format(Locale.US, bitrate / 1_000)
                    }
                }
                formatCache.speedFormatted!!
            } else {
                // No bitrate source keeps the previous label.
                uiState.value.speed
            }
        }

        val fpsLabel = if (hasFailed) {
            null
        } else {
            val counters = getExoPlayer()?.videoDecoderCounters
            if (counters != null) {
                // Counters must be updated before reading so the count is current.
                counters.ensureUpdated()
                val rendered = counters.renderedOutputBufferCount
                val now = SystemClock.elapsedRealtime()
                val lastSample = lastFrameSampleTime
                val elapsed = now - lastSample
                // Measure the rendered frame rate over windows of at least one second
                if (lastSample > 0L && elapsed >= 1000L && rendered >= lastRenderedFrames) {
                    // 48 frames over 2000 ms give 24.0; rates of 1 or below leave measuredFps
                    // unchanged.
                    val fps = (rendered - lastRenderedFrames) * 1000.0f / elapsed
                    if (fps > 1.0f) {
                        measuredFps = fps
                    }
                    lastRenderedFrames = rendered
                    lastFrameSampleTime = now
                } else if (lastSample == 0L) {
                    lastRenderedFrames = rendered
                    lastFrameSampleTime = now
                }
            }
            // Label source order: measured rate, then the format's rate, then mpv's rate.
            val fps = measuredFps.takeIf { it > 1.0f }
                ?: getExoPlayer()?.videoFormat?.frameRate?.takeIf { it > 0.0f }
                ?: (mpv as MpvEngine).frameRate.takeIf { isMpv && it > 1.0f }
            val label = if (fps != null) {
                val cachedFps = formatCache.fpsValue
                if (cachedFps == null || cachedFps != fps) {
                    formatCache.fpsValue = fps
                    formatCache.fpsFormatted = "%.0f fps".format(Locale.US, fps)
                }
                formatCache.fpsFormatted!!
            } else {
                null
            }
            label ?: uiState.value.fpsLabel
        }

        // Starts as an empty list, which a failed state keeps as is.
        var mediaBadges: List<String>? = emptyList()
        if (!hasFailed) {
            if (isMpv) {
                val info = (mpv as MpvEngine).videoInfo()
                if (info != null) {
                    // Dolby Vision overrides the codec mapping.
                    val videoMime = if (info.isDolbyVision) {
                        "video/dolby-vision"
                    } else {
                        when (info.videoCodec?.lowercase(Locale.ROOT)) {
                            "av1" -> "video/av01"
                            "avc" -> "video/avc"
                            "vp9" -> "video/x-vnd.on2.vp9"
                            "h264" -> "video/avc"
                            "h265" -> "video/hevc"
                            "hevc" -> "video/hevc"
                            "mpeg4" -> "video/mp4v-es"
                            else -> null
                        }
                    }
                    val colorTransfer = when (info.colorTransfer?.lowercase(Locale.ROOT)) {
                        "st2084" -> C.COLOR_TRANSFER_ST2084
                        "pq" -> C.COLOR_TRANSFER_ST2084
                        "hlg" -> C.COLOR_TRANSFER_HLG
                        else -> Format.NO_VALUE
                    }
                    // "12" is checked before "10", so "yuv420p10le" gives 10 and unmatched names
                    // give NO_VALUE.
                    val bitDepth = info.pixelFormat?.lowercase(Locale.ROOT)?.let {
                        when {
                            it.contains("12") -> 12
                            it.contains("10") -> 10
                            else -> Format.NO_VALUE
                        }
                    } ?: Format.NO_VALUE
                    // mpv track info is packed into a media3 Format so MediaBadges receives the
                    // same input type for both engines.
                    val videoFormat = Format.Builder()
                        .setSampleMimeType(videoMime)
                        .setWidth(info.width)
                        .setHeight(info.height)
                        .setColorInfo(
                            ColorInfo.Builder()
                                .setColorTransfer(colorTransfer)
                                .setLumaBitdepth(bitDepth)
                                .build()
                        )
                        .build()
                    val audioMime = when (info.audioCodec?.lowercase(Locale.ROOT)) {
                        "dts-hd" -> "audio/vnd.dts.hd"
                        "truehd" -> "audio/true-hd"
                        "aac" -> "audio/mp4a-latm"
                        "ac3" -> "audio/ac3"
                        "dts" -> "audio/vnd.dts"
                        "mp3" -> "audio/mpeg"
                        "eac3" -> "audio/eac3"
                        "flac" -> "audio/flac"
                        "opus" -> "audio/opus"
                        "dtshd" -> "audio/vnd.dts.hd"
                        else -> null
                    }
                    val audioFormat = Format.Builder()
                        .setSampleMimeType(audioMime)
                        .setChannelCount(info.audioChannels)
                        .build()
                    mediaBadges = MediaBadges.fromFormats(videoFormat, audioFormat)
                }
            } else {
                val videoFormat = getExoPlayer()?.videoFormat
                mediaBadges = MediaBadges.fromFormats(videoFormat, getExoPlayer()?.audioFormat)
            }
            // An empty or null result falls back to the previous badges.
            mediaBadges = mediaBadges?.ifEmpty { null } ?: uiState.value.formatBadges
        }

        val frameRate = if (hasFailed) {
            null
        } else {
            // Unlike the fps label, the format's rate comes first and the measured rate last.
            getExoPlayer()?.videoFormat?.frameRate?.takeIf { it > 1.0f }
                ?: (mpv as MpvEngine).frameRate.takeIf { isMpv && it > 1.0f }
                ?: measuredFps.takeIf { it > 1.0f }
                ?: uiState.value.frameRate
        }

        val showCountdown = nextEpisodeCountdown != null
        val countdownProgress = nextEpisodeCountdown ?: uiState.value.autoPlayProgress
        val showSkip = currentMarker != null
        val skipLabel = when (currentMarker?.key) {
            SegmentType.INTRO -> "Skip Intro"
            SegmentType.RECAP -> "Skip Recap"
            SegmentType.OUTRO -> "Skip Credits"
            null -> uiState.value.skipLabel
        }

        // One copy of the snapshot taken earlier applies every derived field at once.
        uiState.value = currentState.copy(
            timeshiftProgram = program,
            speed = newSpeed,
            formatBadges = mediaBadges,
            fpsLabel = fpsLabel,
            frameRate = frameRate,
            position = displayPosition,
            duration = time,
            isPlaying = isPlayingVal,
            showNextEpisodeCountdown = showCountdown,
            autoPlayProgress = countdownProgress,
            showSkipButton = showSkip,
            skipLabel = skipLabel,
        )

        // Reports at most once per 10000 ms of position advance while playing.
        if (isPlayingVal && currentPosition - lastProgressReport >= 10_000L) {
            reportWatchProgress()
        }

        // Scrobbling runs only when canSeek is true and then needs connectivity and the
        // preference.
        if (canSeek()) {
            val connected = connectivity.isConnected()
            if (connected && appPreferences.isScrobblingEnabled()) {
                val action = scrobbleAction
                // Nothing happens while never started and not playing.
                if (action != null || isPlayingVal) {
                    if (isPlayingVal) {
                        pauseScrobbleJob?.cancel()
                        pauseScrobbleJob = null
                        val current = scrobbleAction
                        // Resuming from PAUSE reports START at once; a first start goes through a
                        // launched job, and the isActive check stops duplicate launches.
                        if (current != PlaybackAction.START) {
                            if (current == PlaybackAction.PAUSE) {
                                scrobbleAction = PlaybackAction.START
                                reportAnalytics(PlaybackAction.START, null)
                            } else {
                                val job = startScrobbleJob
                                if (job == null || !job.isActive) {
                                    startScrobbleJob = viewModelScope.launch {
                                        scrobbleAction = PlaybackAction.START
                                        reportAnalytics(PlaybackAction.START, null)
                                    }
                                }
                            }
                        }
                    } else if (action == null) {
                        // Not playing and never started: a pending start is cancelled.
                        startScrobbleJob?.cancel()
                        startScrobbleJob = null
                    } else if (action != PlaybackAction.PAUSE) {
                        val job = pauseScrobbleJob
                        if (job == null || !job.isActive) {
                            // Launched once per pause; position 30000 with duration 120000 reports
                            // 25.0 percent, from the displayed position, which may be the
                            // override.
                            pauseScrobbleJob = viewModelScope.launch {
                                scrobbleAction = PlaybackAction.PAUSE
                                val progress = if (duration > 0L) uiState.value.position * 100.0 / duration else null
                                reportAnalytics(PlaybackAction.PAUSE, progress)
                            }
                        }
                    }
                }
            } else if (isPlayingVal && !scrobbleSkipLogged) {
                // Logged once, and only while playing.
                scrobbleSkipLogged = true
                Log.i("Trakt", "not scrobbling: connected=${connectivity.isConnected()} scrobbleSetting=${appPreferences.isScrobblingEnabled()}")
            }
        }
    }
    /*
     * Drives one playback session once its streams are known: it opens a URL in the MPV backend or the
     * live holder, picks audio and subtitle tracks, switches channels and saves watch progress.
     * openStream installs the backend callbacks, cancels the previous media and track jobs, then
     * starts MpvLoadBlock and MpvTrackBlock coroutines that feed the track lists back into the
     * selection methods. The mutable fields are shared state across these methods. The *SelectionDone
     * and *UserChosen flags make automatic track choice run at most once and give way to the viewer's
     * own choice. autoNextTriggered ties maybeAutoPlayNext to checkEpisodeFinished, so the end of an
     * episode is acted on only once.
     */

    var secondaryTitle: String? = null
    /**
     * Set by maybeAutoPlayNext before it calls playNext; checkEpisodeFinished also counts it as
     * finished.
     */
    var autoNextTriggered: Boolean = false
    /**
     * Only one media-loading coroutine runs at a time, because openStream cancels this job before
     * replacing it.
     */
    var mediaPlayerJob: Job? = null
    var requestedIndex: Int? = null
    var tmdbId: Int? = null
    /**
     * Holds the running track-selection coroutine, which startTrackSelection cancels and replaces.
     */
    var metadataJob: Job? = null
    /**
     * Holds the pending DelayedSubtitleBlock, so autoSelectSubtitleTrack starts a new one only
     * when none is active.
     */
    var subtitleJob: Job? = null
    var seekStartPositionMs: Long = 0L
    var isSeeking: Boolean = false
    var originalLanguage: String? = null
    /**
     * Set once a subtitle choice has been made or ruled out, which blocks later automatic choices.
     */
    var subtitleSelectionDone: Boolean = false
    var pendingRequest: Job? = null
    var subtitleUserChosen: Boolean = false
    /**
     * Set on the first automatic audio pass over two or more tracks, even when no track matched.
     */
    var audioSelectionDone: Boolean = false
    var audioUserChosen: Boolean = false
    /**
     * Counts consecutive calls to showNotBroadcasting that came within 30 seconds of the previous
     * one.
     */
    var retryCount2: Int = 0
    var savedAudioLanguage: String? = null
    var savedAudioTrackId: String? = null
    var savedSubtitleLanguage: String? = null
    var savedSubtitleTrackId: String? = null
    var lastInteractionMs: Long = 0L
    var savedSubtitlesOff: Boolean? = null
    var resumedFromTimeshift: Boolean = false

    val subtitleSettings: AppPreferences get() = appPreferences
    val settingsStore: AppPreferences get() = appPreferences
    val preferences: AppPreferences get() = appPreferences
    val analytics: DeviceActivator get() = activationRepository.get()
    val liveHolder: LivePlayer get() = livePlayerHolder
    var contentRepository: Job? = null
    val backend: MpvEngine get() = mpv as MpvEngine
    val downloadManager3: SmbRecordingStorage get() = networkShare
    val connectivity: LivePlayer get() = livePlayerHolder
    val dispatcher: CoroutineScope get() = appScope
    val startPositionMs: Long = savedStateHandle.get<Long>("position") ?: 0L
    val providedTitle: String = catchupTitle
    val options: Any? = null
    var addonVideos: List<*> = emptyList<Any?>()
    var addonVideoIndex: Int = 0
    /**
     * Builds the key used to look up remembered audio choices. A series id wins over content type,
     * so every episode of a series shares one key. For example, playlist 7 and series "42" give
     * "7:series:42", and a movie gives "7:movie:<contentId>". Add-on content uses a key derived
     * from getProgressKey, and other types get null.
     */
    fun buildWatchKey(): String? {
        val id = playlistId
        val series = seriesId?.takeIf { !it.isBlank() }
        if (series != null) {
            return "$id:series:$series"
        }
        return when (contentType) {
            ContentType.MOVIE -> "$id:movie:$contentId"
            ContentType.ADDON -> {
                val key = getProgressKey()
                if (key != null) "$id:addon:" + key.substringBefore(':', key) else null
            }
            else -> null
        }
    }

    /**
     * An empty list returns without cancelling, which leaves any earlier selection run alive.
     * Otherwise the previous run is cancelled, so only the newest track list is acted on.
     */
    fun startTrackSelection(list: List<TrackOption>) {
        if (list.isEmpty()) return
        metadataJob?.cancel()
        metadataJob = viewModelScope.launch {
            autoSelectAudioTrack(list.filter { it.group?.type == C.TRACK_TYPE_AUDIO })
            autoSelectSubtitleTrack(list.filter { it.group?.type == C.TRACK_TYPE_TEXT })
        }
    }

    /**
     * Returns at once, and the playback work runs later inside a StartPlaybackBlock coroutine on
     * viewModelScope.
     */
    fun awaitSurface(
        fallback: String,
        minSpeedKbps: Boolean,
        url: String?
    ) {
        viewModelScope.launch { awaitSurfaceThenPlay(fallback, minSpeedKbps, url) }
    }

    /**
     * Moves by offset with wrap-around in both directions. With 5 channels at index 0, offset = -1 gives (5
     * + -1) % 5 = 4. From index -1, offset = 1 gives (5 + 0) % 5 = 0.
     */
    fun switchChannel(offset: Int) {
        if (channels.isEmpty()) return
        val next = (channels.size + (channelIndex + offset)) % channels.size
        viewModelScope.launch { switchChannel(next, false, true) }
    }

    /**
     * Returns silently when the stream cannot seek, and also when an episode has no episodeId or
     * add-on content has no progress key. Every other type uses contentId. Live content never
     * reaches the save. The save runs on traktRepository.scope, not viewModelScope, and receives
     * the current duration, titles and the remembered audio and subtitle choices.
     */
    fun saveWatchProgress() {
        if (!canSeek()) return
        val type = contentType
        val id: String = when (type) {
            ContentType.EPISODE -> episodeId ?: return
            ContentType.ADDON -> getProgressKey() ?: return
            else -> contentId
        }
        val duration = uiState.value.durationMs
        if (type != ContentType.LIVE) {
            appScope.launch {
                saveProgressBlock(
                    id,
                    title,
                    secondaryTitle,
                    uiState.value.positionMs,
                    duration,
                    null,
                    seasonNumber,
                    episodeNumber,
                    null,
                    contentName,
                    savedAudioTrackId,
                    null,
                    null,
                    type.name,
                    false,
                )
            }
        }
    }

    /**
     * Saves progress only for episodes and add-on videos, and only near the end or after
     * completion or auto-next. For example, with a duration of 3,600,000 ms, any position of
     * 3,240,000 ms or more counts. A duration of 0 disables the position test, so only the
     * completion flags can trigger the save.
     */
    fun checkEpisodeFinished() {
        val type = contentType
        if (type != ContentType.EPISODE && type != ContentType.ADDON) return
        val position = uiState.value.positionMs
        val duration = uiState.value.durationMs
        // Counts as watched from 90% of the duration on.
        val nearEnd = duration > 0L && position >= duration * 0.9
        val finished = uiState.value.isCompleted || autoNextTriggered
        if (!nearEnd && !finished) return
        saveWatchProgress()
    }

    /**
     * Runs once per session, never after a manual choice, and only when there are at least two
     * tracks. A single-track list leaves the flag unset, so a later, longer list can still be
     * handled.
     */
    fun autoSelectAudioTrack(list: List<TrackOption>) {
        if (audioSelectionDone || audioUserChosen || list.size < 2) return
        // Marked done before searching, so even a pass with no match is not repeated.
        audioSelectionDone = true
        // Tries the saved track id first, then the saved language, and selects only when the track
        // is not already selected.
        val remembered = list.firstOrNull {
            val trackId = savedAudioTrackId
            trackId != null && it.id == trackId
        } ?: list.firstOrNull {
            val language = savedAudioLanguage
            language != null && matchesLanguage(it.language, language)
        }
        if (remembered != null) {
            if (!remembered.isSelected) onStreamSelected(remembered)
            return
        }
        // Next comes a per-content language choice: the content key is tried before the watch key,
        // so a title-specific choice beats a series-wide one.
        val contentKey = getContentKey()
        val language = (if (contentKey != null) preferences.audioLanguageChoices()[contentKey] else null)
            ?: buildWatchKey()?.let { preferences.audioLanguageChoices()[it] }
        if (language != null) {
            val saved = list.firstOrNull { matchesLanguage(it.language, language) }
            if (saved != null) {
                if (!saved.isSelected) onStreamSelected(saved)
                return
            }
        }
        // Last comes the preferred-language list in order, and the first code with a matching
        // track wins.
        val preferred = audioLanguages
        if (preferred.isEmpty()) return
        for (code in preferred) {
            // "VO" asks for the original version rather than a language.
            val track = if (code == "VO") {
                val original = originalLanguage
                (if (original != null) list.firstOrNull { matchesLanguage(it.language, original) && !it.isCommentary } else null)
                    ?: list.firstOrNull { it.isDefaultTrack && !it.isCommentary }
                    ?: list.firstOrNull { !it.isCommentary }
            } else {
                list.firstOrNull { matchesLanguage(it.language, code) }
            }
            if (track == null) continue
            if (!track.isSelected) onStreamSelected(track)
            return
        }
    }

    /**
     * Order of precedence: subtitles turned off on an earlier view, then the saved track or
     * language, then the auto-select preference, then findMatchingChannel.
     */
    fun autoSelectSubtitleTrack(list: List<TrackOption>) {
        if (subtitleSelectionDone || subtitleUserChosen) return
        if (savedSubtitlesOff == true) {
            subtitleSelectionDone = true
            disableSubtitles()
            return
        }
        // When the saved track or language is not in this list, the method returns without setting
        // the done flag, so a later list can still match. It also never falls through to automatic
        // choice in that case.
        if (savedSubtitlesOff == false && (savedSubtitleTrackId != null || savedSubtitleLanguage != null)) {
            val track = list.firstOrNull { it.id == savedSubtitleTrackId }
                ?: list.firstOrNull {
                    val language = savedSubtitleLanguage
                    language != null && matchesLanguage(it.language, language)
                }
            if (track != null) {
                subtitleSelectionDone = true
                if (!track.isSelected) onStreamRemoved(track)
            }
            return
        }
        // The preference defaults to true when it is unset.
        if (!preferences.prefs.getBoolean("subtitle_auto_select", true)) {
            subtitleSelectionDone = true
            return
        }
        val match = findMatchingChannel(list) ?: return
        val rank = match.first
        val track = match.second
        // A match that is already selected only ends the search.
        if (track.isSelected) {
            subtitleSelectionDone = true
            return
        }
        // Rank 0 is applied at once. Other ranks are left to DelayedSubtitleBlock, and the done
        // flag stays unset so a later list can still settle the choice.
        if (rank == 0) {
            subtitleSelectionDone = true
            onStreamRemoved(track)
            return
        }
        val job = subtitleJob
        if (job == null || !job.isActive) {
            subtitleJob = viewModelScope.launch { delayedSubtitleChoice(list) }
        }
    }

    /**
     * The identifier is passed as a suffix only when it has at least 4 characters, and null
     * otherwise. The lookup may take 2.5 s at most. A timeout or a null result returns Unit
     * without loading, and otherwise the URL found is loaded in a child scope.
     */
    suspend fun resolveStreamUrl(request: EpgRequest): Any? {
        val suffix = request.identifier?.takeIf { it.length >= 4 }?.let { it.takeLast(4) }
        val url = withTimeoutOrNull(2500L) { lookupStream(request, suffix) }
            ?: return Unit
        return coroutineScope { playUrl(url, emptyList()) }
    }

    /**
     * Marks the UI as loading, then wires every backend callback before starting playback, so the
     * first events of the new stream reach this view model.
     */
    fun openStream(url: String, list: List<*>?) {
        val uiState = _uiState.value.copy(
            isLoading = true
        )
        _uiState.value = uiState
        val mpv = backend as MpvEngine
        mpv.onEndOfFile = { _, _ -> onMpvEnded() }
        mpv.onError = { error -> onMpvError(error) }
        mediaPlayerJob?.cancel()
        mediaPlayerJob = viewModelScope.launch { watchMpvPosition() }
        // The current size is applied at once when the backend already knows it, because a size
        // reported earlier would not fire the callback again.
        val sizeCallback: (Int, Int) -> Unit = { w, h -> onVideoSize(w, h) }
        mpv.onVideoSize = sizeCallback
        val width = mpv.videoWidth
        val height = mpv.videoHeight
        if (width > 0 && height > 0) {
            sizeCallback.invoke(width, height)
        }
        statusText.value = ""
        // A surface that was created before this call is attached here.
        val surface = this.surface
        if (surface != null) {
            mpv.attachSurface(surface)
        }
        mpv.audioPassthrough = preferences.isPassthroughEnabled()
        // The spdif option is written only when the backend is initialized. runCatching drops any
        // failure to set it.
        if (mpv.isInitialized) {
            val codecs = if (mpv.audioPassthrough) "ac3,eac3,dts,dts-hd,truehd" else ""
            runCatching { MPVLib.setOptionString("audio-spdif", codecs) }
        }
        if (recordingRepository.isTapActive()) {
            // A recording fed from the old engine's stream cannot follow it into mpv: it is closed.
            val coordinator = recordingRepository.recordingTap
            if (coordinator.activeRecording != null) {
                coordinator.scope.launch { coordinator.stopRecording(reason = "engine change") }
            }
        }
        isSwitching = false
        // Only the MPV path configures timeshift. It gets a buffer when timeshift is on in
        // recording mode, and 0 bytes with no directory otherwise.
        if (isMpv) {
            if (_uiState.value.timeshiftEnabled && isRecordingMode()) {
                val dir = java.io.File(context.cacheDir, "timeshift").apply { mkdirs() }
                // Timeshift buffer size in bytes for the configured minutes.
                val wanted = preferences.readInt(120, "timeshift_minutes") * 600000000L / 8L
                val usable = runCatching { dir.usableSpace }.getOrDefault(0L)
                val bufferBytes = minOf(
                    wanted,
                    maxOf(usable / 2, 67108864L)
                )
                hasVideo = mpv.enableTimeshift(bufferBytes, dir.absolutePath)
            } else {
                mpv.enableTimeshift(0L, null)
                hasVideo = false
            }
        }
        // Live timeshift without an active recording goes through liveHolder. The holder is
        // claimed, reset and stopped, and it restarts its engine only for a new URL or after an
        // error, so reopening the same healthy URL keeps its buffer.
        if (contentType == ContentType.LIVE && _uiState.value.timeshiftEnabled && !_uiState.value.isRecording) {
            val live = liveHolder
            live.channelSwitch.cancel(null)
            live.owner = this
            live.claim()
            live.player?.stop()
            live.player?.clearMediaItems()
            val sameUrl = live.mpvStreamUrl == url
            val errorState = live.errorMessage
            if (!sameUrl || errorState.value != null) {
                live.mpvStreamUrl = url
                errorState.value = null
                backend.loadFile(url, 0L, emptyMap())
            }
            // A positive start position means resuming inside the timeshift buffer, so the UI is
            // shown paused rather than loading.
            if (mpv.startPositionMs > 0L) {
                resumedFromTimeshift = true
                _uiState.update { it.copy(isPlaying = false, isLoading = false) }
            }
        } else {
            // Any other content stops the live holder when live, then plays on the MPV backend.
            if (contentType == ContentType.LIVE)
                liveHolder.stop()
            backend.loadFile(url, 0L, emptyMap())
        }
        // Track watching restarts for the new stream, and the list passed in is handed to it.
        bufferingListener?.cancel()
        bufferingListener = viewModelScope.launch { watchMpvTracks() }
    }

    /**
     * Shows the not-broadcasting error on the third call in a row where each call comes within 30
     * s of the previous one. For example, calls at 0 s, 10 s and 25 s count 1, 2 and 3. A gap of
     * more than 30 s starts the count again at 1.
     */
    fun showNotBroadcasting() {
        val now = SystemClock.elapsedRealtime()
        if (now - elapsedMs <= 30_000L) retryCount2++ else retryCount2 = 1
        elapsedMs = now
        val count = retryCount2
        if (count < 3) return
        Log.w(
            "PlayerEngine",
            "this channel has ended and been rejoined $count" +
                " times without playing \u2014 telling the viewer it is not broadcasting"
        )
        _uiState.value = resetPlaybackState(
            _uiState.value.copy(errorMessage = context.getString(R.string.player_not_broadcasting))
        )
    }

    /**
     * Uses providedTitle, then displayName. When both are blank, it derives a name from contentId
     * using ":".
     */
    fun displayTitle(): String {
        var name = providedTitle
        if (name.isBlank()) {
            name = displayName
        }
        return if (name.isBlank()) contentId.substringBefore(":") else name
    }

    /**
     * Fires at most once per session, since the flag is set before playNext. Repeated calls near
     * the end therefore do not skip ahead twice. It also respects the preference, which defaults
     * to true.
     */
    fun maybeAutoPlayNext() {
        if (autoNextTriggered) return
        if (!preferences.prefs.getBoolean("auto_play_next_episode", true)) return
        when (contentType) {
            ContentType.EPISODE -> {
                val index = currentEpisodeIndex
                // There must be a next episode. For example, index 4 of 5 episodes gives 5 >= 5,
                // so nothing happens.
                if (index < 0 || index + 1 >= episodes.size) return
            }
            ContentType.ADDON -> {
                // Returns when getOrNull yields null for the next add-on index.
                if (addonVideos.getOrNull(addonVideoIndex + 1) == null) return
            }
            else -> return
        }
        autoNextTriggered = true
        playNextEpisode()
    }
    /*
     * Drives playback for one screen through one of three engines: an ExoPlayer reached through
     * exoPlayer(), an mpv backend when isMpv is set, or a platform MediaPlayer opened by openSource.
     * Transport calls such as pause, resume, track selection and speed branch on which engine is
     * active, and longer work is handed to action blocks launched on viewModelScope. When the player
     * is shared, the view model only detaches from it and leaves its release to connectivity.
     * onCleared stops playback, saves progress and tears down listeners, jobs, the recording writer
     * and the engine, in that order.
     */
    var openStartRealtime: Long = 0L
    /**
     * Resume position not yet applied; onCleared hands it to resumeTracker.time and clears it.
     */
    var pendingResumeSeek: Long? = null
    var analyticsJob: Job? = null
    var bufferedAheadMs: Long = 0L
    var currentPosition: Int = 0
    val resumeTracker = ResumeTracker()
    val recordingStorage: RecordingStorage get() = recordingRepository.storage
    val coroutineScope: CoroutineScope get() = appScope
    val cacheWriter: TimeshiftBuffer get() = timeshiftBuffer
    val sharedPlayer: Boolean get() = allowAdoption
    var currentEpisodeIndex2: Int = -1
    var speedMultiplier: Float = 0f
    val recordingStopPrompt: MutableStateFlow<Any?> = MutableStateFlow(null)

    public override fun onCleared() {
        stopPlayer(false)
        val progressReport = reportWatchProgress()
        checkEpisodeFinished()
        // viewModelScope is already cancelled once the view model is cleared, so the final
        // progress report goes through coroutineScope instead.
        coroutineScope.launch { progressReport?.join() }
        exoPlayer()?.removeListener(playerListener)
        // The analytics listener is removed only from a shared player, and only a player that is
        // not shared is released here.
        if (sharedPlayer) {
            exoPlayer()?.removeAnalyticsListener(analyticsListener)
        }
        exoPlayer()?.let { statsCollector.detach(it) }
        if (!sharedPlayer) {
            exoPlayer()?.release()
        }
        releasePlayer()
        if (contentType == ContentType.RECORDING) {
            runCatching {
                val writer = cacheWriter
                // Locks on the writer so that closing and nulling output cannot interleave with
                // another block holding the same lock; a failing close still leaves output null.
                synchronized(writer) {
                    runCatching { writer.output?.close() }
                    writer.output = null
                }
            }
        }
        pendingResumeSeek?.let {
            resumeTracker.time(it)
            pendingResumeSeek = null
        }
        progressJob?.cancel(null)
        loadJob?.cancel(null)
        analyticsJob?.cancel(null)
        autoResyncJob?.cancel(null)
        clearPlayerErrorState()
        // The connection slot taken by playUrl is given back.
        connectionId?.let { providerConnectionGate.unregister(it) }
        connectionId = null

        if (sharedPlayer && !connectivity.isAttached()) {
            runCatching { connectivity.release() }
        }
        if (isMpv) {
            if (contentType == ContentType.LIVE && connectivity.isAttached()) {
                val holder = connectivity
                // Only detach the shared player if this view model still owns it.
                if (holder.owner === this) {
                    holder.owner = null
                    holder.onOwnerCleared()
                }
                holder.release()
            } else {
                (backend as MpvEngine).destroy()
            }
        }
    }

    /**
     * Returns null for a blank player name; with name "p", group 3 and position 5 the key is
     * "p:3:5", and with group 0 it is just "p".
     */
    fun getProgressKey(): String? {
        val playerName = getPlayerName().takeUnless { it.isBlank() } ?: return null
        val groupId = currentGroupId
        return if (groupId.isNotBlank()) "$playerName:$groupId:$currentPosition" else playerName

    }

    fun openInExternalPlayer(context: Context): Boolean {
        // Without a previously opened URL there is nothing to hand over, so this returns false.
        val url = lastUrl ?: return false
        val intent = Intent("android.intent.action.VIEW")
        intent.setDataAndType(Uri.parse(url), "video/*")
        intent.addFlags(268435456)
        intent.putExtra("title", uiState.value.title)
        // runCatching turns a failed launch into false instead of an exception, which triggers the
        // chooser fallback.
        if (runCatching { context.startActivity(intent) }.isSuccess) {
            return true
        }
        // Fall back to the system chooser when no default handler could be started.
        val chooser = Intent.createChooser(intent, "Play with").addFlags(268435456)
        return runCatching { context.startActivity(chooser) }.isSuccess
    }

    fun openSource(url: String) {
        // Any previous engine is released first, so only one MediaPlayer is live at a time.
        releasePlayer()
        adsEnabled = true
        openStartRealtime = SystemClock.elapsedRealtime()
        uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)
        val player = MediaPlayer()
        mediaPlayer = player
        isAutoPlayEnabled = true
        // One shared holder is passed to every listener below, so they all read and write the same
        // retry state.
        val retryState = kotlin.jvm.internal.Ref.BooleanRef()
        surface?.let { player.setSurface(it) }
        player.setOnPreparedListener(PreparedPlayerListener(this, player, retryState))
        player.setOnVideoSizeChangedListener(VideoSizeListener(this, retryState))
        player.setOnInfoListener(MediaInfoListener(this, retryState))
        player.setOnErrorListener(PlayerErrorListener(this, player, retryState))
        player.setOnCompletionListener(PlaybackCompletionListener(this, retryState))
        // setDataSource sends a fixed User-Agent header; prepareAsync reports readiness later
        // through the prepared listener.
        val result = runCatching {
            player.setDataSource(context, Uri.parse(url), mapOf(Pair("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")))
            player.prepareAsync()
        }
        val error = result.exceptionOrNull()
        // Only failures thrown while opening are handled here, tagged with a code name and the
        // exception's class name; later errors arrive through the error listener.
        if (error != null) {
            handleMediaError(player, retryState, "ANDROID_MEDIA_PLAYER_OPEN_FAILED", error.javaClass.simpleName, R.string.player_android_open_failed)
        }
    }

    /**
     * A failure of the Android media player: ignored for a player that was replaced or released;
     * otherwise the player is released once and the error is shown with [messageRes].
     */
    fun handleMediaError(backend: MediaPlayer, released: kotlin.jvm.internal.Ref.BooleanRef, code: String, detail: String, messageRes: Int) {
        if (mediaPlayer !== backend || released.element) return
        released.element = true
        mediaPlayer = null
        runCatching { backend.release() }
        Log.w("PlayerViewModel", "$code: $detail")
        uiState.value = uiState.value.copy(isLoading = false, errorMessage = context.getString(messageRes))
    }

    fun pause() {
        isSwitching = true
        // The mpv path returns early and leaves adsEnabled unchanged.
        if (isMpv) {
            (backend as MpvEngine).pausePlayback()
            return
        }
        exoPlayer()?.pause()
        val player = mediaPlayer
        // The MediaPlayer is paused only when auto play is on and it is actually playing.
        if (player != null && isAutoPlayEnabled && player.isPlaying) {
            player.pause()
        }
        adsEnabled = false
    }

    fun startPlayback() {
        // Nothing happens unless isBuffering() is true.
        if (!isBuffering) {
            return
        }
        if (isRecordingMode()) {
            val currentChannel = currentChannel()
            if (currentChannel != null) {
                val currentTimeMillis = System.currentTimeMillis()
                if (!isMpv && sharedPlayer) {
                    // Require at least 300 MB of free space before recording.
                    val usableSpace = runCatching { recordingStorage.getSelectedDestination()?.freeBytes ?: 0L }.getOrDefault(0L)
                    // The space check runs before any state changes, so a shortfall leaves the UI
                    // untouched apart from the error message.
                    if (usableSpace < 314572800L) {
                        recordingError.value = context.getString(R.string.timeshift_no_space)
                        return
                    }
                }
                isSwitching = true
                lastPlayStart = currentTimeMillis
                uiState.value = uiState.value.copy(timeshiftStartMs = currentTimeMillis, isRecording = true, isAtLiveEdge = false)
                if (!isMpv && sharedPlayer) {
                    // Remember how much was buffered ahead, capped at two minutes.
                    bufferedAheadMs = runCatching {
                        val player = connectivity.player
                        ((player?.bufferedPosition ?: 0L) - (player?.currentPosition ?: 0L)).coerceIn(0L, 120000L)
                    }.getOrDefault(0L)
                    connectivity.pause()
                }
                viewModelScope.launch { startRecording(uiState.value, currentChannel.url, false) }
            }
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // The timeshift window starts at the buffering start if one was recorded, otherwise at the
        // current time.
        lastPlayStart = bufferStartMs ?: currentTimeMillis
        pause()
        uiState.value = uiState.value.copy(timeshiftStartMs = lastPlayStart, isAtLiveEdge = false)
        // The previous resume job is cancelled first, so only one ResumeStreamAction runs at a
        // time.
        contentRepository?.cancel(null)
        contentRepository = viewModelScope.launch { watchLivePause() }
    }

    fun cancelRequest(factor: RecordingStopChoice) {
        recordingStopPrompt.value = null
        cancelToken?.complete(factor)
        // Clearing the token makes a second call a no-op for the awaiting coroutine.
        cancelToken = null
    }

    fun resume() {
        isSwitching = false
        if (isMpv) {
            (backend as MpvEngine).resume()
            return
        }
        exoPlayer()?.play()
        val player = mediaPlayer
        if (player != null && isAutoPlayEnabled && !player.isPlaying) {
            player.start()
        }
        adsEnabled = true
    }

    fun onStreamSelected(item: TrackOption) {
        if (isMpv) {
            val trackIndex = item.trackIndex
            // The mpv "aid" property is set only on an initialized backend, yet
            // SelectAudioTrackAction is launched either way.
            if ((backend as MpvEngine).isInitialized) {
                runCatching { MPVLib.setPropertyInt("aid", trackIndex) }
            }
            viewModelScope.launch { delay(300L); refreshState() }
            return
        }
        val exoPlayer = exoPlayer() ?: return
        val trackGroup = item.group ?: return
        // The override replaces any earlier override for the same track type while keeping the
        // other parameters.
        val build = exoPlayer.trackSelectionParameters.buildUpon().setOverrideForType(TrackSelectionOverride(trackGroup, item.trackIndex)).build()
        exoPlayer.trackSelectionParameters = build
    }

    fun selectEpisode(index: Int) {
        // Re-selecting the current episode, an index outside the list or a blank player name does
        // nothing.
        if (index == currentEpisodeIndex2) {
            return
        }
        val episode = episodes.getOrNull(index) ?: return
        val playerName = getPlayerName().takeUnless { it.isBlank() } ?: return
        // Progress is reported before the switch, so it is still recorded against the episode
        // being left.
        reportWatchProgress()
        checkEpisodeFinished()
        viewModelScope.launch { playEpisode(index) }
    }

    fun applyPlaybackSpeed() {
        // With playbackSpeed 1.25 and speedMultiplier 2 the engines get 2.5.
        val speed = playbackSpeed * speedMultiplier
        exoPlayer()?.setPlaybackSpeed(speed)
        val player = mediaPlayer
        if (player != null) {
            // Changing MediaPlayer playback params can throw, so failures are swallowed.
            runCatching {
                player.playbackParams = player.playbackParams.setSpeed(speed)
            }
        }
    }

    fun selectProgram(program: EpgProgram, userChoice: Boolean) {
        val channel = channels.getOrNull(channelIndex) ?: return
        // Only channels with an archive can play a past program; otherwise the call does nothing.
        if (!channel.hasArchive) {
            return
        }
        // The shared live player is set inactive before the program is loaded.
        connectivity.setActive(false)
        viewModelScope.launch { playCatchup(channel, program, userChoice) }
    }

    fun onStreamRemoved(item: TrackOption) {
        if (isMpv) {
            val trackIndex = item.trackIndex
            if ((backend as MpvEngine).isInitialized) {
                // Like audio selection, but sets the mpv "sid" property and launches
                // SelectSubtitleTrackAction.
                runCatching { MPVLib.setPropertyInt("sid", trackIndex) }
            }
            viewModelScope.launch { delay(300L); refreshState() }
            return
        }
        val exoPlayer = exoPlayer() ?: return
        val trackGroup = item.group ?: return
        // Track type 3 is re-enabled before the override is applied, so a disabled type does not
        // block the chosen track.
        val build = exoPlayer.trackSelectionParameters.buildUpon().setTrackTypeDisabled(3, false).setOverrideForType(TrackSelectionOverride(trackGroup, item.trackIndex)).build()
        exoPlayer.trackSelectionParameters = build
    }
    /*
     * A Hilt view model that drives live channel switching and keeps all screen state in one flow.
     * When the user must decide something (leaving catchup or timeshift, or a recording conflict),
     * switchChannel suspends on a CompletableDeferred held in a field until the answer arrives. It
     * then stops playback, updates the recent-channel history and state, and either adopts the
     * controller's running session, plays a URL directly, or asks the controller to start the channel.
     * Last, it relaunches a per-channel EPG load that applies results only if no newer switch started;
     * lateinit fields must be assigned before any member reads them.
     */
    /*
     * Every constructor argument is injected by Hilt, and the context is the application one, so
     * holding it does not pin a screen.
     */

    /**
     * Most recent first, capped at 10 entries, with at most one entry per channelId.
     */
    private val recentChannels = ArrayDeque<Channel>()
    private val _bufferingState = MutableStateFlow<Boolean?>(null)
    /**
     * Completed elsewhere with the user's answer; switchChannel suspends on these until then.
     */
    private var pendingRecordingDecision: CompletableDeferred<RecordingChoice>? = null
    private var pendingSwitchDecision: CompletableDeferred<Boolean>? = null
    private var switchJob: Job? = null
    private var stallCount = 0
    internal var firstFrameRendered = false

    /** Switches playback to the channel at [index] in the current channel list. */
    suspend fun switchChannel(index: Int, rescheduleRecordings: Boolean, forceFresh: Boolean) {
        // Leaving catchup or timeshift needs the user's confirmation first.
        if (!rescheduleRecordings && (_uiState.value.catchupProgram != null || _uiState.value.isTimeshifted)) {
            // The deferred is stored so the UI can complete it; a false answer returns before
            // anything is stopped or changed.
            val decision = CompletableDeferred<Boolean>().also { pendingSwitchDecision = it }
            _bufferingState.value = true
            if (!decision.await()) return
        }
        // Read before stopPlayback and the later state copies, which clear catchupProgram.
        val wasInCatchup = _uiState.value.catchupProgram != null
        stopPlayback(this, false, 3)
        if (wasInCatchup) {
            lastPlayStart = null
            isSwitching = false
            // Incrementing reloadGeneration, for example from 4 to 5, gives observers a changed
            // value even when other fields match.
            _uiState.value = _uiState.value.copy(
                catchupProgram = null,
                isCatchupPaused = false,
                isCatchupEnded = false,
                reloadGeneration = _uiState.value.reloadGeneration + 1,
            )
        }
        timeshiftBuffer.clear()
        // The conflict check is skipped when rescheduleRecordings is true, or when the target is
        // the channel the recorder is already on.
        if (!rescheduleRecordings) {
            val upcomingConflict = channels.getOrNull(index)
            val isSwitchingToRecording = upcomingConflict?.channelId == recordingRepository.recordingTap.activeRecording?.channelId
            if (!isSwitchingToRecording) {
                val conflict = checkRecordingConflict(false)
                if (conflict != null) {
                    val choice = CompletableDeferred<RecordingChoice>().also { pendingRecordingDecision = it }
                    _subtitleState.value = conflict
                    // RECORD_ANOTHER refreshes the EPG and continues and STOP continues, but
                    // CANCEL returns after playback has already been stopped.
                    when (choice.await()) {
                        RecordingChoice.RECORD_ANOTHER -> refreshEpg()
                        RecordingChoice.STOP -> { /* proceed */ }
                        RecordingChoice.CANCEL -> return
                    }
                }
            }
        }
        // Unlike the getOrNull lookups, this throws IndexOutOfBoundsException when index is out of
        // range.
        val channel = channels[index]
        // Push outgoing channel to the top of recent.
        channels.getOrNull(channelIndex)?.let { outgoing ->
            recentChannels.removeAll { it.channelId == outgoing.channelId }
            recentChannels.addFirst(outgoing)
            while (recentChannels.size > 10) recentChannels.removeLast()
            _uiState.value = _uiState.value.copy(recentChannels = recentChannels.toList())
        }
        channelIndex = index
        loadJob?.cancel()

        lastPlayStart = null
        bufferStartMs = null

        // Per-channel details are cleared so the previous channel's programs, formats and errors
        // are not shown, and the favorite flag is recomputed from favoriteIds.
        _uiState.value = _uiState.value.copy(
            isPlaying = false,
            contentTitle = channel.name,
            programTitle = null,
            channelLogoUrl = channel.logoUrl,
            isLoading = true,
            hasError = false,
            isTimeshifted = false,
            timeshiftOffsetMs = 0L,
            catchupProgram = null,
            isCatchupEnded = false,
            channelNumber = channel.number,
            channelId = channel.channelId,
            currentProgram = null,
            nextProgram = null,
            channels = channels,
            programs = emptyList(),
            videoFormat = null,
            audioFormat = null,
            dvrProfileName = channel.url,
            archivePrograms = emptyList(),
            epgError = null,
            isFavorite = favoriteKey(channel) in favoriteIds,
        )

        // Without forceFresh only state and the EPG load change and the controller is not touched.
        if (forceFresh) {
            retryJob?.cancel(); retryJob = null
            switchJob?.cancel(); switchJob = null
            // Route the controller's shared state to the new channel.
            val controller = livePlayerHolder
            // A restored session state survives only when both channel and source match the last
            // ones the controller played.
            controller.channelSwitch.cancel(null)
            if (channel.channelId != controller.currentChannelId || channel.sourceId != controller.currentStreamId) {
                controller.nowPlaying.programTitle = null
            }
            // Adoption keeps the running stream: lastUrl comes from the player's current media
            // item, falling back to the channel URL.
            if (allowAdoption && livePlayerHolder.canAdopt(channel.sourceId, channel.channelId)) {
                // The controller already plays this channel: keep the running session.
                lastUrl = livePlayerHolder.player?.currentMediaItem?.localConfiguration?.uri?.toString()
                    ?: channel.url
                hasAudio = true
                livePlayerHolder.resume()
                livePlayerHolder.player?.currentTracks?.let { handleTracks(it) }
                livePlayerHolder.player?.play()
                Log.i("LivePlayer", "adopted channel ${channel.channelId} without reload")
            } else if (exoPlayer() == null) {
                // No ExoPlayer to reprepare, so start the new URL directly.
                val showNotice = StreamFormatDetector.detect(channel.url) != null
                val url = if (isLive && livePlayerHolder.canAdopt(channel.sourceId, channel.channelId)) {
                    livePlayerHolder.adoptedUrl ?: channel.url
                } else channel.url
                playUrl(url, emptyList())
                if (showNotice) {
                    _uiState.value = resetPlaybackState(
                        _uiState.value.copy(statusMessage = context.getString(R.string.player_not_broadcasting)),
                    )
                }
            } else {
                // A full restart clears error, retry and stall counters and the detector's last
                // result so stale values from the previous channel cannot trigger retries or
                // notices.
                lastUrl = channel.url
                hasCatchup = false
                analyticsJob?.cancel()
                hasAudio = false
                playbackError = null
                retryCount = 0
                stallCount = 0
                StreamFormatDetector.lastDetection = null
                if (_uiState.value.statusMessage != null) {
                    _uiState.value = _uiState.value.copy(statusMessage = null)
                }
                // elapsedRealtime is monotonic, so this baseline is unaffected by wall-clock
                // changes.
                lastPositionMs = SystemClock.elapsedRealtime()
                firstFrameRendered = false
                // The controller reports back through the two callbacks, onStartFailed on failure
                // and onChannelStarted with this channel on success.
                livePlayerHolder.start(
                    viewModelScope,
                    channel.channelId,
                    channel.sourceId,
                    channel.name,
                    channel.url,

                    { onStartFailed() },
                    { onChannelStarted(channel) },
                )
            }
        }

        startTrackSelection(_uiState.value.audioTracks + _uiState.value.subtitleTracks)
        // Restart the per-channel load; a newer switch makes older results stale.
        val holder = analyticsHolder
        // Each switch takes a new number, for example 7; if another switch raises it to 8 while
        // load 7 runs, load 7's results are discarded.
        val generation = ++holder.generation
        holder.job?.cancel()
        val job = holder.scope.launch {
            val details = loadChannelEpg(channel)
            if (holder.generation == generation) applyChannelEpg(channel, details)
        }
        holder.job = job
        // switchChannel returns only once this load finishes or is cancelled by a newer switch.
        job.join()
    }

    /**
     * With tmdbId 42, EPISODE gives "tmdb:series:42" and MOVIE "tmdb:movie:42"; any other type
     * returns null without trying buildWatchKey, which is used only when tmdbId is null.
     */
    fun getContentKey(): String? {
        tmdbId?.let { id ->
            return when (contentType) {
                ContentType.EPISODE -> "tmdb:series:$id"
                ContentType.MOVIE -> "tmdb:movie:$id"
                else -> null
            }
        }
        return buildWatchKey()
    }

    /** Returns the first track whose language matches a key in [subtitleLanguages], checked in key order,
     *  together with the position of that key. */
    fun findMatchingChannel(channels: List<TrackOption>): Pair<Int, TrackOption>? {
        // With keys ["de", "en"] and tracks en then de, the result is 0 paired with the de track,
        // because the index is the key's position, not the track's.
        for ((idx, key) in subtitleLanguages.withIndex()) {
            val match = channels.firstOrNull { matchesLanguage(it.language, key) }
            if (match != null) return idx to match
        }
        return null
    }
    /*
     * Backs the video player screen: it chooses what to play (series episodes by index, or addon items
     * through loadChannel), builds the ExoPlayer that plays it, and publishes screen state through
     * uiState, which is exposed read-only as state. createPlayer assembles the renderers, a decoder
     * selector, a chain of data source factories, a load-error policy and a buffer setup picked from
     * contentType, the buffer preference and device memory. playEpisode relies on many mutable
     * fields shared with other methods: the lookup fields, the current episode details and the intro
     * segment state are all rewritten for each new item. Its order matters: progress for the outgoing
     * item is saved and the old player released before startPlayback runs with the new URL.
     */
    /*
     * Most behaviour branches on contentType: ADDON items advance through loadChannel, RECORDING
     * gets its own load-error policy, and LIVE takes a fixed buffer preset.
     */
    var currentPosterUrl: String? = null
    var currentPlot: String? = null
    var nextEpisodeQueued = false
    var currentEpisodeId: String? = null
    var currentEpisodeNumber: Int? = null
    var pipActive = false
    var lookupId: String? = null
    var lookupTitle: String? = null
    var lookupYear: Int? = null
    var lookupSeason: Int? = null
    var lookupEpisode: Int? = null
    var controlsLocked = false
    var mediaDetails: Any? = null
    var hasResumed = false
    var seriesPosterUrl: String? = null
    var seriesName: String? = null
    var seriesYear: Int? = null
    var retrying = false
    var loadGeneration = 0
    var lastPlayWhenReady: Boolean? = null
    var introLookupId: String? = null
    var currentTitle: String? = null

    var isCasting = false
    var introSegments: Map<String, Any> = emptyMap()
    val skippedSegments = LinkedHashSet<String>()
    /**
     * Switches playback to episodes[index], suspending while subtitles are fetched, and then
     * rebuilds the screen state for that episode.
     */
    suspend fun playEpisode(index: Int) {
        // An out-of-range index returns before any state is touched.
        val episode = episodes.getOrNull(index) ?: return
        currentEpisodeIndex = index
        currentEpisodeIndex2 = index

        // Publishes the new index right away so the episode list shows the selection before
        // loading finishes.
        uiState.update { it.copy(episodes = episodes, currentEpisodeIndex = index) }
        nextEpisodeQueued = false
        val nextEpisode = episodes.getOrNull(index + 1)
        val episodeLabel = context.getString(R.string.player_episode_label, episode.seasonNumber, episode.episodeNumber)
        // With no current player and no cast session, no loading state is shown and no subtitles
        // are fetched, so playback starts with an empty list.
        val subtitles =
            if (currentPlayer() == null && !isCasting) {
                emptyList()
            } else {
                uiState.value =
                    uiState.value.copy(
                        isLoading = true,
                        loadingMessage = context.getString(R.string.player_finding_subtitles),
                        title = episode.title,
                        subtitle = episodeLabel,
                        isPlaying = false,
                    )
                fetchSubtitles(episode)
            }
        // The outgoing item's progress is saved while its player still exists, and only then is
        // that player released.
        saveWatchProgress()
        releasePlayer()
        setControlsVisible(false)
        lookupTitle = seriesName?.let { cleanTitle(it) }
        lookupYear = seriesYear
        lookupSeason = episode.seasonNumber
        lookupEpisode = episode.episodeNumber
        // Cleared so an id left from the previous item is not used for the new episode.
        lookupId = null
        val streamUrl = episode.streamUrl
        startPlayback(streamUrl, subtitles)

        // For example, series "Show" with season 2, episode 5 gives "Show · S2 E5"; without a
        // series name the episode's own title is used.
        currentTitle = seriesName?.let { "$it \u00b7 S${episode.seasonNumber} E${episode.episodeNumber}" } ?: episode.title
        currentPosterUrl = seriesPosterUrl ?: uiState.value.posterUrl
        currentPlot = episode.plot
        currentSeason = episode.seasonNumber
        currentEpisodeNumber = episode.episodeNumber
        currentEpisodeId = episode.id
        loadWatchProgress(episode.id)

        // For example, a next episode with season 2, episode 6 gives "S2 · E6"; on the last
        // episode this is null and hasNextEpisode is false.
        val nextEpisodeLabel =
            if (nextEpisode != null) "S${nextEpisode.seasonNumber} \u00b7 E${nextEpisode.episodeNumber}" else null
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
                streamId = episode.id.toLongOrNull(),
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
        val renderersFactory =
            RenderersFactoryProvider
                .createRenderersFactory(context, appPreferences.getAudioStereoDownmix(), appPreferences.isAudioPassthroughEnabled())
                .setEnableDecoderFallback(true)
        builder
            .setRenderersFactory(
                renderersFactory.setMediaCodecSelector(
                    LiveCodecSelector(!appPreferences.preferSoftwareDecoders()),
                ),
            ).setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    TappingDataSourceFactory(
                        DefaultDataSource.Factory(
                            context,
                            OkHttpDataSource.Factory(okHttpClient),
                        ),
                        recordingRepository.recordingTap,
                        timeshiftBuffer,
                    ),
                ).setLoadErrorHandlingPolicy(
                    if (contentType == ContentType.RECORDING) DefaultLoadErrorHandlingPolicy(1) else LoadRetryPolicy(),
                ),
            )

        val loadControl =
            if (minimalBuffer) {
                LoadControlFactory.createLoadControl(0)
            } else if (contentType == ContentType.LIVE) {
                LoadControlFactory.createLoadControl(appPreferences.bufferLevel())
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
        if (contentType == ContentType.ADDON) {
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
        val session = timeshiftBuffer.sessionState.value ?: return 0L
        val endedAt = session.stoppedAtMillis
        val end = endedAt ?: System.currentTimeMillis()
        return maxOf(end - session.startedAtMillis, 0L)
    }
    // ── Members the parts above call: the view model's own loading, engine and state steps ──

    private var playbackImdbId: String? = null
    private var playbackSeason = 0
    private var playbackEpisode = 0
    private var showTitle: String? = null
    private var movieTitle: String? = null
    private var historyTitle: String? = null
    private var historyPoster: String? = null
    private var seriesImdbId: String? = null
    private var seriesSeason: Int? = null
    private var seriesEpisode: Int? = null
    private var introImdbId: String? = null
    // -1 keeps the window's own brightness; 1 is full volume.
    private val initialBrightness = -1f
    private val initialVolume = 1f
    /** External subtitles to add to the next stream that is opened. */
    private var pendingSubtitles: List<RemoteSubtitle> = emptyList()

    fun currentPlayer(): ExoPlayer? = playerState.value

    fun getExoPlayer(): ExoPlayer? = currentPlayer()

    fun updateTracks(tracks: Tracks) = handleTracks(tracks)

    /** True for live channels (the content, whatever engine plays it). */
    internal fun isLiveContent(): Boolean = contentType == ContentType.LIVE

    fun isAutoPlayEnabled(): Boolean = isAutoPlayEnabled

    private fun contentKey(): String = "$playlistId:$contentId"

    /** The key the chosen add-on source is remembered under: the title's IMDb id, else its content id. */
    private fun sourceKey(): String = passedImdbId.ifBlank { contentId }

    fun getPlayerName(): String = contentId

    /** Loads what the screen was opened for; live channels are loaded by [loadLiveChannels]. */
    private suspend fun initialLoad() {
        when (contentType) {
            ContentType.LIVE -> Unit
            ContentType.MOVIE -> loadMovie()
            ContentType.EPISODE -> refreshChannelState()
            ContentType.RECORDING -> refreshRecordingState()
            ContentType.ADDON -> loadStreams()
        }
    }

    private suspend fun loadMovie() {
        val movie = playlistRepository.database.movieDao().getMovieById(playlistId, contentId)
        if (movie == null) {
            uiState.value = uiState.value.copy(isLoading = false, errorMessage = context.getString(R.string.player_content_not_found))
            return
        }
        title = movie.name
        contentTitle = movie.name
        releaseYear = resolveYear(movie.releaseDate, movie.name)
        uiState.value = uiState.value.copy(title = movie.name, posterUrl = movie.posterUrl, description = movie.plot)
        startPlayback(movie.streamUrl, emptyList())
    }

    /** Loads the playlist's channels and switches to the one the screen was opened for. */
    private suspend fun loadLiveChannels() {
        channels = loadChannels()
        favoriteIds = libraryRepository.getFavoriteChannelKeys().toSet()
        val index = channels.indexOfFirst { it.id == contentId && (currentGroupId.isBlank() || it.categoryId == currentGroupId) }
            .takeIf { it >= 0 } ?: channels.indexOfFirst { it.id == contentId }
        if (index < 0) {
            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = context.getString(R.string.player_content_not_found))
            return
        }
        title = channels[index].name
        // Opened on a past programme (catch-up): the channel is shown and its archive plays from
        // the programme's start instead of the live stream.
        if (catchupStartMs > 0L) {
            val channel = channels[index]
            switchChannel(index, true, false)
            playCatchup(channel, EpgProgram("", channel.id, catchupTitle, null, catchupStartMs, catchupEndMs), true)
            return
        }
        switchChannel(index, true, true)

    }

    /** Keeps the recording flag of the screen in step with the recordings that are running. */
    private suspend fun observeRecordings() {
        recordings.collect { active ->
            val channelId = _uiState.value.channelId
            val recording = active.any { (it as? RecordingEntity)?.let { r -> r.state == "recording" && r.channelId == channelId } == true }
            if (recording != _uiState.value.isRecording) _uiState.update { it.copy(isRecording = recording) }
        }
    }

    /**
     * A player error: a format the engine cannot play goes to the other engine; a live channel
     * retries; anything else is shown. True when another engine took the stream over.
     */
    fun handlePlaybackError(error: PlaybackException): Boolean {
        lastError = error
        playbackError = error
        Log.w(TAG, "playback error ${error.errorCodeName}: ${error.message}")
        if (handleFormatError(error)) return true
        if (contentType == ContentType.LIVE && !isAuthError(error)) {
            handlePlaybackFailure(currentChannel()?.id?.toLongOrNull() ?: 0L)
            return false
        }
        uiState.update { it.copy(isLoading = false, isBuffering = false, errorMessage = describeError(error)) }
        return false
    }

    fun describeError(error: PlaybackException): String {
        val code = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
        return if (code != null) "$code: " + friendlyErrorMessage(error.message ?: error.errorCodeName)
        else friendlyErrorMessage(error.message ?: error.errorCodeName)
    }

    /** A new picture size: the resolution and aspect ratio shown. */
    fun onVideoSize(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        videoWidth = width
        videoHeight = height
        uiState.update {
            it.copy(
                resolution = if (it.resolutionOverride != null) null else "${width}x$height",
                aspectRatio = width.toFloat() / height,
            )
        }
    }

    /** Releases the Android MediaPlayer, if one plays. */
    fun releasePlayer() {
        val player = mediaPlayer ?: return
        mediaPlayer = null
        isMediaPlayerPrepared = false
        runCatching { player.release() }
    }

    /** Stops what plays: a paused-live recording (kept when [keep]) and the engine. */
    fun stopPlayer(keep: Boolean) {
        stopPlayback(this, keep, 0)
        retryJob?.cancel()
        seekJob?.cancel()
        if (!sharedPlayer) currentPlayer()?.stop()
        if (useMpv) runCatching { backend.stop() }
        runCatching { mediaPlayer?.stop() }
    }

    fun getPlaybackPosition(): Long = when {
        isMpv -> backend.positionMs
        localPlayer != null -> localPlayer?.currentPosition ?: 0L
        else -> currentPlayer()?.currentPosition ?: 0L
    }

    fun clearPlayerErrorState() {
        playbackError = null
        lastError = null
        lastErrorText = null
        connectionError.value = null
    }

    internal fun setPlaying(playing: Boolean) {
        isPlaying = playing
        uiState.update { it.copy(isPlaying = playing) }
    }

    fun setControlsVisible(visible: Boolean) {
        overlayVisibility.value = visible
    }

    /** The state without loading, buffering or reconnecting: what an error or notice is shown on. */
    fun resetPlaybackState(state: PlayerUiState): PlayerUiState =
        state.copy(isLoading = false, isBuffering = false, isPlaying = false, isReconnecting = false, reconnectMessage = null)

    fun postMessage(message: String, args: List<Any?>) {
        _errorEvents.value = if (args.isEmpty()) message else message.format(*args.toTypedArray())
    }

    /** Plays [url] with [subtitles] added as side-loaded tracks. */
    fun startPlayback(url: String, subtitles: List<RemoteSubtitle>) {
        pendingSubtitles = subtitles
        lastUrl = url
        currentStreamUrl = url
        uiState.update { it.copy(streamUrl = url) }
        playUrl(url, emptyList())
    }

    private fun applySubtitles(url: String, subtitles: List<RemoteSubtitle>) = startPlayback(url, subtitles)

    /** The media item of [url], with the other URLs of the same title and the side-loaded subtitles. */
    private fun buildMediaItem(url: String, alternates: List<String>): MediaItem {
        failovers.clear()
        failovers.addAll(alternates.filter { it != url })
        val subtitles = pendingSubtitles.map { sub ->
            MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.url))
                .setMimeType(if (sub.url.endsWith(".vtt", true)) MimeTypes.TEXT_VTT else MimeTypes.APPLICATION_SUBRIP)
                .setLanguage(sub.languageCode)
                .setLabel(sub.label)
                .build()
        }
        return MediaItem.Builder().setUri(url).setSubtitleConfigurations(subtitles).build()
    }

    private suspend fun fetchSubtitles(imdb: String?, isSeries: Boolean, season: Int?, episode: Int?): List<RemoteSubtitle> =
        subtitleRepository.fetchSubtitles(imdb, isSeries, season, episode)

    private suspend fun fetchSubtitles(episode: Episode): List<RemoteSubtitle> =
        runCatching { fetchSubtitles(seriesImdbId ?: introLookupId, true, episode.seasonNumber, episode.episodeNumber) }.getOrDefault(emptyList())

    private suspend fun searchSubtitles(showId: String, isSeries: Boolean, season: Int, episode: Int): List<RemoteSubtitle> =
        fetchSubtitles(showId, isSeries, season, episode)

    /**
     * The subtitle prompt to show, if any: subtitles are wanted, the title has subtitle tracks, and
     * none of them is in a preferred language.
     */
    private fun loadSubtitle(ask: Boolean): Subtitle? {
        if (!ask || !appPreferences.isSubtitlesEnabled() || subtitleLanguages.isEmpty()) return null
        val tracks = _uiState.value.subtitleTracks
        if (tracks.isEmpty() || findMatchingChannel(tracks) != null) return null
        return Subtitle(context.getString(R.string.closed_captions), tracks.map { it.label })
    }

    /** The viewer took the offered subtitles: the first one is turned on. */
    private fun applySubtitle() {
        _subtitleState.value = null
        _uiState.value.subtitleTracks.firstOrNull()?.let { onStreamRemoved(it) }
    }

    /** The track choice remembered for this title, applied once the stream plays. */
    private fun pendingSelection(): TrackOption? {
        val id = savedAudioTrackId ?: return null
        return _uiState.value.audioTracks.firstOrNull { it.id == id }
    }

    private fun applySelection(track: TrackOption) = onStreamSelected(track)

    private fun updateTitleInfo(baseTitle: String, isSeries: Boolean, year: String?) {
        if (baseTitle.isBlank()) return
        contentTitle = baseTitle
        uiState.update { it.copy(contentTitle = baseTitle, subtitle = year ?: it.subtitle) }
    }

    private fun applyContentInfo(title: String, isSeries: Boolean, year: String?) = updateTitleInfo(title, isSeries, year)

    /** The poster and summary of the title from TVmaze (shows only). */
    private suspend fun loadTitleMetadata(baseTitle: String, isSeries: Boolean) {
        if (!isSeries) return
        val id = runCatching { tvmazeRepository.findShowId(baseTitle, null, true) }.getOrNull() ?: return
        val poster = runCatching { tvmazeRepository.fetchShowImage(baseTitle, true, null) }.getOrNull()
        val summary = tvmazeRepository.fetchShowSummary(id, true)
        uiState.update { it.copy(posterUrl = poster ?: it.posterUrl, description = summary ?: it.description) }
    }

    /** The name of the playing episode from TVmaze's episode list. */
    private suspend fun loadEpisodeInfo(showTitle: String) {
        val episodes = runCatching { tvmazeRepository.episodes(showTitle) }.getOrNull() ?: return
        currentEpisodeName = episodes[seasonNumber to episodeNumber]?.name
    }

    /** Warms TVmaze's episode list of the show, current season first. */
    private suspend fun prefetchSeasons(title: String?, seasons: List<Int>, showId: Int) {
        if (title.isNullOrBlank() || seasons.isEmpty()) return
        runCatching { tvmazeRepository.episodes(title) }
    }

    /** The IMDb id of [title] from TMDB: the id of its search match, then that title's details. */
    private suspend fun lookupImdbId(title: String): String? =
        metadataRepository.searchTmdbId(title, null, seasonNumber > 0)?.let { metadataRepository.getImdbId(it, seasonNumber > 0) }

    private suspend fun resolveTmdbId(imdbId: String, isSeries: Boolean): Int? = metadataRepository.findTmdbIdByImdbId(imdbId, isSeries)

    private fun resolveYear(releaseDate: String?, title: String): Int? = parseYear(releaseDate, title)

    /** The skippable segments (intro, recap, credits) of the episode from IntroDB. */
    private suspend fun loadSkipSegments(imdb: String) {
        playbackMarkers = runCatching { IntroSegmentsLoader(introDbRepository, imdb, seasonNumber, episodeNumber)() }.getOrDefault(emptyMap())
    }

    private suspend fun loadSkipSegments(lookupKey: String, episode: Episode) {
        playbackMarkers = runCatching { IntroSegmentsLoader(introDbRepository, lookupKey, episode.seasonNumber, episode.episodeNumber)() }.getOrDefault(emptyMap())
    }

    private suspend fun loadIntroMarkers(showId: String, season: Int, episode: Int) {
        playbackMarkers = runCatching { IntroSegmentsLoader(introDbRepository, showId, season, episode)() }.getOrDefault(emptyMap())
    }

    /** The resume point saved for an episode, applied once its stream plays. */
    private suspend fun loadWatchProgress(episodeId: String) {
        val entry = runCatching { watchProgressRepository.findEntry(imdbId = seriesImdbId, season = currentSeason, episode = currentEpisodeNumber) }.getOrNull()
        val position = entry?.positionMs ?: return
        if (position > 5_000L) seekTo(position)
    }

    /** Plays the episode [episodeId] of the loaded list. */
    private suspend fun startEpisodeBlock(episodeId: String) {
        val index = episodes.indexOfFirst { it.id == episodeId }
        if (index >= 0) playEpisode(index)
    }

    private suspend fun disableSubtitlesBlock() {
        backend.setSubtitlesEnabled(false)
        savedSubtitlesOff = true
        uiState.update { it.copy(subtitlesEnabled = false) }
    }

    /** Back from timeshift or catch-up to the live channel. */
    private suspend fun stopPlaybackBlock() {
        val channel = currentChannel() ?: return
        playUrl(channel.streamUrl, emptyList())
    }

    /** Saves the watch position of the title to the watch-progress store. */
    private suspend fun saveProgressBlock(
        contentId: String, title: String, episodeTitle: String?, positionMs: Long, durationMs: Long,
        channelName: String?, season: Int, episode: Int, absoluteEpisode: Int?, contentName: String,
        audioTrack: String?, authToken: String?, encoding: String?, contentKind: String?, live: Boolean,
    ) {
        if (live || durationMs <= 0L) return
        val type = if (season > 0) app.catalog.ContentType.SERIES else app.catalog.ContentType.MOVIE
        watchProgressRepository.saveProgress(
            playlistId, type, contentId, title.ifBlank { contentName },
            posterUrl = uiState.value.posterUrl, seriesId = seriesId,
            seasonNumber = season.takeIf { it > 0 }, episodeNumber = episode.takeIf { it > 0 },
            position = positionMs.toFloat() / durationMs, durationMs = durationMs,
            timestampMs = System.currentTimeMillis(), tmdbId = tmdbId,
        )
    }

    private suspend fun resolveStreamBlock(details: Episode, keySuffix: String?): String? = details.streamUrl.ifBlank { null }

    /** Plays the chosen episode's stream and answers the channel list it belongs with. */
    private suspend fun loadEpisodeBlock(url: String, auto: Boolean, season: Int, episode: Int): List<Channel> {
        seasonNumber = season
        episodeNumber = episode
        startPlayback(url, emptyList())
        return channels
    }

    private suspend fun lookupStream(request: EpgRequest, suffix: String?): String? {
        val id = request.identifier ?: return null
        return channels.firstOrNull { it.id == id || (suffix != null && it.streamUrl.contains(suffix)) }?.streamUrl
    }

    /** Waits out the retry delay, then opens the stream again. */
    private suspend fun retryBlock(delayMs: Long, channelId: Long?) {
        delay(delayMs)
        val url = currentChannel()?.streamUrl ?: streamUrl
        if (url.isBlank()) return
        _uiState.update { it.copy(isLoading = true) }
        val attempts = retryCount
        playUrl(url, availableStreams)
        retryCount = attempts
    }

    /** Seeks once the presses have settled. */
    private suspend fun seekPositionBlock(position: Long) {
        delay(400L)
        bookmarkPosition = null
        seekStepCount = 0
        seekTo(position)
    }

    /** Plays the channel's archive from [startMs] (catch-up), as the provider's timeshift URL. */
    private suspend fun seekTimeshiftBlock(channel: Channel, startMs: Long, extension: String) {
        bufferStartMs = startMs
        _uiState.update { it.copy(isTimeshifted = true, timeshiftStartMs = startMs) }
        playUrl(catchupUrl(channel, startMs), emptyList())
    }

    /** The archive URL of [channel] from [startMs]: the stream URL with the start and the current time (seconds). */
    private fun catchupUrl(channel: Channel, startMs: Long): String {
        val url = channel.streamUrl
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}utc=${startMs / 1000}&lutc=${System.currentTimeMillis() / 1000}"
    }

    private suspend fun playCatchup(channel: Channel, program: EpgProgram, userChoice: Boolean) {
        _uiState.update { it.copy(catchupProgram = program, isCatchup = true, isCatchupEnded = false) }
        playUrl(catchupUrl(channel, program.startTimeMillis), emptyList())
    }

    private suspend fun setChannel(index: Int) = switchChannel(index, false, true)

    /** Loads the channels again and switches to [channelId] (of [groupId] when given). */
    private suspend fun openChannel(groupId: Long?, channelId: String) {
        channels = loadChannels()
        val index = channels.indexOfFirst { it.id == channelId && (groupId == null || it.groupId == groupId) }
        if (index >= 0) switchChannel(index, false, true)
    }

    /** Scrobbling is logged for the diagnostics report (no scrobble call exists in the Trakt client). */
    private suspend fun scrobble(
        type: ContentType, id: String, status: PlaybackAction, external: Int?, year: Int?, progress: Double,
        title: String?, series: String?, season: Int, episode: Int, seriesExternal: Int?,
    ) {
        diagnosticsReporter.report("scrobble", mapOf("type" to type.name, "id" to id, "status" to status.name, "progress" to "%.1f".format(Locale.US, progress)))
    }

    /** Reopens the stream every [minutes] minutes, to keep a drifting stream in step. */
    private suspend fun autoResync(minutes: Int) {
        while (true) {
            delay(minutes * 60_000L)
            val position = getPlaybackPosition()
            if (streamUrl.isBlank()) return
            playUrl(streamUrl, availableStreams)
            if (position > 0L) seekTo(position)
        }
    }

    /** mpv stalled: the stream is opened again. */
    private fun startMpvPlayback(reason: String) {
        Log.w(TAG, "mpv $reason; reopening")
        bufferStartTime = 0L
        bufferReloaded = true
        if (streamUrl.isNotBlank()) openStream(streamUrl, emptyList<Any>())
    }

    private fun onMpvEnded() {
        uiState.update { it.copy(isCompleted = true) }
        if (contentType == ContentType.LIVE) showNotBroadcasting() else maybeAutoPlayNext()
    }

    private fun onMpvError(error: Any?) {
        lastErrorText = error?.toString()
        if (!fallbackToExoPlayer("reported an error: $error")) handlePlaybackFailure(currentChannel()?.id?.toLongOrNull() ?: 0L)
    }

    /** Reads mpv's position every half second while the stream is open. */
    private suspend fun watchMpvPosition() {
        while (true) {
            delay(500L)
            lastKnownPositionMs = maxOf(lastKnownPositionMs, backend.positionMs)
            refreshState()
        }
    }

    /** Reads mpv's stream properties (size, codecs) once the file plays. */
    private suspend fun watchMpvTracks() {
        repeat(20) {
            delay(500L)
            val info = backend.videoInfo() ?: return@repeat
            onVideoSize(info.width, info.height)
            return
        }
    }

    /** While live TV is paused, the pause point is shown. */
    private suspend fun watchLivePause() {
        _uiState.update { it.copy(livePausedAtMillis = lastPlayStart ?: System.currentTimeMillis(), isTimeshift = true) }
    }

    /** Some seconds after a list came with only a lower-ranked match, the match is taken. */
    private suspend fun delayedSubtitleChoice(list: List<TrackOption>) {
        delay(3_000L)
        if (subtitleSelectionDone || subtitleUserChosen) return
        val match = findMatchingChannel(list) ?: return
        subtitleSelectionDone = true
        if (!match.second.isSelected) onStreamRemoved(match.second)
    }

    private suspend fun awaitSurfaceThenPlay(fallback: String, minSpeedKbps: Boolean, url: String?) {
        while (surface == null) delay(100L)
        startPlayback(url ?: fallback, emptyList())
    }

    /**
     * A recording on another channel than the one being switched to: the prompt that asks whether
     * to stop it. Null when nothing records.
     */
    private suspend fun checkRecordingConflict(force: Boolean): Subtitle? {
        if (force) return null
        val active = recordingRepository.findActiveRecording() ?: return null
        return Subtitle(active.title, listOf(active.title))
    }

    /** Loads the programmes of the playing channel again. */
    private suspend fun refreshEpg() {
        val channel = currentChannel() ?: return
        applyChannelEpg(channel, loadChannelEpg(channel))
    }

    private suspend fun loadChannelEpg(channel: Channel): List<EpgProgram> =
        runCatching { epgRepository.loadChannelPrograms(channel.epgChannelId ?: channel.id) }.getOrDefault(emptyList())

    /** Now and next and the archive of the channel, from its programmes. */
    private fun applyChannelEpg(channel: Channel, programs: List<EpgProgram>) {
        val now = System.currentTimeMillis()
        val sorted = programs.sortedBy { it.startTimeMillis }
        val current = sorted.firstOrNull { now in it.startTimeMillis until it.endTimeMillis }
        val next = sorted.firstOrNull { it.startTimeMillis >= (current?.endTimeMillis ?: now) }
        val archive = if (channel.hasCatchup) sorted.filter {
            it.endTimeMillis <= now && it.startTimeMillis >= now - channel.archiveDays.coerceAtLeast(1) * 86_400_000L
        } else emptyList()
        livePlayerHolder.nowPlaying.programTitle = current?.title
        _uiState.update {
            it.copy(
                currentProgram = current, nextProgram = next, programs = sorted, programTitle = current?.title,
                archivePrograms = archive, channelHasArchive = channel.hasCatchup,
                upcomingPrograms = sorted.filter { p -> p.startTimeMillis > now }.take(5).map { p -> p.title },
            )
        }
    }

    private fun onStartFailed() {
        _uiState.update { it.copy(isLoading = false, errorMessage = livePlayerHolder.errorMessage.value ?: context.getString(R.string.player_error_generic)) }
    }

    private fun onChannelStarted(channel: Channel) {
        lastUrl = channel.streamUrl
        hasAudio = true
        _uiState.update { it.copy(isLoading = false, streamUrl = channel.streamUrl) }
    }

    /** Plays add-on video [index] of the list the add-on gave. */
    private fun loadChannel(index: Int) {
        val video = addonVideos.getOrNull(index) as? AddonStream ?: return
        addonVideoIndex = index
        autoNextTriggered = false
        startPlayback(video.url, emptyList())
    }

    /** What the paused-live recording is of: the playing channel. */
    private fun currentStreamInfo(): Channel? = currentChannel()

    /** Finishes the paused-live buffer: kept as a recording when [keep], else its file is dropped. */
    private suspend fun finishPauseRecording(keep: Boolean, channel: Channel?, startTime: Long) {
        val state = timeshiftBuffer.sessionState.value
        timeshiftBuffer.clear()
        isStoppingRecording = false
        if (!keep && state != null) runCatching { state.file.delete() }
        Log.i("Recordings", "paused-live buffer of ${channel?.name} from $startTime ${if (keep) "kept" else "dropped"}")
    }

    // ── What the player's event listener (PlayerEventListener) reads and calls ──

    internal val appContext: Context get() = context
    internal val diagnostics: DiagnosticsReporter get() = diagnosticsReporter
    internal val playerMode: ContentType get() = contentType
    internal var bufferingSince = 0L
    internal var lastStallRecovery = 0L
    internal var firstCaptionSeen = false
    internal var errorReported = false
    internal var pictureWatchdog: Job? = null
    internal var pictureRetries = 0
    internal var recordingReopenPending = false
    internal var tsFormTried = false
    internal var retryAttempts: Int
        get() = retryCount
        set(value) { retryCount = value }
    internal val retryInProgress: Boolean get() = retryJob?.isActive == true
    internal val timeshiftStartMs: Long? get() = bufferStartMs

    /** Only live channels are watched for a missing picture. */
    internal val pictureCheckDisabled: Boolean get() = contentType != ContentType.LIVE

    /** Goes to a channel (the retry's channel after a refused archive). */
    internal val onZapTo: ((Channel?) -> Unit)? = { channel -> if (channel != null) switchChannel(channel.groupId, channel.id) }

    /** Captions are only read from ExoPlayer. */
    internal fun shouldIgnoreCues(): Boolean = isMpv

    internal fun errorMessageFor(error: PlaybackException): String = describeError(error)

    /** A source error that another engine can play is handed to it. */
    internal fun handleSourceError(error: PlaybackException): Boolean = handleFormatError(error)

    /** Add-on items play as a queue of videos. */
    internal fun isQueuePlayback(): Boolean = contentType == ContentType.ADDON && addonVideos.isNotEmpty()

    internal fun advanceQueue() {
        addonVideoIndex++
    }

    internal fun playQueueItem(item: Any?) = loadChannel(addonVideoIndex)

    internal fun setPlaybackEnded(value: Boolean) {
        ended = value
        uiState.update { it.copy(isCompleted = value) }
    }

    internal fun stopProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    internal fun scheduleReconnect() = scheduleRetry(currentChannel()?.id?.toLongOrNull())

    /** Opens the stream again after a second and goes back to [positionMs]. */
    internal fun reconnectFrom(positionMs: Long) {
        retryJob?.cancel()
        retryJob = viewModelScope.launch {
            delay(1_000L)
            if (streamUrl.isBlank()) return@launch
            playUrl(streamUrl, availableStreams)
            if (positionMs > 0L && canSeek()) seekTo(positionMs)
        }
    }

    /** Plays the next other URL of the same title from [positionMs]; false when there is none. */
    internal fun tryAlternateSource(positionMs: Long): Boolean {
        val next = failovers.firstOrNull { it != streamUrl } ?: return false
        failovers.remove(next)
        val others = failovers.toList()
        playUrl(next, others)
        if (positionMs > 0L && canSeek()) seekTo(positionMs)
        return true
    }

    internal suspend fun requestTimeshift(channel: Channel, startMs: Long, extension: String) = seekTimeshiftBlock(channel, startMs, extension)

    internal fun setTimeshift(value: Boolean) {
        isTimeshift = value
        uiState.update { it.copy(isTimeshift = value, isTimeshifted = value) }
    }

    /**
     * Ready but no picture: after 8 s without a first frame of [item], the viewer is told, and the
     * stream is opened again once.
     */
    internal suspend fun noPictureWatchdog(player: ExoPlayer, item: MediaItem, channelId: String?) {
        delay(8_000L)
        pictureWatchdog = null
        if (firstFrameRendered || player.currentMediaItem !== item || uiState.value.currentChannelId != channelId) return
        uiState.update { it.copy(troubleNote = context.getString(R.string.player2_error_stream_timeout)) }
        if (pictureRetries++ == 0) {
            player.prepare()
            player.seekToDefaultPosition()
        }
    }

    /**
     * Constants here are shared by every instance and do not depend on any constructor argument.
     */
    companion object {

        @JvmStatic
        fun buildTrackLabel(track: TrackLabelInfo): String {
            // Blank and "UND" languages are dropped. Language "en" with label "Stereo" gives "EN ·
            // Stereo"; language "und" with no label on audio index 2 gives "Audio 2".
            val lang = track.language?.let { it.uppercase(Locale.ROOT).takeIf { u -> !u.isBlank() && u != "UND" } }
            val parts = listOfNotNull(lang, track.label?.takeIf { it.isNotBlank() })
            var label: String = parts.joinToString(" · ")
            if (label.isBlank()) label = (if (track.isAudio) "Audio " else "Subtitle ") + track.index
            return label
        }

        @JvmStatic
        fun friendlyErrorMessage(message: String): String {
            // Matching is case-insensitive on substrings. A message containing "Text/HTML" gets
            // the web-page explanation; any other message is shown verbatim under a generic line.
            val lower = message.lowercase(Locale.ROOT)
            return if (lower.contains("recognize file format") ||
                lower.contains("unrecognized") ||
                lower.contains("text/html") ||
                lower.contains("invalid data")
            )
                "Your provider did not send this file — it answered with a web page instead of video.\n" +
                    "The source is probably dead. Try another version of this title."
            else
                "This stream could not be played.\n$message"
        }

        // Bit 1 of [mask] defaults [keep] to false; bit 2 lets the live holder resume afterwards.
        @JvmStatic
        fun stopPlayback(viewModel: PlayerViewModel, keep: Boolean, mask: Int) {
            val keepRequested = if ((mask and 1) != 0) false else keep
            val resumeLive = if ((mask and 2) != 0) 1 else 0
            // The job is cancelled even when no recording is active.
            viewModel.recordingJob?.cancel(null)

            if (viewModel.timeshiftBuffer.sessionState.value != null && !viewModel.isStoppingRecording) {
                // Only one stop may run for the active recording.
                viewModel.isStoppingRecording = true
                // The recording is kept when the caller forces it or the end-action preference is
                // "record_keep".
                val keepRecording = keepRequested || viewModel.appPreferences.recordingEndAction() == "record_keep"
                // Stream info and start time are captured before teardown; without a recorder
                // start time, the current wall-clock time is used.
                val streamInfo = viewModel.currentStreamInfo()
                val session = viewModel.timeshiftBuffer.sessionState.value
                val startTime = session?.startedAtMillis ?: System.currentTimeMillis()

                // Release the recording player.
                val recordingPlayer = viewModel.recordingPlayer
                if (recordingPlayer != null) {
                    // Each call is wrapped, so a failure while removing the listener or releasing
                    // the player does not stop the rest of the teardown.
                    runCatching { recordingPlayer.removeListener(viewModel.playerListener) }
                    runCatching { recordingPlayer.release() }
                    // If the recording player is the one on screen, the holder's current player
                    // replaces it, so the UI never keeps a released player.
                    if (viewModel.currentPlayer() === recordingPlayer) {
                        viewModel.playerState.value = viewModel.livePlayerHolder.currentPlayer
                    }
                }
                viewModel.recordingPlayer = null
                viewModel.recordingPlayerStartMs = 0L

                // Stop mpv's stream recording.
                if (viewModel.isMpv) {
                    // The property is written only once mpv is initialized.
                    if ((viewModel.mpv as MpvEngine).isInitialized) {
                        runCatching { MPVLib.setPropertyString("stream-record", "") }
                    }
                    viewModel.mpvRecordingStartMs = 0L
                }

                viewModel.uiState.value = viewModel.uiState.value.copy(
                    recording = false,
                    recordingPending = false
                )
                // The holder resumes only on the adopted path and only when bit 2 of the mask is
                // set.
                if (viewModel.allowAdoption && resumeLive != 0) viewModel.livePlayerHolder.resume()
                // Launched in appScope rather than viewModelScope, so finishing the recording
                // continues after the view model is cleared.
                viewModel.appScope.launch { viewModel.finishPauseRecording(keepRecording, streamInfo, startTime) }

            }
        }

        @JvmStatic
        fun clearStreamInfo(state: PlayerUiState): PlayerUiState = state.copy(
            resolution = null, videoFormat = null, audioFormat = null,
            trackOptions = emptyList(), videoCodec = null, audioCodec = null
        )

        // Drops a bracketed year such as "(2019)" from the cleaned title.
        @JvmStatic
        fun displayTitle(title: String): String {
            val noExtension = cleanTitle(title)
            // Only years from 1900 to 2099 in parentheses match, so "Heat (1995)" becomes "Heat"
            // when cleanTitle leaves it as is. If nothing remains, as with "(2019)", the original
            // title trimmed is returned.
            return Regex("\\((?:19|20)\\d{2}\\)").replace(noExtension, "").trim().takeIf {
                it.isNotEmpty()
            } ?: title.trim()
        }

        // The string of [resId] in the app's language, for the screen's helpers.
        @JvmStatic
        fun localizedString(viewModel: PlayerViewModel, resId: Int): String = viewModel.string(resId)

        @JvmStatic
        fun postPlainMessage(viewModel: PlayerViewModel, message: String) = viewModel.postMessage(message, emptyList())
        /**
         * The three code sets below do not overlap, so a given integer code belongs to at most one
         * group.
         */
        val httpErrorCodes = setOf(401, 403, 410)
        val drmErrorCodes = setOf(
            PlaybackException.ERROR_CODE_DECODING_FAILED,
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
        )

        // Language code -> the track language tags that count as that language
        val languageCodeAliases: Map<String, Set<String>> = mapOf(
            "EN" to setOf("en", "eng", "english"),
            "AR" to setOf("ar", "ara", "arabic"),
            "FR" to setOf("fr", "fre", "fra", "french"),
            "ES" to setOf("es", "spa", "spanish"),
            "DE" to setOf("de", "ger", "deu", "german"),
            "IT" to setOf("it", "ita", "italian"),
            "PT" to setOf("pt", "por", "portuguese"),
            "TR" to setOf("tr", "tur", "turkish"),
            "RU" to setOf("ru", "rus", "russian"),
            "NL" to setOf("nl", "dut", "nld", "dutch"),
            "PL" to setOf("pl", "pol", "polish"),
            "SV" to setOf("sv", "swe", "swedish"),
            "HI" to setOf("hi", "hin", "hindi"),
            "ZH" to setOf("zh", "chi", "zho", "chinese"),
            "JA" to setOf("ja", "jpn", "japanese"),
            "KO" to setOf("ko", "kor", "korean"),
            "FA" to setOf("fa", "per", "fas", "persian"),
            "RO" to setOf("ro", "rum", "ron", "romanian"),
            "EL" to setOf("el", "gre", "ell", "greek"),
            "HE" to setOf("he", "heb", "hebrew"),
            "ID" to setOf("id", "ind", "indonesian"),
            "TH" to setOf("th", "tha", "thai"),
            "VI" to setOf("vi", "vie", "vietnamese"),
            "UK" to setOf("uk", "ukr", "ukrainian"),
            "CS" to setOf("cs", "cze", "ces", "czech")
        )
        // HTTP response codes that `isAuthError` treats as authentication failures.
        private val authErrorCodes: Set<Int> = setOf(401, 403, 410)

        // Keys are uppercase language names or codes, and values are lowercase tags. A language
        // with no key falls back to a set holding only its own lowercase form.
        private val languageAliases: Map<String, Set<String>> =
            mapOf(
                "FR" to setOf("fr", "fra", "fre", "fr-fr", "fr-ca", "fra-fr"),
                "FRENCH" to setOf("fr", "fra", "fre", "fr-fr", "fr-ca", "fra-fr"),
                "FRANÇAIS" to setOf("fr", "fra", "fre", "fr-fr", "fr-ca", "fra-fr"),
                "EN" to setOf("en", "eng", "en-us", "en-gb", "eng-us", "eng-gb"),
                "ENGLISH" to setOf("en", "eng", "en-us", "en-gb", "eng-us", "eng-gb"),
                "ANGLAIS" to setOf("en", "eng", "en-us", "en-gb", "eng-us", "eng-gb"),
                "AR" to setOf("ar", "ara", "ar-sa", "ar-qa", "ar-ae"),
                "ARABIC" to setOf("ar", "ara", "ar-sa", "ar-qa", "ar-ae"),
                "ES" to setOf("es", "spa", "es-es"),
                "SPANISH" to setOf("es", "spa", "es-es"),
                "IT" to setOf("it", "ita", "it-it", "italian"),
                "ITALIAN" to setOf("it", "ita", "it-it", "italian"),
                "DE" to setOf("de", "deu", "ger", "de-de"),
                "GERMAN" to setOf("de", "deu", "ger", "de-de"),
                "TR" to setOf("tr", "tur", "tr-tr"),
                "TURKISH" to setOf("tr", "tur", "tr-tr"),
                "PT" to setOf("pt", "por", "pt-pt", "pt-br"),
                "PORTUGUESE" to setOf("pt", "por", "pt-pt", "pt-br"),
            )

        @JvmStatic
        fun matchesLanguage(
            tag: String?,
            language: String,
        ): Boolean {
            // Only the primary subtag counts: "en-US" matches as "en".
            val code = tag?.lowercase(Locale.ROOT)?.substringBefore('-')?.trim() ?: return false
            // Examples: tag "ENG-GB" with language "english" gives code "eng", which is in the
            // ENGLISH set, so the result is true. Tag "nl" with language "Dutch" has no key, so it
            // is checked against {"dutch"} and gives false. A null tag always gives false.
            return (languageAliases[language.uppercase(Locale.ROOT)] ?: setOf(language.lowercase(Locale.ROOT))).contains(code)
        }
        /**
         * Returns the first four characters of releaseDate as the year when they parse to a number
         * from 1900 to 2100, otherwise the first 19xx or 20xx run in the title, or null; for
         * example "2019-05-01" gives 2019, and a null date with title "Alien (1979)" gives 1979.
         */
        private fun parseYear(releaseDate: String?, title: String): Int? {
            if (releaseDate != null) {
                releaseDate.take(4).toIntOrNull()?.let { year ->
                    if (year in 1900..2100) return year
                }
            }
            // Fall back to the first 19xx/20xx year found in the title
            return Regex("(?:19|20)\\d{2}").find(title)?.value?.toIntOrNull()
        }
        private const val TAG = "PlayerEngine"
        /**
         * Groups the Media3 I/O error codes that count as network failures: unspecified I/O,
         * connection failed, timeout, bad HTTP status and read position out of range.
         */
        @JvmField
        val NETWORK_ERROR_CODES =
            setOf(
                PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
            )
        // Decoder and container errors that another engine may still handle.
        /** The network errors that reconnect from the last position. */
        val RECONNECT_ERROR_CODES: Set<Int> get() = NETWORK_ERROR_CODES
        @JvmField
        val FORMAT_ERROR_CODES = setOf(
            PlaybackException.ERROR_CODE_DECODING_FAILED,
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
        )
        /**
         * Stall length after which mpv playback is restarted.
         */
        private const val BUFFER_STALL_RELOAD_MS = 20_000L
    }
}
