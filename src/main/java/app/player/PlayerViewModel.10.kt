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
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.ColorInfo
import androidx.media3.common.Format
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.account.AccountStore
import app.cache.FormatCache
import app.catalog.ConnectivityMonitor
import app.catalog.MarkerRange
import app.catalog.MarkerType
import app.catalog.PlaybackAction
import app.playback.PlaybackRepository
import app.prefs.AppPreferences
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * backend is cast to MpvBackend at every place it is read.
 */
class PlayerViewModel(
    private val context: Context,
    private val settings: AccountStore,
    private val preferences: AppPreferences,
    private val connectivity: ConnectivityMonitor,
    private val playbackRepository: PlaybackRepository,
    private val backend: MpvHolder,
) : ViewModel() {

    /**
     * Read only when neither mpv nor an ExoPlayer is active and isAutoPlayEnabled is true.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Position in ms; a progress report fires once the playing position is at least 10000 ms past
     * this value.
     */
    var lastProgressReport = 0L
    var isAutoPlayEnabled = false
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
     * While non-null, canAdvance is false and a paused mpv player is not checked for stalls.
     */
    var lastPlayStart: Long? = null
    /**
     * Subtracted from the mpv position during live timeshift and clamped at zero.
     */
    var baseOffset = 0L
    /**
     * Cleared when the position jumps backwards; while false, a growing mpv duration keeps
     * postponing the stall reload.
     */
    var bufferReloaded = false
    /**
     * Largest mpv durationMs seen while the position stood still.
     */
    var lastBufferMs = 0L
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
    var measuredFps = 0f
    var isMpv = false
    lateinit var contentType: ContentType
    val uiState = MutableStateFlow(PlayerUiState())
    val formatCache = FormatCache()
    /**
     * Skip ranges by type; a type in dismissedMarkers never shows the skip button again.
     */
    var playbackMarkers: Map<MarkerType, MarkerRange> = emptyMap()
    val dismissedMarkers = LinkedHashSet<MarkerType>()
    var episodes: List<*> = emptyList<Any?>()
    var currentEpisodeIndex = 0
    var playlistItems: List<*> = emptyList<Any?>()
    var playlistIndex = 0
    /**
     * Last mpv position seen moving, in ms.
     */
    var bufferStart = 0L

    companion object {
        /**
         * Stall length after which mpv playback is restarted.
         */
        private const val BUFFER_STALL_RELOAD_MS = 20_000L
    }

    // Refreshes position, labels, skip markers and scrobbling from the active player.
    fun refreshState() {
        val e = getExoPlayer()
        val currentPosition: Long
        val duration: Long
        val isPlayingVal: Boolean
        
        // Engine priority: mpv, then ExoPlayer, then MediaPlayer, then zeros.
        if (isMpv) {
            // For example, positionMs 90000 with baseOffset 30000 shows 60000.
            val posMs = if (uiState.value.isLive && uiState.value.isTimeshift) {
                ((backend as MpvBackend).positionMs - baseOffset).coerceAtLeast(0L)
            } else {
                (backend as MpvBackend).positionMs
            }
            currentPosition = posMs
            duration = (backend as MpvBackend).durationMs.coerceAtLeast(0L)
            isPlayingVal = (backend as MpvBackend).isPlaying
        } else if (e != null) {
            currentPosition = e.currentPosition
            duration = e.duration.coerceAtLeast(0L)
            isPlayingVal = e.isPlaying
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
        val activeRecord = playbackRepository.tracker.currentItem.value
        // In timeshift the duration is the recording's elapsed wall time, at least the position:
        // started 600000 ms ago with no end gives 600000, but a position of 620000 gives 620000.
        val time = if (isTimeshift && activeRecord != null) {
            ((activeRecord.endedAt ?: System.currentTimeMillis()) - activeRecord.startedAt)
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
                            val currentCacheMs = runCatching { (backend as MpvBackend).durationMs }.getOrDefault(0L)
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
        val shouldTriggerNextEpisodeCountdown = preferences.sharedPreferences.getBoolean("auto_play_next_episode", true)

        val nextEpisodeCountdown = run {
            if (!shouldTriggerNextEpisodeCountdown) return@run null
            val hasNextAvailable = when (contentType) {
                // Series use the playlist for the next item, episodes use the episode list.
                ContentType.SERIES -> playlistIndex >= 0 && playlistIndex + 1 < playlistItems.size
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
            !dismissedMarkers.contains(it.key) && positionTicks in it.value.start..it.value.end
        }

        // After a failure, speed, fps label and frame rate become null and the badges stay an
        // empty list.
        val hasFailed = uiState.value.failedUrl != null
        val currentState = uiState.value
        val displayPosition = positionOverride ?: currentPosition
        val program = if (isTimeshift && activeRecord != null) activeRecord.program else null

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
                ?: (backend as MpvBackend).frameRate.takeIf { isMpv && it > 1.0f }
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
                val info = (backend as MpvBackend).videoInfo()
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
                ?: (backend as MpvBackend).frameRate.takeIf { isMpv && it > 1.0f }
                ?: measuredFps.takeIf { it > 1.0f }
                ?: uiState.value.frameRate
        }

        val showCountdown = nextEpisodeCountdown != null
        val countdownProgress = nextEpisodeCountdown ?: uiState.value.autoPlayProgress
        val showSkip = currentMarker != null
        val skipLabel = when (currentMarker?.key) {
            MarkerType.INTRO -> "Skip Intro"
            MarkerType.RECAP -> "Skip Recap"
            MarkerType.CREDITS -> "Skip Credits"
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
            if (connected && preferences.isScrobblingEnabled()) {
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
                Log.i("Trakt", "not scrobbling: connected=${connectivity.isConnected()} scrobbleSetting=${preferences.isScrobblingEnabled()}")
            }
        }
    }
}
