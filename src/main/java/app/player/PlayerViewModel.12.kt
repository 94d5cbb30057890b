/*
 * Drives playback for one screen through one of three engines: an ExoPlayer reached through
 * exoPlayer(), an mpv backend when isMpv is set, or a platform MediaPlayer opened by openSource.
 * Transport calls such as pause, resume, track selection and speed branch on which engine is
 * active, and longer work is handed to action blocks launched on viewModelScope. When the player
 * is shared, the view model only detaches from it and leaves its release to connectivity.
 * onCleared stops playback, saves progress and tears down listeners, jobs, the recording writer
 * and the engine, in that order.
 */
package app.player

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.view.Surface
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.TrackSelectionOverride
import app.catalog.ResumeTracker
import app.channel.StreamInfo
import app.channel.StreamInfoProgram
import app.media.CodecChecker
import app.media.PlaybackRepository
import app.media.PlaybackSessionCloseAction
import app.media.RecordingStorage
import dev.jdtech.mpv.MPVLib
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PlayerViewModel : ViewModel() {
    var mediaPlayer: MediaPlayer? = null
    var surface: Surface? = null
    var isAutoPlayEnabled: Boolean = false
    var openStartRealtime: Long = 0L
    var lastUrl: String? = null
    var progressJob: Job? = null
    var autoResyncJob: Job? = null
    /**
     * Resume position not yet applied; onCleared hands it to resumeTracker.time and clears it.
     */
    var pendingResumeSeek: Long? = null
    var analyticsJob: Job? = null
    var lastPlayStart: Long? = null
    var bufferStartMs: Long? = null
    var contentRepository: Job? = null
    var bufferedAheadMs: Long = 0L
    var currentGroupId: Int = 0
    var currentPosition: Int = 0
    var loadJob: Job? = null
    /**
     * Completed by cancelRequest with the user's choice, so a coroutine awaiting it can continue.
     */
    var cancelToken: CompletableDeferred<RecordingStopChoice>? = null
    /**
     * Volatile so a write here is seen at once by other threads; pause and recording start set it,
     * resume clears it.
     */
    @Volatile
    var isSwitching: Boolean = false
    val context: Context
    val connectivity: LivePlayerHolder
    val resumeTracker: ResumeTracker
    val backend: MpvHolder
    val downloadManager3: PlaybackRepository
    val recordingStorage: RecordingStorage
    val coroutineScope: CoroutineScope
    val cacheWriter: CodecChecker
    val contentType: ContentType
    val uiState: MutableStateFlow<PlayerUiState>
    var isMpv: Boolean = false
    val sharedPlayer: Boolean
    val analyticsListener: PlaybackAnalyticsListener
    var adsEnabled: Boolean = false
    val playerReleaser: PlaybackStatsListener
    val errorState2: MutableStateFlow<String?>
    lateinit var episodes: List<Pair<*, *>>
    var currentEpisodeIndex2: Int = 0
    lateinit var channels: List<StreamInfo>
    var channelIndex: Int = 0
    val playerListener: PlayerEventListener
    var speedMultiplier: Float = 0f
    val recordingStopPrompt: MutableStateFlow<Any?>
    var playbackSpeed: Float = 0f

    public override fun onCleared() {
        stopPlayer(false)
        val progressReport = reportWatchProgress()
        checkEpisodeFinished()
        // viewModelScope is already cancelled once the view model is cleared, so the final
        // progress report goes through coroutineScope instead.
        coroutineScope.launch(block = ReloadAction(this, progressReport, null))
        exoPlayer()?.removeListener(playerListener)
        // The analytics listener is removed only from a shared player, and only a player that is
        // not shared is released here.
        if (sharedPlayer) {
            exoPlayer()?.removeAnalyticsListener(analyticsListener)
        }
        exoPlayer()?.let { playerReleaser.detach(it) }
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
        if (sharedPlayer && !downloadManager3.isConnected()) {
            runCatching { connectivity.release() }
        }
        if (isMpv) {
            // An open session is closed only if the repository is connected and the session still
            // has a connection.
            if (downloadManager3.isConnected()) {
                val session = downloadManager3.session
                if (session.connection != null) {
                    session.scope.launch(block = PlaybackSessionCloseAction(session, null))
                }
            }
            if (contentType == ContentType.LIVE && connectivity.isAttached()) {
                val holder = connectivity
                // Only detach the shared player if this view model still owns it.
                if (holder.owner === this) {
                    holder.owner = null
                    holder.onOwnerCleared()
                }
                holder.release()
            } else {
                (backend as MpvController).release()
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
        return if (groupId > 0) "$playerName:$groupId:$currentPosition" else playerName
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
        // One shared holder is passed to every listener below, so they all read and write the same
        // retry state.
        val retryState = Ref.ObjectRef<Any?>()
        surface?.let { player.setSurface(it) }
        player.setOnPreparedListener(MediaPlayerPreparedListener(this, player, retryState))
        player.setOnVideoSizeChangedListener(MediaPlayerVideoSizeListener(this, retryState))
        player.setOnInfoListener(MediaPlayerInfoListener(this, retryState))
        player.setOnErrorListener(MediaPlayerErrorListener(this, player, retryState))
        player.setOnCompletionListener(MediaPlayerCompletionListener(this, retryState))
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
            onMediaPlayerError(player, retryState, "ANDROID_MEDIA_PLAYER_OPEN_FAILED", error.javaClass.simpleName, 2131624482)
        }
    }

    fun pause() {
        isSwitching = true
        // The mpv path returns early and leaves adsEnabled unchanged.
        if (isMpv) {
            (backend as MpvController).pause()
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
        if (!isBuffering()) {
            return
        }
        if (isRecordingMode()) {
            val currentChannel = currentChannel()
            if (currentChannel != null) {
                val currentTimeMillis = System.currentTimeMillis()
                if (!isMpv && sharedPlayer) {
                    // Require at least 300 MB of free space before recording.
                    val usableSpace = runCatching { recordingStorage.directory().usableSpace }.getOrDefault(0L)
                    // The space check runs before any state changes, so a shortfall leaves the UI
                    // untouched apart from the error message.
                    if (usableSpace < 314572800L) {
                        errorState2.value = context.getString(2131624989)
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
                viewModelScope.launch(block = StartRecordingAction(this, null, currentChannel))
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
        contentRepository = viewModelScope.launch(block = ResumeStreamAction(this, null))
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
            (backend as MpvController).resume()
            return
        }
        exoPlayer()?.play()
        val player = mediaPlayer
        if (player != null && isAutoPlayEnabled && !player.isPlaying) {
            player.start()
        }
        adsEnabled = true
    }

    fun onStreamSelected(item: StreamItem) {
        if (isMpv) {
            val trackIndex = item.trackIndex
            // The mpv "aid" property is set only on an initialized backend, yet
            // SelectAudioTrackAction is launched either way.
            if ((backend as MpvController).isInitialized) {
                runCatching { MPVLib.setPropertyInt("aid", trackIndex) }
            }
            viewModelScope.launch(block = SelectAudioTrackAction(this, null))
            return
        }
        val exoPlayer = exoPlayer() ?: return
        val trackGroup = item.trackGroup ?: return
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
        // Show title without the " · S<season>E<episode>" suffix.
        val str = uiState.value.title.substringBefore(" \u00b7 S").trim()
        // Progress is reported before the switch, so it is still recorded against the episode
        // being left.
        reportWatchProgress()
        checkEpisodeFinished()
        viewModelScope.launch(block = SwitchEpisodeAction(this, index, str, playerName, episode, null))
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

    fun selectProgram(program: StreamInfoProgram, userChoice: Boolean) {
        val channel = channels.getOrNull(channelIndex) ?: return
        // Only channels with an archive can play a past program; otherwise the call does nothing.
        if (!channel.hasArchive) {
            return
        }
        // The shared live player is set inactive before the program is loaded.
        connectivity.setActive(false)
        viewModelScope.launch(block = SelectProgramAction(program, this, channel, userChoice, null))
    }

    fun onStreamRemoved(item: StreamItem) {
        if (isMpv) {
            val trackIndex = item.trackIndex
            if ((backend as MpvController).isInitialized) {
                // Like audio selection, but sets the mpv "sid" property and launches
                // SelectSubtitleTrackAction.
                runCatching { MPVLib.setPropertyInt("sid", trackIndex) }
            }
            viewModelScope.launch(block = SelectSubtitleTrackAction(this, null))
            return
        }
        val exoPlayer = exoPlayer() ?: return
        val trackGroup = item.trackGroup ?: return
        // Track type 3 is re-enabled before the override is applied, so a disabled type does not
        // block the chosen track.
        val build = exoPlayer.trackSelectionParameters.buildUpon().setTrackTypeDisabled(3, false).setOverrideForType(TrackSelectionOverride(trackGroup, item.trackIndex)).build()
        exoPlayer.trackSelectionParameters = build
    }
}
