/*
 * A Hilt view model that drives live channel switching and keeps all screen state in one flow.
 * When the user must decide something (leaving catchup or timeshift, or a recording conflict),
 * switchChannel suspends on a CompletableDeferred held in a field until the answer arrives. It
 * then stops playback, updates the recent-channel history and state, and either adopts the
 * controller's running session, plays a URL directly, or asks the controller to start the channel.
 * Last, it relaunches a per-channel EPG load that applies results only if no newer switch started;
 * lateinit fields must be assigned before any member reads them.
 */
package app.player

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import app.activation.ActivationRepository
import app.catalog.AddonRepository
import app.prefs.AppPreferences
import app.catalog.ContentRepository
import app.catalog.EpgSyncManager
import app.catalog.IntroDbRepository
import app.catalog.ProviderConnectionGate
import app.catalog.StreamFormatDetector
import app.catalog.SubtitleSettings
import app.catalog.SyncController
import app.catalog.TvmazeRepository
import app.favorites.favoriteKey
import app.playlist.PlaylistRepository
import app.recording.PlaybackRepository
import app.recording.RecordingRepository
import app.reminder.ReminderRepository
import app.catalog.SettingsStore
import app.stream.StreamInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every constructor argument is injected by Hilt, and the context is the application one, so
 * holding it does not pin a screen.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsStore,
    private val streamStateStore: PlaylistRepository,
    private val watchHistoryStore: EpgSyncManager,
    private val watchHistoryDao: TvmazeRepository,
    private val localeManager: SubtitleSettings,
    private val appPreferences: AppPreferences,
    private val performanceMonitor: ActivationRepository,
    private val settingsPreferences: LiveStreamController,
    private val settingsPrefs: ProviderConnectionGate,
    private val settingsRepository: SyncController,
    private val androidPlayerController: ContentRepository,
    private val popupController: IntroDbRepository,
    private val watchProgressStore: AddonRepository,
    private val applicationScope: RecordingRepository,
    private val recentItemsStore: PlaybackRepository,
    private val searchLogger: ReminderRepository,
) : ViewModel() {

    private lateinit var contentType: ContentType
    private lateinit var title: String
    private var mediaId: Int? = null

    /**
     * Each update writes a copy of the current value, so later copies in switchChannel keep fields
     * set by earlier ones.
     */
    private val _uiState = MutableStateFlow(PlayerState())
    private lateinit var analyticsHolder: AnalyticsHolder
    private var isMpv = false
    private var isLive = false
    /**
     * Ordered keys: an earlier key wins in findMatchingChannel even if a later key's track comes
     * first.
     */
    private lateinit var channelKeys: ArrayList<String>
    private var allowAdoption = false
    /**
     * channelIndex still points at the outgoing channel when a switch starts and is overwritten
     * only after recent history is updated.
     */
    private var channels = emptyList<StreamInfo>()
    private var channelIndex = 0
    private lateinit var favoriteIds: Set<String>
    /**
     * Most recent first, capped at 10 entries, with at most one entry per channelId.
     */
    private val recentChannels = ArrayDeque<StreamInfo>()
    /**
     * A non-null value is the recording conflict the user is being asked about.
     */
    private val _subtitleState = MutableStateFlow<RecordingConflict?>(null)
    private val _bufferingState = MutableStateFlow<Boolean?>(null)
    @Volatile
    private var isSwitching = false

    /**
     * Completed elsewhere with the user's answer; switchChannel suspends on these until then.
     */
    private var pendingRecordingDecision: CompletableDeferred<RecordingChoice>? = null
    private var pendingSwitchDecision: CompletableDeferred<Boolean>? = null
    private var loadJob: Job? = null
    private var retryJob: Job? = null
    private var switchJob: Job? = null
    private var analyticsJob: Job? = null
    /**
     * Per-playback bookkeeping that the fresh-start branch resets before asking the controller to
     * start a channel.
     */
    private var lastPlayStart: Long? = null
    private var bufferStartMs: Long? = null
    private var lastUrl: String? = null
    private var hasCatchup = false
    private var hasAudio = false
    private var playbackError: PlaybackException? = null
    private var retryCount = 0
    private var stallCount = 0
    private var lastPositionMs = 0L
    private var firstFrameRendered = false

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
        recentItemsStore.resetSession()
        // The conflict check is skipped when rescheduleRecordings is true, or when the target is
        // the channel the recorder is already on.
        if (!rescheduleRecordings) {
            val upcomingConflict = channels.getOrNull(index)
            val isSwitchingToRecording = upcomingConflict?.channelId == applicationScope.recorder.currentChannelId()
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
            val controller = settingsPreferences
            // A restored session state survives only when both channel and source match the last
            // ones the controller played.
            controller.pendingStart.reset(null)
            if (channel.channelId != controller.lastChannelId || channel.sourceId != controller.lastSourceId) {
                controller.session.restoredState = null
            }
            controller.currentChannelId = channel.channelId
            controller.currentSourceId = channel.sourceId
            // Adoption keeps the running stream: lastUrl comes from the player's current media
            // item, falling back to the channel URL.
            if (allowAdoption && settingsPreferences.canAdopt(channel.sourceId, channel.channelId)) {
                // The controller already plays this channel: keep the running session.
                lastUrl = settingsPreferences.player?.currentMediaItem?.localConfiguration?.uri?.toString()
                    ?: channel.url
                hasAudio = true
                settingsPreferences.resumeSession()
                settingsPreferences.refreshTracks()
                settingsPreferences.player?.play()
                Log.i("LivePlayer", "adopted channel ${channel.channelId} without reload")
            } else if (exoPlayer() == null) {
                // No ExoPlayer to reprepare, so start the new URL directly.
                val showNotice = StreamFormatDetector.detect(channel.url) != null
                val url = if (isLive && settingsPreferences.canAdopt(channel.sourceId, channel.channelId)) {
                    settingsPreferences.adoptedUrl ?: channel.url
                } else channel.url
                playUrl(url, emptyList())
                if (showNotice) {
                    _uiState.value = resetPlaybackState(
                        _uiState.value.copy(statusMessage = context.getString(2131624516)),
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
                settingsPreferences.start(
                    viewModelScope,
                    channel.channelId,
                    channel.sourceId,
                    channel.name,
                    { onStartFailed() },
                    { onChannelStarted(channel) },
                )
            }
        }

        startTrackSelection(channels)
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
     * With mediaId 42, EPISODE gives "tmdb:series:42" and MOVIE "tmdb:movie:42"; any other type
     * returns null without trying buildWatchKey, which is used only when mediaId is null.
     */
    fun getContentKey(): String? {
        mediaId?.let { id ->
            return when (contentType) {
                ContentType.EPISODE -> "tmdb:series:$id"
                ContentType.MOVIE -> "tmdb:movie:$id"
                else -> null
            }
        }
        return buildWatchKey()
    }

    /** Returns the first track whose language matches a key in [channelKeys], checked in key order,
     *  together with the position of that key. */
    fun findMatchingChannel(channels: List<TrackOption>): Pair<Int, TrackOption>? {
        // With keys ["de", "en"] and tracks en then de, the result is 0 paired with the de track,
        // because the index is the key's position, not the track's.
        for ((idx, key) in channelKeys.withIndex()) {
            val match = channels.firstOrNull { matchesLanguage(it.language, key) }
            if (match != null) return idx to match
        }
        return null
    }
}
