/*
 * Drives one playback session across three engines: the mpv backend when isMpv is set, an
 * ExoPlayer, or an Android MediaPlayer when isAutoPlayEnabled is set. It publishes everything the
 * screen shows through a single PlayerUiState StateFlow. Public methods read and update the
 * mutable fields below, then hand the slow work to suspending blocks launched on viewModelScope.
 * Each long-running job is kept in a field so that starting a new one can cancel the old one
 * first. Retry counters, the pending seek target and the timeshift markers carry state from one
 * call to the next, so the order of calls changes the outcome.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import app.account.AccountStore
import app.catalog.CatalogRepository
import app.catalog.ChannelStore
import app.catalog.EpgSyncManager
import app.catalog.PlaybackAction
import app.catalog.SettingsStore
import app.catalog.SubtitleSettings
import app.data.PlaylistRepository
import app.media.MediaSessionHelper
import app.model.StreamInfo
import app.model.TrackSelection
import app.network.StreamClient
import app.reminders.ReminderRepository
import app.prefs.AppPreferences
import app.timeshift.TimeshiftRecorder
import dev.jdtech.mpv.MPVLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class PlayerViewModel(
    private val context: Context,
    private val streamClient: StreamClient,
    private val apiClient: PlaylistRepository,
    private val catalogRepository: CatalogRepository,
    private val channelStore: ChannelStore,
    private val settingsStore: SettingsStore,
    private val subtitleSettings: SubtitleSettings,
    private val preferences: AppPreferences,
    private val accountStore: AccountStore,
    private val playbackRepository: PlaybackRepository,
    private val epgRepository: EpgSyncManager,
    private val backend: MpvEnginePort,
    private val timeshiftRecorder: TimeshiftRecorder,
    private val reminderRepository: ReminderRepository,
    private val coroutineScope: CoroutineScope,
) : ViewModel() {
    companion object {
        private const val TAG = "PlayerEngine"
        /**
         * Groups the Media3 I/O error codes that count as network failures: unspecified I/O,
         * connection failed, timeout, bad HTTP status and read position out of range.
         */
        val NETWORK_ERROR_CODES =
            setOf(
                PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
            )
    }

    /**
     * Every change in this class replaces the whole value through copy(), so collectors always
     * receive a new snapshot instead of a mutated one.
     */
    private val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    private val playbackStateFlow: StateFlow<*>

    private val errorFlow: StateFlow<*>

    private val infoFlow: StateFlow<*>

    private val tracksFlow: StateFlow<*>

    private val playlistId: Long
    private val contentType: ContentType
    private val defaultTitle: String
    private val catchupStartMs: Long
    private val mediaSession: MediaSessionHelper
    private val isTv: Boolean
    private val timeshiftCapable: Boolean
    private val sessionId: String
    private val interactionTracker: InteractionTracker

    private var title: String? = null
    /**
     * When true, the next startPlayback call clears this flag and returns without launching a
     * start.
     */
    private var isFirstStart = false
    /**
     * Chooses the mpv branch in the seek, subtitle and retry methods; when false they use
     * ExoPlayer, and MediaPlayer when auto-play is enabled.
     */
    private var isMpv = false
    private var isLiveEdge = false

    private var tracks: List<*>? = null
    private var channels: List<StreamInfo>? = null
    private var currentChannelIndex = 0
    private var episodes: List<StreamInfo>? = null
    private var currentEpisodeIndex = 0

    /**
     * Each job is held so that the method which launches its replacement can cancel it first.
     */
    private var loadJob: Job? = null
    private var retryJob: Job? = null
    private var progressJob: Job? = null
    private var watchdogJob: Job? = null
    private var timeshiftJob: Job? = null
    private var reportJob: Job? = null
    private var heartbeatJob: Job? = null
    private var pendingResult: R4.q? = null
    /**
     * Sets the retry back-off and the message wording, and handlePlaybackFailure gives up once it
     * reaches 5.
     */
    private var retryCount = 0
    /**
     * Start of the timeshift window; seekTimeshift uses the current time in its place when this is
     * null.
     */
    private var bufferStartMs: Long? = null
    private var lastPlayStart: Long? = null
    private var isTimeshift = false

    private var episodeId: String? = null
    private var episodeTitle: String? = null
    private var channelName: String? = null
    private var contentName: String? = null
    private var streamName: String? = null
    private var preferredLanguage: String? = null
    private var seasonNumber: Int? = null
    private var episodeNumber: Int? = null
    private var absoluteEpisodeNumber: Int? = null
    private var videoWidth: Int? = null
    private var videoHeight: Int? = null
    private var audioChannelCount: Int? = null

    private var audioTrackName: String? = null
    private var encoding: String? = null
    private var authToken: String? = null
    private var contentKind: String? = null
    private var isLive: Boolean? = null

    private var lastUrl: String? = null
    /**
     * Holds the last position sent by reportWatchProgress. startPlayback resets it to 0 so the
     * first report after a start is not treated as a duplicate.
     */
    private var bufferedMs: Long = 0

    private var isSwitchingStream = false
    private var isPrepared = false
    private var isReleased = false
    private var isMuted = false
    private var isInPip = false
    private var isStalled = false
    private var hasPlayed = false
    private var isAutoPlayEnabled = false

    private var lastAction: PlaybackAction? = null

    private var localPlayer: ExoPlayer? = null
    private var mediaPlayer: MediaPlayer? = null

    private var lastError: PlaybackException? = null
    private var lastErrorText: String? = null

    private var seekJob: Job? = null

    /**
     * Pending target for scheduleSeek. While it is set, repeated presses add up from it instead of
     * from the player's lagging position.
     */
    private var bookmarkPosition: Long? = null
    private var resumePositionMs: Long? = null
    private var seekStepCount = 0

    private var loadStartMs: Long = 0
    private var playbackStartMs: Long = 0
    private var totalWatchMs: Long = 0
    private var lastSeekAt: Long = 0
    /**
     * Added to mpv seek targets in seekPlayer to turn a relative position into an absolute one.
     */
    private var baseOffset: Long = 0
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
            val pos = backend.position
            if (lastUrl != null) backend.seekTo(pos)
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
     * On mpv, "sid" is set to "no" only when the backend is initialized, but the follow-up block
     * is launched either way. On ExoPlayer, the text track type is disabled and explicit text
     * overrides are cleared, so no forced subtitle track stays selected.
     */
    fun disableSubtitles() {
        if (isMpv) {
            if (backend.isInitialized) {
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

        // The save runs on the injected coroutineScope, not on viewModelScope, and the caller
        // receives the Job.
        return coroutineScope.launch {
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
                isLive,
            )
        }
    }

    /**
     * Looks up the episode and bounds stream resolution to 2,500 ms. A missing episode, a null
     * result or a timeout gives an empty list.
     */
    suspend fun applyStreamChoice(pref: TrackSelection): List<StreamInfo> {
        val details =
            apiClient.getEpisodeInfo(playlistId, pref.id) ?: return emptyList()
        // Removes the first four characters of the stream key: "abcd1234" becomes "1234". Keys
        // shorter than four characters give null.
        val keySuffix = details.streamKey?.takeIf { it.length >= 4 }?.substring(startIndex = 4)
        val streamUrl =
            withTimeoutOrNull(2500L) { resolveStreamBlock(details, keySuffix) }
                ?: return emptyList()
        // Arguments: resolved URL, chosen automatically, season, episode.
        return kotlinx.coroutines.coroutineScope {
            // coroutineScope suspends until loadEpisodeBlock and any children it starts have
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
        // Playback counts as started if it has played before, or if the mpv backend reports a
        // position above 0. A backend exception counts as 0.
        val wasPlaying =
            if (hasPlayed) {
                true
            } else if (isMpv) {
                runCatching { backend.position }.getOrDefault(0L) > 0L
            } else {
                false
            }
        val message: String
        // The short reconnect text is shown only for the first two retries after playback has
        // started. In every other case the full message is shown, built from a headline, a detail
        // and the retry count.
        if (wasPlaying && retryCount < 3) {
            message = context.getString(2131624531)
        } else {
            val headline =
                if (wasPlaying) {
                    context.getString(2131624553)
                } else {
                    "We couldn't start this channel."
                }
            // The detail comes first from the described exception, then from the raw error text,
            // then from the generic hint.
            val detail =
                lastError?.let { describeError(it) }
                    ?: lastErrorText
                    ?: ("It may be temporarily unavailable. Try again later, or choose another channel. If it keeps happening, contact your provider." + " ")
            message = context.getString(2131624545, headline, detail, retryCount)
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
    suspend fun loadChannels(): List<StreamInfo> {
        val categories = epgRepository.categoriesFlow().first()
        val channelList = apiClient.getChannels(playlistId, categories)
        val order = preferences.getChannelOrder(playlistId)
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
                if (contentType != ContentType.RECORDING && !isLocalStream()) 2131624547 else 2131624533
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
        preferences.sharedPreferences.getBoolean("auto_frame_rate", false)

    /**
     * The base position is taken in this order: the pending seek target, the mpv position, the
     * ExoPlayer position, then the MediaPlayer position when auto-play is enabled, and finally 0.
     */
    fun scheduleSeek(direction: Long) {
        val dur = _uiState.value.durationMs
        val base =
            bookmarkPosition
                ?: if (isMpv) {
                    backend.position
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

    /**
     * Returns false when the mode is "off". In "catchup" mode it requires a current channel with
     * catch-up. In any other mode it requires timeshift capability or the mpv backend.
     */
    val isBuffering: Boolean
        get() {
            val mode = preferences.timeshiftMode()
            if (mode == "off") return false
            if (mode == "catchup") {
                val ch = currentChannel()
                return ch != null && ch.hasCatchup
            }
            return timeshiftCapable || isMpv
        }

    fun seekTimeshift(offsetSec: Long) {
        if (!isBuffering) return
        // During local timeshift, the offset is applied relative to the current player position
        // instead of to the window start.
        if (_uiState.value.isLocalTimeshift && _uiState.value.isTimeshifted) {
            val player = exoPlayer()
            val current = if (isMpv) backend.position else player?.currentPosition ?: 0L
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
            backend.seekTo(positionMs)
            togglePlayPause()
            return
        }
        exoPlayer()?.seekTo(positionMs)
        val player = mediaPlayer
        if (player != null && isAutoPlayEnabled) {
            runCatching { player.seekTo(positionMs.toInt()) }
        }
        togglePlayPause()
    }

    fun getInfoFlow(): StateFlow<*> = infoFlow

    fun seekPlayer(positionMs: Long) {
        if (isMpv) {
            // Stay at least one second before the end of what is available.
            val cur = getPlaybackPosition()
            // Targets below 0 become 0. When the current position is 0, no upper clamp applies;
            // when it is 30,000, a request for 45,000 becomes 29,000.
            var target = positionMs.coerceAtLeast(0L)
            if (cur > 0) target = target.coerceAtMost((cur - 1_000).coerceAtLeast(0))
            val absMs = baseOffset + target
            backend.seekTo(absMs)
            togglePlayPause()
            return
        }
        // A local player and a current recorder segment are both required; without either, the
        // seek does nothing.
        val player = localPlayer ?: return
        val recorder = timeshiftRecorder
        val segment = recorder.currentSegment.value ?: return
        val file = segment.file
        val cur = getPlaybackPosition()
        var target = positionMs.coerceAtLeast(0L)
        if (cur > 0) target = target.coerceAtMost((cur - 1_000).coerceAtLeast(0))
        // The recorder is flushed before the file length is read and the file is reloaded, so the
        // player sees the data written so far.
        recorder.flush()
        bufferedBytes = runCatching { file.length() }.getOrDefault(0L)
        // The recorded file is loaded with the target as its start position, then prepared and set
        // to play immediately.
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)), target)
        player.prepare()
        player.setPlayWhenReady(true)
        togglePlayPause()
    }
}
