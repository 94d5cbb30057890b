/*
 * Drives video playback for one piece of content through one of three engines: ExoPlayer, mpv
 * (through MpvController and, for live streams, the connectivity monitor), or a plain MediaPlayer.
 * playUrl resets the per-stream fields, checks the licence and takes a connection slot from
 * ProviderConnectionGate, then hands the URL to whichever engine is active at that moment.
 * fallbackToExoPlayer and handleFormatError move playback between engines, and fallbackToExoPlayer
 * re-enters playUrl once ExoPlayer exists. The UI observes read-only StateFlows over uiState,
 * statusText and connectionError, and scrobbles go out on appScope.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import app.catalog.ActivationManager
import app.catalog.NowPlaying
import app.catalog.PlaybackCrashHandler
import app.catalog.ProviderConnectionGate
import app.catalog.ScrobbleStatus
import app.catalog.SyncController
import app.prefs.AppPreferences
import app.recording.RecordingRepository
import app.stream.StreamInfo
import com.brivetor.app.R
import dev.jdtech.mpv.MPVLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * isOfflinePlayback skips taking a connection slot and makes playUrl tear down the connectivity
 * monitor's live output. providerId selects the provider's connection limit.
 */
class PlayerViewModel(
    private val context: Context,
    private val preferences: AppPreferences,
    private val activationManager: l3.a_2<ActivationManager>,
    private val connectivity: ConnectivityMonitor,
    private val connectionGate: ProviderConnectionGate,
    private val playbackCrashHandler: PlaybackCrashHandler,
    private val scrobbleManager: SyncController,
    private val mpv: MpvBackend,
    private val recordingRepository: RecordingRepository,
    private val appScope: CoroutineScope,
    private val providerId: Long,
    private val contentType: ContentType,
    private val providerName: String,
    private val isOfflinePlayback: Boolean
) : ViewModel() {

    /**
     * Every change is made with copy(), so each update emits a new immutable PlayerUiState to
     * playbackState collectors.
     */
    private val uiState = MutableStateFlow(PlayerUiState())
    val playbackState = uiState.asStateFlow()

    /**
     * Holds the ExoPlayer once one has been created. playUrl uses a non-null value here to pick
     * the ExoPlayer path over mpv or MediaPlayer.
     */
    private val playerState = mutableStateOf<ExoPlayer?>(null)

    private val statusText = MutableStateFlow("")
    val playbackStatistics: StateFlow<String> = statusText.asStateFlow()

    private val connectionError = MutableStateFlow<String?>(null)
    val connectionErrorState: StateFlow<String?> = connectionError.asStateFlow()

    val playerEvents: StateFlow<Any?> = MutableStateFlow<Any?>(null).asStateFlow()

    /**
     * fallbackToExoPlayer re-arms this collector for each new ExoPlayer and routes its text into
     * statusText.
     */
    private val statsCollector = PlaybackStatsCollector()
    private val playerListener = PlayerListener(this)

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Kept so that an engine created later can still be given the current surface, as
     * fallbackToExoPlayer does.
     */
    private var surface: Surface? = null
    /**
     * Used only on the MediaPlayer path. Until preparation finishes, togglePlayPause flips
     * playWhenPrepared instead of calling start or pause.
     */
    private var isMediaPlayerPrepared = false
    private var playWhenPrepared = false

    // True while mpv drives playback instead of ExoPlayer.
    private var useMpv = false
    /**
     * Set by fallbackToExoPlayer before it switches engines. While it is set, later fallback calls
     * return false.
     */
    private var fallbackAttempted = false

    private var streamUrl: String? = null
    /**
     * Alternative stream URLs that travel with streamUrl into buildMediaItem or openStream.
     */
    private var availableStreams: List<String> = emptyList()

    private var channels: List<StreamInfo> = emptyList()
    /**
     * Index into channels. currentChannel returns null when it is out of range, including when the
     * list is empty.
     */
    private var channelIndex = 0

    private var contentId: String? = null
    private var seriesId: String? = null
    private var contentTitle: String? = null
    private var externalId: Int? = null
    private var seriesExternalId: Int? = null
    private var seasonNumber: Int? = null
    private var episodeNumber: Int? = null
    private var releaseYear: Int? = null

    private var progressJob: Job? = null
    private var autoResyncJob: Job? = null
    private var refreshJob: Job? = null
    private var statusJob: Job? = null
    private var bufferWatchJob: Job? = null
    private var mpvWatchJob: Job? = null
    private var timeshiftJob: Job? = null

    /**
     * playUrl restores -1L for every new stream, as it does for stallPositionMs.
     */
    private var bufferingStartMs = -1L
    private var displayDuration = 0L
    private var resumeApplied = false
    private var isPrepared = false
    private var hasStarted = false
    private var stallPositionMs = -1L
    private var recordingStartMs = 0L
    private var showDvrToast = false
    private var originalDuration = 0L
    private var lastMediaItemIndex = 0
    private var playbackError: PlaybackException? = null
    private var lastErrorMessage: String? = null
    private var lastPositionMs = 0L
    private var ended = false
    private var isSubtitleEnabled = false
    private var isPlaying = false
    private var stallReported = false
    private var doStart = false
    private var pendingTrackId: String? = null
    private var retryCount = 0
    /**
     * Slot handle from connectionGate. playUrl acquires a slot only while this is null, so
     * repeated calls for new URLs keep one slot.
     */
    private var connectionId: Long? = null
    /**
     * fallbackToExoPlayer resumes from the larger of this and mpv's reported position.
     */
    private var lastKnownPositionMs = 0L
    private var timeshiftPausedAt: Long? = null
    private var playbackSpeed = 1f

    @Volatile
    private var userPaused = false

    fun currentChannel(): StreamInfo? = channels.getOrNull(channelIndex)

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
    fun reportAnalytics(status: ScrobbleStatus, progress: Double?) {
        if (!scrobbleManager.isEnabled()) {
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
     * output goes through the connectivity monitor and everything else goes to MpvController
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
                (mpv as MpvController).apply {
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
        val state = activationManager.get().licenseState()
        // An invalid licence ends the call before any reset, leaving only an error message in the
        // UI state.
        if (!state.isValid()) {
            uiState.value = uiState.value.copy(
                isPreparing = false,
                isBuffering = false,
                errorInfo = "Activation required. Connect this device to renew its licence."
            )
            return
        }
        streamUrl = url
        this.availableStreams = availableStreams
        bufferingStartMs = -1L
        displayDuration = 0L
        resumeApplied = false
        progressJob?.cancel()
        autoResyncJob?.cancel()
        refreshJob?.cancel()
        // A resync interval of 0 or less, or live content, starts no resync job. The old job was
        // cancelled just above, so at most one runs.
        val resyncMinutes = preferences.readIntPref(0, "auto_resync_minutes")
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
        NowPlaying.current = null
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
            connectionId = connectionGate.acquire(context.getString(R.string.connection_label_player, contentName))
        }
        // A limit of 0 or less disables the check. For example, with a limit of 2 and 3 active
        // connections, the error lists the other holders' labels, leaving out this player's own
        // label. If nothing remains, a generic message is used.
        val maxConnections = preferences.maxConnections(providerId)
        if (contentType != ContentType.ADDON && contentType != ContentType.RECORDING && maxConnections > 0) {
            if (connectionGate.activeConnections.size > maxConnections) {
                connectionError.value = context.getString(
                    R.string.error_slot_competition,
                    connectionGate.activeConnections.values.toList()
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
                connectivity.videoOutput.listener = null
                connectivity.audioOutput.listener = null
                connectivity.watchdogJob?.cancel()
                connectivity.watchdogJob = null
                connectivity.activeState.value = false
                connectivity.status.value = null
                connectivity.releaseBuffers()
                connectivity.streamUrl = null
                connectivity.streamHeaders = null
            } else if (connectivity.session != null) {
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
        val entity = recordingRepository.getActiveRecording()
        if (entity != null) {
            recordingRepository.stopRecording(entity.id)
        }
    }

    /**
     * Any mode other than "off" or "catchup" maps to the recording label.
     */
    fun timeshiftModeLabel(): Int {
        val prefs = preferences
        return when {
            prefs.getTimeshiftMode() == "off" -> R.string.catchup_off
            prefs.getTimeshiftMode() == "catchup" -> R.string.catchup_live
            else -> R.string.recording_timeshift
        }
    }

    val timeshiftMode
        get() = preferences.timeshiftModeFlow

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
                val position = runCatching { (mpv as MpvController).positionMs }.getOrDefault(0L)
                bufferWatchJob?.cancel()
                mpvWatchJob?.cancel()
                // An in-progress recording is finished on the recorder's own scope, so it is not
                // tied to this ViewModel.
                if (recordingRepository.isRecording()) {
                    val recorder = recordingRepository.recorder
                    if (recorder.currentRecording != null) {
                        recorder.scope.launch {
                            recorder.finishRecording()
                        }
                    }
                }
                // The controller's event listener is cleared before mpv is stopped, so events from
                // stopping never reach it.
                runCatching {
                    val controller = mpv as MpvController
                    controller.events.listener = null
                    if (controller.initialized) {
                        runCatching { MPVLib.command(arrayOf("stop")) }
                    }
                }
                // Live mpv playback runs through the connectivity monitor, so that connection is
                // released as well.
                if (contentType == ContentType.LIVE) {
                    connectivity.release()
                }
                runCatching { (mpv as MpvController).detachSurface() }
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
        val mode = preferences.getTimeshiftMode()
        return mode == "record" || mode == "record_keep"
    }

    /**
     * The userPaused flag records an explicit user pause or resume for both mpv and ExoPlayer.
     * With neither engine active and no MediaPlayer, the call does nothing.
     */
    fun togglePlayPause() {
        if (useMpv) {
            if ((mpv as MpvController).isPlaying) {
                userPaused = true
                (mpv as MpvController).pause()
            } else {
                userPaused = false
                (mpv as MpvController).play()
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
    companion object {
        // Decoder and container errors that another engine may still handle.
        @JvmField
        val FORMAT_ERROR_CODES = setOf(4003, 4001, 4002, 4005, 3003, 3004, 3001, 5001)
    }
}
