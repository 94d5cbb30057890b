package app.player2

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.video.PlaceholderSurface
import androidx.media3.extractor.DefaultExtractorsFactory
import app.channels.StreamCallback
import app.core.AppPreferences
import app.player.LoadControlFactory
import app.playlist.PlaylistRepository
import app.recording.RecordingManager
import app.recording.ChannelChangeHandler
import app.recording.PlayerStopHandler
import app.recording.TappingDataSourceFactory
import app.recording.TimeshiftBuffer
import app.stats.ChannelTimings
import app.sync2.DeviceActivator
import app.sync2.DiagnosticsReporter
import app.sync2.SessionRegistry
import app.sync2.isUsable
import com.brivetor.app.R
import dev.jdtech.mpv.MPVLib
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/**
 * The player used for live TV. Depending on the player setting it plays the
 * stream with mpv or with ExoPlayer, hands the picture to whichever screen owns
 * the surface, holds a provider connection slot while a channel is open, and
 * watches the ExoPlayer picture so that a frozen frame with running sound gets
 * recovered. The recorder taps the bytes of the ExoPlayer stream through
 * [TappingDataSourceFactory], so a recording on the same channel can keep the
 * stream open after the player is asked to stop.
 */
class LivePlayer(
    val context: Context,
    val okHttpClient: OkHttpClient,
    val appPreferences: AppPreferences,
    val diagnosticsReporter: DiagnosticsReporter,
    val providerConnectionGate: SessionRegistry,
    val liveStreamTap: RecordingManager,
    val timeshiftBuffer: TimeshiftBuffer,
    val activationRepository: Provider<DeviceActivator>,
    // The mpv player; ExoPlayer (built in ensurePlayer) is used when the setting is not "MPV".
    val mpv: PlayerEngine,
    val playlists: Provider<PlaylistRepository>
) {

    var player: ExoPlayer? = null

    var sessionId: String? = null

    var channelJob: Job? = null

    var placeholderSurface: PlaceholderSurface? = null

    var currentChannelId: String? = null

    var currentStreamId: Long? = null

    /** The full url of what is playing. */
    var streamUrl: String? = null

    var statusText: String? = null

    var statusTime: Long? = null

    /** Video position at the last time the frame count moved. */
    var lastFramePositionMs = 0L

    /** Clock time at the last time the frame count moved. */
    var lastFrameChangeAt = 0L

    var recoveryStage = 0

    var watchdogJob: Job? = null

    /** When the watchdog was last reset by a surface change. */
    @Volatile
    var watchdogResetAt = 0L

    /** The url mpv is playing; null while mpv is not streaming. */
    var mpvStreamUrl: String? = null

    var mpvFrameRendered = false

    /** When the current mpv load started. */
    var loadStartTime = 0L

    /** The screen that claimed the surface; another owner can't attach while it holds it. */
    var surfaceOwner: Any? = null

    /** Id of the connection slot held for the open channel. */
    var loadingMessage: Long? = null

    var playbackError: PlaybackException? = null

    // True while a recording holds this stream after the player was asked to stop.
    var recordingHold = false

    var lastPlayedAt = -1L

    val surfaceSlot = SurfaceSlot()

    val channelSwitch = DebouncedActionJob()

    val pictureRecovery = DebouncedActionJob(0)

    val channelTimings = ChannelTimings()

    val streamState = StreamState()

    val nowPlaying = NowPlaying()

    var channelName = ""

    init {
        // The recorder asks which channel is playing.
        liveStreamTap.playingChannelSupplier = { currentChannelId }
    }

    // Its own dispatcher, so dropping the live stream's calls leaves the app's other calls alone.
    val liveHttpClientLazy = lazy { okHttpClient.newBuilder().dispatcher(Dispatcher()).build() }

    val extractorsFactory = lazy { DefaultExtractorsFactory() }

    val errorMessage = MutableStateFlow<String?>(null).also {
        CoroutineScope(Dispatchers.Main).launch {
            it.collect { message -> if (message != null) Log.w("LivePlayer", "error shown: $message") }
        }
    }

    val error = errorMessage

    val loading = MutableStateFlow(false)

    val isLoading = loading

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val statsListener = PlaybackStatsListener(this)

    init {
        // The frozen-picture check runs once a second.
        scope.launch {
            while (isActive) {
                delay(1000L)
                checkPictureFrozen(this@LivePlayer)
            }
        }
        // Frame statistics go to the log every ten seconds.
        scope.launch {
            while (isActive) {
                delay(10_000L)
                statsListener.logStats()
            }
        }
        // A stream held open only for a recording closes once that recording ends.
        scope.launch {
            while (isActive) {
                delay(5000L)
                if (recordingHold && liveStreamTap.getActiveChannelId() != currentChannelId) {
                    stopChannel(true)
                }
            }
        }
    }

    /** Frame count at the last check; -1 when the next check starts over. */
    var lastFrameCount = -1L

    /** When the last recoveries ran, to limit how many run in two minutes. */
    val recoveryTimestamps = ArrayDeque<Long>()

    val playerListener = PlayerListener(this)

    val pictureCheckRequests = MutableStateFlow(0)

    val pictureCheckRequestCount = pictureCheckRequests

    companion object {
        /**
         * Checks whether the ExoPlayer picture stands still while the sound keeps
         * playing. The picture counts as frozen only when the decoder's frame count
         * hasn't moved for five seconds while the position moved on by at least
         * three and a half; the first stage restarts the video decoder, the second
         * rejoins the stream.
         */
        @JvmStatic
        fun checkPictureFrozen(livePlayer: LivePlayer) {
            // Any check without a player resets the baseline, so the next check with a player only
            // records a starting point and can't compare against an older count.
            val player = livePlayer.player
            if (player == null) {
                livePlayer.lastFrameCount = -1L
                return
            }
            val videoDisabled = player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_VIDEO)
            // Freezes are judged only while video is actually expected: playing, ready, not held
            // for a recording, not muted, video not disabled and a format known. Muting and
            // disabling video are what playInBackground and recovery stage 1 do, so those periods
            // never count as frozen.
            if (!(player.isPlaying && player.playbackState == Player.STATE_READY && !livePlayer.recordingHold &&
                    player.volume != 0f && !videoDisabled && player.videoFormat != null)
            ) {
                livePlayer.lastFrameCount = -1L
                return
            }
            val counters = player.videoDecoderCounters
            if (counters == null) {
                livePlayer.lastFrameCount = -1L
                return
            }
            // The counters are written on the playback thread; this makes their latest values
            // visible here.
            counters.ensureUpdated()
            if (counters.renderedOutputBufferCount > 1 && player.currentPosition > 0L) {
                val now = SystemClock.elapsedRealtime()
                val timings = livePlayer.channelTimings
                // All three earlier timings must be set and the first frame not yet seen, so the
                // summary is logged at most once per channel open.
                val summary = if (timings.requestedAt != null && timings.connectedAt != null &&
                    timings.readyAt != null && timings.firstFrameAt == null
                ) {
                    timings.firstFrameAt = now
                    timings.summary()
                } else {
                    null
                }
                if (summary != null) {
                    Log.i("LivePlayer", summary)
                }
            }
            // Skipped and dropped frames count as movement too, so a decoder that drops frames
            // under load is not mistaken for a frozen one; only output that stops entirely leaves
            // the count unchanged.
            val frameCount = counters.renderedOutputBufferCount.toLong() +
                counters.skippedOutputBufferCount + counters.droppedBufferCount +
                counters.droppedToKeyframeCount
            val position = player.currentPosition
            val now = SystemClock.elapsedRealtime()
            val lastCount = livePlayer.lastFrameCount
            // The first check after a reset only records the baseline of count, position and time.
            if (lastCount < 0L) {
                livePlayer.lastFrameCount = frameCount
                livePlayer.lastFramePositionMs = position
                livePlayer.lastFrameChangeAt = now
            } else if (frameCount != lastCount) {
                val stage = livePlayer.recoveryStage
                if (stage > 0) {
                    Log.i("LivePlayer", "picture moving again after recovery stage $stage")
                }
                livePlayer.lastFrameCount = frameCount
                livePlayer.lastFramePositionMs = position
                livePlayer.lastFrameChangeAt = now
                // Moving frames end any recovery, so a later freeze starts again at stage 1.
                livePlayer.recoveryStage = 0
            } else {
                val stillFor = now - livePlayer.lastFrameChangeAt
                val soundFor = position - livePlayer.lastFramePositionMs
                // Worked case: count unchanged for 6000 ms while the position moved 4000 ms gives
                // 6000 >= 5000 and 4000 >= 3500, so recovery runs. If the position stood still too
                // (buffering), soundFor stays low and nothing runs. Stage 2 is the last; after it
                // nothing runs until frames move.
                if (stillFor >= 5000L && soundFor >= 3500L && livePlayer.recoveryStage < 2) {
                    // At most four recoveries within two minutes.
                    val timestamps = livePlayer.recoveryTimestamps
                    // Entries older than 120000 ms are dropped first, so the limit is a sliding
                    // two-minute window.
                    while (timestamps.isNotEmpty() && now - timestamps.first() > 120000L) {
                        timestamps.removeFirst()
                    }
                    if (timestamps.size >= 4) {
                        // Returning here leaves the baseline and stage untouched, so later checks
                        // try again once the oldest entry ages out.
                        return
                    }
                    timestamps.addLast(now)
                    val stage = livePlayer.recoveryStage + 1
                    val stillSeconds = stillFor / 1000
                    val soundSeconds = soundFor / 1000
                    val action = if (stage == 1) "restarting the video decoder" else "rejoining the stream"
                    val channel = livePlayer.currentChannelId
                    val decoder = player.videoFormat?.sampleMimeType
                    Log.w(
                        "LivePlayer",
                        "picture frozen for ${stillSeconds}s while the sound played (${soundSeconds}s) \u2014 " +
                            "$action on $channel decoder=$decoder"
                    )
                    val channelId = livePlayer.currentChannelId ?: ""
                    val url = livePlayer.streamUrl
                    val code = "live_video_recovery_$stage"
                    val mimeType = player.videoFormat?.sampleMimeType
                    val width = player.videoFormat?.width
                    val height = player.videoFormat?.height
                    val detail = "stage=$stage still=${stillSeconds}s sound=${soundSeconds}s video=$mimeType " +
                        "${width}x$height"
                    livePlayer.diagnosticsReporter.reportError(
                        "LIVE", channelId, url, "PICTURE_FROZEN", detail, "exo", code
                    )
                    if (stage == 1) {
                        // Stage 1 turns the video track off. The delayed step built below gets the
                        // channel, stream id and url as they are now.
                        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true).build()
                        val channelAtStart = livePlayer.currentChannelId
                        val streamAtStart = livePlayer.currentStreamId
                        val urlAtStart = livePlayer.streamUrl
                        val recovery = livePlayer.pictureRecovery
                        val recoveryScope = livePlayer.scope
                        // Any earlier pending recovery is cancelled before the generation is read
                        // for this one.
                        recovery.cancel()
                        val generation = recovery.generation
                        // Started lazily so that recovery.job is assigned before the task body can
                        // run.
                        val job = recoveryScope.launch(start = CoroutineStart.LAZY) {
                            try {
                                delay(1000L)
                                // Video comes back on (a fresh decoder) only for the same player,
                                // channel, stream and url.
                                if (recovery.generation == generation && livePlayer.player === player &&
                                    livePlayer.currentChannelId == channelAtStart &&
                                    livePlayer.currentStreamId == streamAtStart && livePlayer.streamUrl == urlAtStart
                                ) {
                                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                                        .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false).build()
                                }
                            } finally {
                                if (recovery.generation == generation) recovery.job = null
                            }
                        }
                        recovery.job = job
                        job.start()
                    } else {
                        // Stage 2 jumps back to the live edge and prepares the stream again.
                        player.seekToDefaultPosition()
                        player.prepare()
                    }
                    livePlayer.recoveryStage = stage
                    // Resetting the count gives the recovery a fresh five-second window before the
                    // next stage can fire.
                    livePlayer.lastFrameCount = -1L
                    return
                }
            }
        }
    }

    fun resetWatchdog() {
        watchdogJob?.cancel()
        watchdogJob = null
        // requestPictureCheck skips scheduling for 1200 ms after this time.
        watchdogResetAt = SystemClock.elapsedRealtime()
    }

    /**
     * Hands the mpv surface to [owner]. With [takeOver] the owner claims the
     * surface; while another owner holds the claim, the call does nothing.
     */
    fun attachSurface(owner: Any, surface: Surface, takeOver: Boolean) {
        // The claim is taken before the ownership check, so a taking-over caller always gets the
        // surface.
        if (takeOver) {
            surfaceOwner = owner
        }
        val current = surfaceOwner
        if (current != null && current !== owner) {
            return
        }
        surfaceSlot.owner = owner
        (mpv as MpvEngine).attachSurface(surface)
        // A check request arriving within 1200 ms of this surface change only counts and does not
        // schedule the watchdog.
        resetWatchdog()
    }

    fun restoreVideo() {
        // Undoes what playInBackground and recovery stage 1 leave behind: a pending recovery, zero
        // volume and disabled video.
        pictureRecovery.cancel()
        recordingHold = false
        val player: Player? = player
        if (player != null) {
            player.volume = 1f
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false).build()
        }
    }

    // mpv needs its callbacks bound before the first load.
    fun bindMpvCallbacks() {
        val engine = mpv as MpvEngine
        engine.eventListener = null
        engine.onFirstFrame = {
            mpvFrameRendered = true
            loading.value = false
        }
        // mpv's errors arrive through trackMapper (StringAction kind 0).
        engine.trackMapper = { message ->
            loading.value = false
            errorMessage.value = message?.toString()
        }
        val sizeCallback: (Int, Int) -> Unit = { width, height -> Log.i("LivePlayer", "mpv picture ${width}x$height") }
        engine.onVideoSize = sizeCallback
        val width = engine.videoWidth
        val height = engine.videoHeight
        // If the engine already knows the size, it is passed on now, since the new callback was
        // not bound when the size was reported.
        if (width > 0 && height > 0) {
            sizeCallback.invoke(width, height)
        }
    }

    fun detachSurface(owner: Any) {
        val slot = surfaceSlot
        // Only the owner recorded in the slot can detach, so a screen that is leaving can't take
        // the surface from the one that replaced it.
        if (slot.owner !== owner) {
            return
        }
        slot.owner = null
        (mpv as MpvEngine).detachSurface()
    }

    fun clearChannel() {
        pictureRecovery.cancel()
        mpvStreamUrl = null
        currentChannelId = null
        currentStreamId = null
        channelJob?.cancel()
        val message = loadingMessage
        if (message != null) {
            providerConnectionGate.unregister(message)
        }
        // Cleared so that the next channel acquires a fresh connection slot.
        loadingMessage = null
    }

    /**
     * Only mpv streaming counts here; ExoPlayer playback does not.
     */
    val isStreaming: Boolean get() = mpvStreamUrl != null

    fun liveHttpClient(): OkHttpClient = liveHttpClientLazy.value as OkHttpClient

    fun ensurePlayer(): ExoPlayer {
        var player = player
        // Built once and reused; renderer mode, passthrough and decoder preferences are read only
        // here, so changing them affects only a newly built player.
        if (player == null) {
            val builder = ExoPlayer.Builder(context)
            val preferences = appPreferences
            val passthrough = preferences.isAudioPassthroughEnabled()
            val renderersFactory = RenderersFactoryProvider.createRenderersFactory(context, preferences.getAudioStereoDownmix(), passthrough)
                .setEnableDecoderFallback(true)
            val preferHardware = preferences.preferHardwareDecoders()
            player = builder
                .setRenderersFactory(renderersFactory.setMediaCodecSelector(LiveCodecSelector(preferHardware)))
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(
                        TappingDataSourceFactory(
                            DefaultDataSource.Factory(context, OkHttpDataSource.Factory(liveHttpClient())),
                            liveStreamTap,
                            timeshiftBuffer
                        ),
                        extractorsFactory.value as DefaultExtractorsFactory
                    ).setLoadErrorHandlingPolicy(LoadRetryPolicy())
                )
                .setLoadControl(LoadControlFactory.createLoadControl(0))
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .build()
            player.playWhenReady = true
            val trackSelectionParameters = player.trackSelectionParameters
            // Subtitles are turned off when live subtitles are disabled or subtitles are off
            // overall.
            player.trackSelectionParameters = withTrackTypeDisabled(
                trackSelectionParameters,
                preferences.isSubtitleLiveDisabled() || !preferences.isSubtitlesEnabled()
            )
            player.addListener(playerListener)
            player.addAnalyticsListener(statsListener)
            this.player = player
        }
        return player
    }

    fun usesMpv(): Boolean {
        return appPreferences.getLivePlayerEngine() == "MPV"
    }

    /**
     * True only for the same channel and stream on an engine that is still healthy; an mpv error,
     * or an ExoPlayer without a media item or with an error, makes the caller reload.
     */
    fun isAlreadyPlaying(streamId: Long, channelId: String): Boolean {
        if (currentChannelId == channelId) {
            val current = currentStreamId
            if (current != null && current == streamId) {
                if (usesMpv()) {
                    if (!isStreaming || errorMessage.value != null) {
                        return false
                    }
                } else {
                    val player = player
                    if (player == null || player.currentMediaItem == null || player.playerError != null) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    /** Keeps the stream playing muted and without video, drawing into a placeholder surface. */
    fun playInBackground() {
        pictureRecovery.cancel()
        // Applies only to ExoPlayer; without one nothing happens.
        val player: Player = player ?: return
        player.volume = 0f
        var surface = placeholderSurface
        if (surface == null) {
            // If the placeholder can't be created, the current surface stays and only the video
            // track is turned off. A created placeholder is kept and reused.
            surface = runCatching { PlaceholderSurface.newInstance(context, false) }.getOrNull()
            if (surface != null) {
                placeholderSurface = surface
            }
        }
        if (surface != null) {
            player.setVideoSurface(surface)
        }
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true).build()
        player.playWhenReady = true
    }

    fun playChannel(
        streamId: Long,
        channelId: String,
        streamUrl: String,
        channelName: String,
        programTitle: String?
    ) {
        // A pending switch is cancelled so it can't replace the channel asked for here.
        channelSwitch.cancel(null)
        if (!activationRepository.get().refreshState().isUsable) {
            // Forced, so that a stream held for a recording is closed as well.
            stopChannel(true)
            return
        }
        if (isAlreadyPlaying(streamId, channelId)) {
            if (recordingHold) restoreVideo()
            return
        }
        nowPlaying.programTitle = programTitle
        this.channelName = channelName
        pictureRecovery.cancel()
        // Opening a channel ends any background hold for a recording.
        recordingHold = false
        val displayName = channelName.ifBlank { channelId }
        if (usesMpv()) {
            // Before mpv takes over, ExoPlayer stops, and the live client's calls and pooled
            // connections are dropped so no request from the previous stream stays open.
            player?.stop()
            player?.clearMediaItems()
            liveHttpClient().dispatcher.cancelAll()
            liveHttpClient().connectionPool.evictAll()
            val tap = liveStreamTap.activeRecording
            // A recording tap on another channel is ended (its channel is left); a tap on the same
            // channel is left alone.
            if (tap != null && tap.channelId != channelId) {
                liveStreamTap.scope.launch { ChannelChangeHandler(liveStreamTap, tap, channelId)(this) }
            }
            timeshiftBuffer.clear()
            currentChannelId = channelId
            currentStreamId = streamId
            this.streamUrl = streamUrl
            mpvStreamUrl = streamUrl
            lastPlayedAt = -1L
            mpvFrameRendered = false
            loadStartTime = SystemClock.elapsedRealtime()
            errorMessage.value = null
            loading.value = true
            bindMpvCallbacks()
            val preferences = appPreferences
            val passthrough = preferences.isAudioPassthroughEnabled()
            val engine = mpv as MpvEngine
            engine.audioPassthrough = passthrough
            // The option is set directly only on an initialized engine; a failure to set it is
            // ignored.
            if (engine.isInitialized) {
                val formats = if (engine.audioPassthrough) "ac3,eac3,dts,dts-hd,truehd" else ""
                runCatching { MPVLib.setOptionString("audio-spdif", formats) }
            }
            engine.setSubtitlesEnabled(
                resolveTrackDisabled(true, preferences.isSubtitleLiveDisabled(), preferences.isSubtitlesEnabled(), null)
            )
            mpv.loadStream(streamUrl)
            channelJob?.cancel()
            channelJob = scope.launch { TimeoutCheckJob(this@LivePlayer, streamUrl) }
            // A slot is acquired only when none is held, so switching channels keeps the existing
            // slot instead of taking another.
            if (loadingMessage == null) {
                val label = context.getString(R.string.live_connection_label, displayName)
                loadingMessage = providerConnectionGate.register(label)
            }
            Log.i("LivePlayer", "mpv loading channel $channelId")
            return
        }
        // mpv is stopped so the two engines never play at once.
        if (isStreaming) {
            mpvStreamUrl = null
            (mpv as MpvEngine).stop()
        }
        Log.i("LivePlayer", "loading channel $channelId")
        val requestedAt: Long = SystemClock.elapsedRealtime()
        val timings = channelTimings
        // Fresh timings, so the first-frame summary is logged for this channel.
        timings.requestedAt = requestedAt
        timings.connectedAt = null
        timings.readyAt = null
        timings.firstFrameAt = null
        val tap = liveStreamTap.activeRecording
        if (tap != null && tap.channelId != channelId) {
            liveStreamTap.scope.launch { ChannelChangeHandler(liveStreamTap, tap, channelId)(this) }
        }
        currentChannelId = channelId
        currentStreamId = streamId
        this.streamUrl = streamUrl
        streamState.errorReported = false
        // Recovery state from the previous channel must not carry over to this one.
        recoveryStage = 0
        lastFrameCount = -1L
        errorMessage.value = null
        loading.value = true
        channelJob?.cancel()
        channelJob = scope.launch(block = TrackAvailabilityChecker(this, streamUrl))
        diagnosticsReporter.currentActivity = "opening live channel: $displayName"
        // A failure anywhere in setup clears the channel, stops loading and shows an error.
        val result = runCatching {
            val player: Player = ensurePlayer()
            player.stop()
            // Volume and video are restored because a background hold or a recovery may have left
            // them off.
            player.volume = 1f
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false).build()
            // A failure while dropping connections does not stop the channel from opening.
            runCatching {
                liveHttpClient().dispatcher.cancelAll()
                liveHttpClient().connectionPool.evictAll()
            }
            timeshiftBuffer.clear()
            player.clearMediaItems()
            player.setMediaItem(
                MediaItem.Builder().setUri(streamUrl)
                    .setLiveConfiguration(
                        MediaItem.LiveConfiguration.Builder().setMinPlaybackSpeed(1f)
                            .setMaxPlaybackSpeed(1f).build()
                    ).build()
            )
            player.prepare()
            player.play()
            if (loadingMessage == null) {
                val label = context.getString(R.string.live_connection_label, displayName)
                loadingMessage = providerConnectionGate.register(label)
            }
        }
        val failure = result.exceptionOrNull()
        if (failure != null) {
            currentChannelId = null
            currentStreamId = null
            channelJob?.cancel()
            loading.value = false
            errorMessage.value = context.getString(R.string.live_error_setup)
            // The wrapped cause is reported when present: an exception whose cause is an
            // IOException gives "SETUP_IOException".
            val cause = failure.cause ?: failure
            val reason = "SETUP_" + cause.javaClass.simpleName
            diagnosticsReporter.reportError("LIVE", displayName, streamUrl, reason, cause.message)
        }
    }

    /** Counts a picture check request and runs the watchdog unless it was reset just now. */
    fun requestPictureCheck() {
        pictureCheckRequests.value = pictureCheckRequests.value + 1
        // Within 1200 ms of a surface change the request is only counted.
        if (SystemClock.elapsedRealtime() - watchdogResetAt < 1200L) {
            return
        }
        scheduleWatchdog()
    }

    fun switchChannel(
        scope: CoroutineScope,
        channelId: String,
        streamId: Long,
        channelName: String,
        onFailure: StreamCallback,
        resolveStream: StreamCallback
    ) {
        val switcher = channelSwitch
        switcher.cancel(null)
        if (isAlreadyPlaying(streamId, channelId)) {
            return
        }
        nowPlaying.programTitle = null
        switcher.cancel(null)
        val generation = switcher.generation
        // Started lazily so the switcher's scope and job are set before the task body can run.
        // A switch waits 300 ms, so quick presses open only the last channel.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                delay(300L)
                val url = runCatching { resolveStream(streamId) }.getOrNull()
                if (switcher.generation != generation) return@launch
                if (url.isNullOrBlank()) {
                    onFailure(streamId)
                } else {
                    playChannel(streamId, channelId, url, channelName, null)
                }
            } finally {
                if (switcher.generation == generation) switcher.job = null
            }
        }
        switcher.scope = scope
        switcher.job = job
        job.start()
    }

    fun resumeMpv() {
        if (!usesMpv()) {
            return
        }
        if (!activationRepository.get().refreshState().isUsable) {
            stopChannel(true)
            return
        }
        // The surface claim is dropped, so the next screen that attaches gets the surface even
        // without taking over.
        surfaceOwner = null
        bindMpvCallbacks()
        if (isStreaming) {
            (mpv as MpvEngine).resume()
        }
    }

    /**
     * Stops the channel. Without [force], a stream that a recording is using
     * stays open, muted and without video.
     */
    fun stopChannel(force: Boolean) {
        nowPlaying.programTitle = null
        // Without a request time the first-frame summary is never logged.
        channelTimings.requestedAt = null
        pictureRecovery.cancel()
        channelJob?.cancel()
        channelJob = null
        loading.value = false
        errorMessage.value = null
        if (isStreaming) {
            mpvStreamUrl = null
            surfaceOwner = null
            surfaceSlot.owner = null
            (mpv as MpvEngine).stop()
        }
        channelSwitch.cancel(null)
        watchdogJob?.cancel()
        watchdogJob = null
        val tap = liveStreamTap
        // Unless forced, a recording on this channel keeps the stream muted in the background; the
        // channel ids and the connection slot are kept as well.
        if (!force && tap.getActiveChannelId() != null && tap.getActiveChannelId() == currentChannelId) {
            Log.i("Recordings", "keeping the stream open for the recording on it")
            recordingHold = true
            playInBackground()
            return
        }
        recordingHold = false
        Log.i("LivePlayer", "stopped channel $currentChannelId")
        // Otherwise any recording tap is closed.
        if (tap.activeRecording != null) {
            tap.scope.launch { PlayerStopHandler(tap)(this) }
        }
        currentChannelId = null
        currentStreamId = null
        val player: Player? = player
        if (player != null) {
            player.stop()
            player.clearMediaItems()
        }
        runCatching {
            liveHttpClient().dispatcher.cancelAll()
            liveHttpClient().connectionPool.evictAll()
        }
        val message = loadingMessage
        if (message != null) {
            // The slot is released only on a full stop, never while a recording holds the stream.
            providerConnectionGate.unregister(message)
            loadingMessage = null
        }
    }

    fun scheduleWatchdog() {
        // Only one watchdog runs; a new request replaces the pending one.
        watchdogJob?.cancel()
        watchdogJob = scope.launch {
            delay(1200L)
            checkPictureFrozen(this@LivePlayer)
        }
    }

    // ── What the player screen (PlayerViewModel) calls on the live player it adopts ──

    /** The screen that holds the live player's output now, or null. */
    var owner: Any? = null

    /** The shared ExoPlayer, built when there is none yet. */
    fun acquirePlayer(): ExoPlayer = ensurePlayer()

    /** Undoes [playInBackground]: sound and video back on, and playing. */
    fun resume() {
        val player = player ?: return
        player.volume = 1f
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false).build()
        player.playWhenReady = true
    }

    /** A screen takes the player over: a pending channel switch or picture recovery no longer applies. */
    fun claim() {
        channelSwitch.cancel(null)
        pictureRecovery.cancel(null)
    }

    val currentPlayer: ExoPlayer? get() = player

    fun isRunning(): Boolean = player?.currentMediaItem != null || isStreaming

    fun stop(force: Boolean = false) = stopChannel(force)

    fun release() = stopChannel(true)

    fun pause() {
        player?.pause()
    }

    fun setActive(active: Boolean) {
        if (active) resume() else pause()
    }

    /** True when a screen's surface shows the live picture. */
    fun isAttached(): Boolean = surfaceSlot.owner != null || owner != null

    /** The owning screen went away: its surface is let go. */
    fun onOwnerCleared() {
        surfaceSlot.owner?.let { detachSurface(it) }
    }

    /** True while the device has a network connection. */
    fun isConnected(): Boolean {
        val manager = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            ?: return false
        val network = manager.activeNetwork ?: return false
        return manager.getNetworkCapabilities(network)
            ?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /** True when this player already plays [channelId] of playlist [streamId] in good health. */
    fun canAdopt(streamId: Long, channelId: String): Boolean = isAlreadyPlaying(streamId, channelId)

    fun hasStream(streamId: Long, channelId: Long): Boolean = isAlreadyPlaying(streamId, channelId.toString())

    /** The URL the adopted player plays. */
    val adoptedUrl: String? get() = player?.currentMediaItem?.localConfiguration?.uri?.toString() ?: mpvStreamUrl

    /** Stops listening to [player] for this live player's stats and events. */
    fun unbind(player: ExoPlayer) {
        player.removeListener(playerListener)
        player.removeAnalyticsListener(statsListener)
    }

    /** Lets go of the screen: back to background play, or stopped unless [keepPlaying]. */
    fun detach(keepPlaying: Boolean) {
        owner = null
        if (keepPlaying) playInBackground() else stopChannel(false)
    }

    /**
     * Plays a channel for a screen and tells it how the start went: [onStarted] once the player is
     * ready, [onFailed] on an error, when the start was refused or stopped, or after 30 s.
     */
    fun start(
        scope: CoroutineScope,
        channelId: String,
        streamId: Long,
        name: String,
        url: String,
        onFailed: () -> Unit,
        onStarted: () -> Unit,
    ) {
        playChannel(streamId, channelId, url, name, nowPlaying.programTitle)
        scope.launch {
            val deadline = android.os.SystemClock.elapsedRealtime() + 30_000L
            while (true) {
                when {
                    errorMessage.value != null || currentChannelId != channelId -> return@launch onFailed()
                    streamState.firstFrameRendered || (isStreaming && mpvFrameRendered) ||
                        player?.playbackState == Player.STATE_READY -> return@launch onStarted()
                    android.os.SystemClock.elapsedRealtime() > deadline -> return@launch onFailed()
                }
                delay(200L)
            }
        }
    }
}
