/*
 * Backs a media player screen. It reads its navigation arguments from the saved state and picks a
 * playback engine from preferences: an ExoPlayer, the mpv library, or the path where isLive is
 * set. On the ExoPlayer path it attaches listeners for stats, tracks and events, then launches
 * loading tasks in viewModelScope while state flows carry UI state to the screen. Kotlin runs
 * property initializers and init blocks in declaration order, so isLive and isMpv must be set in
 * the first init block before errorState's initializer reads them. Companion helpers build track
 * labels, turn errors into user text, clean titles and stop an active recording.
 */
package app.player

import activation.ActivationRepository
import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import dev.jdtech.mpv.MPVLib
import p2.FormatStringCache
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import playlist.PlaylistRepository
import app.prefs.AppPreferences
import recording.CodecChecker
import recording.PlaybackRepository
import recording.RecordingRepository
import reminder.ReminderRepository
import app.catalog.AddonRepository
import repository.ChannelBadge
import repository.ChannelRepository
import app.catalog.ContentRepository
import app.catalog.CustomGroupRepository
import app.catalog.EpgSyncManager
import app.catalog.IntroDbRepository
import app.catalog.ProviderConnectionGate
import repository.SubSourceRepository
import repository.SubtitleRepository
import app.catalog.SyncController
import repository.TraktRepository
import repository.TvmazeRepository
import repository.WatchProgressRepository
import settings.parseSize
import settings.parseSpeed
import text.cleanTitle

/**
 * savedStateHandle is not a property: it is read only while properties are built, to pull out the
 * navigation arguments.
 */
class PlayerViewModel(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val playlistRepository: PlaylistRepository,
    private val epgRepository: EpgSyncManager,
    private val channelDao: ChannelRepository?,
    private val tvmazeRepository: TvmazeRepository,
    private val subtitleRepository: SubtitleRepository,
    private val subSourceRepository: SubSourceRepository,
    private val appPreferences: AppPreferences,
    private val activationRepository: ActivationRepository,
    private val livePlayerHolder: LivePlayerHolder,
    private val providerConnectionGate: ProviderConnectionGate,
    private val diagnosticsReporter: SyncController,
    private val watchProgressRepository: WatchProgressRepository,
    private val traktRepository: TraktRepository,
    private val libraryRepository: ContentRepository,
    private val introDbRepository: IntroDbRepository,
    private val addonRepository: AddonRepository,
    private val mpv: MpvHolder,
    private val customGroupRepository: CustomGroupRepository,
    private val recordingRepository: RecordingRepository,
    private val timeshiftBuffer: PlaybackRepository,
    private val reminderRepository: ReminderRepository,
    private val appScope: CoroutineScope,
    private val networkShare: CodecChecker,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    var nextUpShown = false
    private var currentStreamHash: String? = null
    private var lastErrorAt = 0L
    private var currentEpisodeName: String? = null
    private var pendingSeason: Int? = null
    private var pendingEpisode: Int? = null
    private var pendingTrack: Int? = null
    private var lastRetryAt = 0L
    private var channelBadgeState: ChannelBadge? = null
    private var isMuted = false
    private var lastAutoAdvanceMediaId: String? = null
    private var recordingPlayer: ExoPlayer? = null
    private var mpvRecordingStartMs = 0L
    private var recordingPlayerStartMs = 0L
    private var langAppliedForStream: String? = null
    private var recordingJob: Job? = null
    @Volatile
    private var isStoppingRecording = false
    private var bufferedPosition = 0L
    private var progressJob: Job? = null
    private var failureCount = 0
    private var pendingResult: R4.q_2? = null
    private var retryCount = 0
    private var resumeFromMs: Long? = null
    private var retryJob: Job? = null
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
    private val imdbId: String = savedStateHandle.get<String>("imdb") ?: ""
    val minBitrate: Int = savedStateHandle.get<Int>("sn") ?: 0
    val episodeNumber: Int = savedStateHandle.get<Int>("ep") ?: 0
    var isFirstStart: Boolean = savedStateHandle.get<Boolean>("restart") ?: false
    private val currentGroupId: String = URLDecoder.decode(savedStateHandle.get<String>("group") ?: "", "UTF-8")
    private val uiState = MutableStateFlow(PlayerUiState())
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
    private val channelKeys: List<String> = appPreferences.channelKeys().split(",").map { it.trim().uppercase(Locale.ROOT) }.filterNot { it.isBlank() }
    private val calibratedPlaybackSpeed: Float = parseSpeed(appPreferences.playbackSpeed())
    private val sizeLevel: Int = parseSize(appPreferences.sizeSetting())
    /**
     * Parsed the same way as channelKeys, so " en,de " becomes ["EN", "DE"].
     */
    private val audioLanguages: List<String> = appPreferences.audioLanguages().split(",").map { it.trim().uppercase(Locale.ROOT) }.filterNot { it.isBlank() }
    private var metadata: Map<Any, Any> = emptyMap()
    private val triedSources = LinkedHashSet<Any>()

    // A live stream on the ExoPlayer path takes over the player kept by the live holder.
    private val allowAdoption: Boolean = !isLive && !isMpv && contentType == ContentType.LIVE
    private val analyticsListener = AnalyticsListener2(this)
    /**
     * Holds null on the mpv and isLive paths. An adopted live player is resumed and claimed from
     * the holder; any other case builds a fresh player. It is Compose state, so swapping the
     * player, as stopPlayback does, is observed by the UI.
     */
    private val errorState: MutableState<ExoPlayer?> = mutableStateOf(
        if (isLive || isMpv) null else if (allowAdoption) livePlayerHolder.acquirePlayer().also { livePlayerHolder.resume(); livePlayerHolder.claim() } else buildPlayer(false)
    )
    private var isRetry = true
    private var availableStreams: List<Any> = emptyList()
    /**
     * Tags the stats listener with the engine in use, together with the content type name.
     */
    private val mediaId: String = if (isMpv) "mpv" else if (isLive) "android" else "exo"
    private val playerReleaser = PlaybackStatsListener(diagnosticsReporter, mediaId, contentType.name, DiagnosticsCallback(this, 6))
    private val statusText = MutableStateFlow("")
    private val bufferingFlow: StateFlow<String> = statusText.asStateFlow()
    /**
     * WhileSubscribed(5000) keeps the database query running for five seconds after the last
     * collector leaves; collectors see an empty list until the first emission.
     */
    private val recordings: StateFlow<List<Any>> = recordingRepository.dao.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())
    private val errorState2 = MutableStateFlow<String?>(null)
    private val durationFlow: StateFlow<String?> = errorState2.asStateFlow()
    private val episodeStateFlow = MutableStateFlow<Any?>(null)
    private val eventChannel: StateFlow<Any?> = episodeStateFlow.asStateFlow()
    var contentName: String = ""
    private var channels: List<Any> = emptyList()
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
            position = appPreferences.position()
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
        currentPlayer()?.let { p ->
            val speed = 1.0f
            playbackSpeed = speed
            playerReleaser.onStats = BufferingCallback(this, 4)
            playerReleaser.startedAtMs = SystemClock.elapsedRealtime()
            playerReleaser.bytesLoaded = 0L
            playerReleaser.loadDurationMs = 0L
            playerReleaser.droppedFrames = 0L
            playerReleaser.rebufferCount = 0L
            playerReleaser.player = p
            p.addAnalyticsListener(playerReleaser)
            // Reads the tracks and size the player already has, so values known before the
            // listeners were attached show without waiting for a change event.
            updateTracks(p.currentTracks)
            val videoSize = p.videoSize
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
        // content.
        viewModelScope.launch(block = InitialLoadTask(this, null))

        if (contentType == ContentType.LIVE) {
            viewModelScope.launch(block = LiveChannelTask(this, null))
        }
        viewModelScope.launch(block = ObserveTask(this, null))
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
            val p = message.lowercase(Locale.ROOT)
            return if (p.contains("recognize file format") ||
                p.contains("unrecognized") ||
                p.contains("text/html") ||
                p.contains("invalid data")
            )
                "Your provider did not send this file — it answered with a web page instead of video.\n" +
                    "The source is probably dead. Try another version of this title."
            else
                "This stream could not be played.\n$message"
        }

        // Bit 1 of [mask] defaults [keep] to false; bit 2 lets the live holder resume afterwards.
        @JvmStatic
        fun stopPlayback(viewModel: PlayerViewModel, keep: Boolean, mask: Int) {
            val z1 = if ((mask and 1) != 0) false else keep
            val overwriteStrategy2 = if ((mask and 2) != 0) 1 else 0
            // The job is cancelled even when no recording is active.
            viewModel.recordingJob?.cancel(null)

            if (viewModel.timeshiftBuffer.recorder.state.value != null && !viewModel.isStoppingRecording) {
                // Only one stop may run for the active recording.
                viewModel.isStoppingRecording = true
                // The recording is kept when the caller forces it or the end-action preference is
                // "record_keep".
                val ce = z1 || viewModel.appPreferences.recordingEndAction() == "record_keep"
                // Stream info and start time are captured before teardown; without a recorder
                // start time, the current wall-clock time is used.
                val streamInfo = viewModel.currentStreamInfo()
                val cr = viewModel.timeshiftBuffer.recorder.state.value
                val startTime = cr?.startTimeMs ?: System.currentTimeMillis()

                // Release the recording player.
                val wp = viewModel.recordingPlayer
                if (wp != null) {
                    // Each call is wrapped, so a failure while removing the listener or releasing
                    // the player does not stop the rest of the teardown.
                    runCatching { wp.removeListener(viewModel.playerListener) }
                    runCatching { wp.release() }
                    // If the recording player is the one on screen, the holder's current player
                    // replaces it, so the UI never keeps a released player.
                    if (viewModel.currentPlayer() === wp) {
                        viewModel.errorState.value = viewModel.livePlayerHolder.currentPlayer
                    }
                }
                viewModel.recordingPlayer = null
                viewModel.recordingPlayerStartMs = 0L

                // Stop mpv's stream recording.
                if (viewModel.isMpv) {
                    // The property is written only once mpv is initialized.
                    if ((viewModel.mpv as MpvConfig).isInitialized) {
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
                if (viewModel.allowAdoption && overwriteStrategy2 != 0) viewModel.livePlayerHolder.resume()
                // Launched in appScope rather than viewModelScope, so finishing the recording
                // continues after the view model is cleared.
                viewModel.appScope.launch(block = FinishRecordingTask(viewModel, ce, streamInfo, startTime, null))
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

        @JvmStatic
        fun postPlainMessage(viewModel: PlayerViewModel, message: String) = viewModel.postMessage(message, emptyList())
    }
}
