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
package app.player

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activation.ActivationRepository
import app.catalog.ContentRepository
import app.catalog.CustomGroupRepository
import app.catalog.SaveProgressBlock
import app.catalog.SettingsStore
import app.catalog.SubtitleRepository
import app.catalog.SubtitleSettings
import app.catalog.TraktRepository
import app.check.PlayerController
import app.epg.EpgRequest
import app.catalog.ConnectivityMonitor
import app.playback.PlaybackCommands
import app.prefs.AppPreferences
import app.recording.CoroutineHandler
import app.recording.PlaybackRepository
import app.recording.RecordingRepository
import dev.jdtech.mpv.MPVLib
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

// This file shows part of the class PlayerViewModel. This part handles what happens once
// streams are loaded: picking the audio and subtitle tracks, switching channels and the
// MPV open path. The members it uses from other parts are listed below.
//   fun disableSubtitles()
//   fun canSeek(): Boolean
//   fun isRecordingMode(): Boolean
//   fun getProgressKey(): String?
//   fun onStreamSelected(streamItem: StreamItem)
//   fun onStreamRemoved(streamItem: StreamItem)
//   fun getContentKey(): String?
//   fun findMatchingChannel(list: List<StreamItem>): Pair<Int, StreamItem>?
//   fun playNext()
//   fun resetPlaybackState(state: PlayerUiState): PlayerUiState
//   fun matchesLanguage(a: String, b: String): Boolean
class PlayerViewModel : ViewModel() {

    var secondaryTitle: String? = null
    var seriesId: String? = null
    /**
     * Set by maybeAutoPlayNext before it calls playNext; checkEpisodeFinished also counts it as
     * finished.
     */
    var autoNextTriggered: Boolean = false
    var episodeId: String? = null
    var seasonNumber: Int? = null
    var episodeNumber: Int? = null
    var surface: Surface? = null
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
    var imdbId: String? = null
    /**
     * Holds the pending DelayedSubtitleBlock, so autoSelectSubtitleTrack starts a new one only
     * when none is active.
     */
    var subtitleJob: Job? = null
    var hasVideo: Boolean = false
    /**
     * Holds the MpvTrackBlock coroutine from the latest openStream, cancelled before the next one
     * starts.
     */
    var bufferingListener: Job? = null
    var seekStartPositionMs: Long = 0L
    var fetchTimeMs: Long = 0L
    var isSeeking: Boolean = false
    var originalLanguage: String? = null
    /**
     * Set once a subtitle choice has been made or ruled out, which blocks later automatic choices.
     */
    var subtitleSelectionDone: Boolean = false
    var retryCount: Int = 0
    var pendingRequest: R4.q_2? = null
    var subtitleUserChosen: Boolean = false
    /**
     * Set on the first automatic audio pass over two or more tracks, even when no track matched.
     */
    var audioSelectionDone: Boolean = false
    @Volatile
    var isSwitching: Boolean = false
    var audioUserChosen: Boolean = false
    /**
     * Counts consecutive calls to showNotBroadcasting that came within 30 seconds of the previous
     * one.
     */
    var retryCount2: Int = 0
    var bookmarkPosition: Long? = null
    var savedAudioLanguage: String? = null
    /**
     * elapsedRealtime of the last showNotBroadcasting call, used to measure the 30-second window.
     */
    var elapsedMs: Long = 0L
    var savedAudioTrackId: String? = null
    var savedSubtitleLanguage: String? = null
    var savedSubtitleTrackId: String? = null
    var lastProgressSaveMs: Long = 0L
    var lastInteractionMs: Long = 0L
    var savedSubtitlesOff: Boolean? = null
    var resumedFromTimeshift: Boolean = false

    // The read-only properties below are set up in the initializer.
    val context: Context
    val subtitleSettings: SubtitleSettings
    val settingsStore: SettingsStore
    val preferences: AppPreferences
    val analytics: ActivationRepository
    val liveHolder: LivePlayerHolder
    val traktRepository: TraktRepository
    val subtitleRepository: SubtitleRepository
    val contentRepository: ContentRepository
    val backend: MpvHolder
    val customGroupRepository: CustomGroupRepository
    val recordingRepository: RecordingRepository
    val downloadManager3: PlaybackRepository
    val connectivity: ConnectivityMonitor
    val dispatcher: R4.y_2
    lateinit var title: String
    val playlistId: Long
    val contentType: ContentType
    val contentId: String
    val startPositionMs: Long
    val providedTitle: String
    val streamUrl: String?
    val _uiState: MutableStateFlow<PlayerUiState>
    val uiState: StateFlow<PlayerUiState>
    val options: PlaybackOptions
    val isLive: Boolean
    var isMpv: Boolean = false
    val channelKeys: ArrayList<String>
    val playbackSpeed: Float
    val maxRetries: Int
    val audioLanguages: ArrayList<String>
    val dismissedMarkers: LinkedHashSet<String>
    val statusText: MutableStateFlow<String>
    lateinit var displayName: String
    var addonVideos: List<*> = emptyList<Any?>()
    var addonVideoIndex: Int = 0
    var channels: List<*> = emptyList<Any?>()
    /**
     * -1 means no channel is current yet, and switchChannel's wrap-around still gives a valid
     * index from it.
     */
    var channelIndex: Int = -1
    var episodes: List<*> = emptyList<Any?>()
    /**
     * -1 means no episode is current, and maybeAutoPlayNext then does nothing.
     */
    var currentEpisodeIndex: Int = -1
    val playerEvents: MutableStateFlow<*>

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
                if (key != null) "$id:addon:" + Q4.j_2.t1(key, ':', key) else null
            }
            else -> null
        }
    }

    /**
     * An empty list returns without cancelling, which leaves any earlier selection run alive.
     * Otherwise the previous run is cancelled, so only the newest track list is acted on.
     */
    fun startTrackSelection(list: List<StreamItem>) {
        if (list.isEmpty()) return
        metadataJob?.cancel()
        metadataJob = viewModelScope.launch(block = StartTrackSelectionBlock(
            this,
            list,
            null
        ))
    }

    /**
     * Returns at once, and the playback work runs later inside a StartPlaybackBlock coroutine on
     * viewModelScope.
     */
    fun awaitSurface(
        fallback: String,
        minSpeedKbps: Boolean,
        block: String?
    ) {
        viewModelScope.launch(block = StartPlaybackBlock(this, fallback, minSpeedKbps, block, null))
    }

    /**
     * Moves by n with wrap-around in both directions. With 5 channels at index 0, n = -1 gives (5
     * + -1) % 5 = 4. From index -1, n = 1 gives (5 + 0) % 5 = 0.
     */
    fun switchChannel(n: Int) {
        if (channels.isEmpty()) return
        val next = (channels.size + (channelIndex + n)) % channels.size
        viewModelScope.launch(block = SwitchChannelBlock(next, this, null))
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
            traktRepository.scope.launch(block = SaveProgressBlock(
                traktRepository,
                playlistId,
                type,
                id,
                tmdbId,
                seasonNumber,
                episodeNumber,
                imdbId,
                duration,
                title,
                secondaryTitle,
                savedAudioTrackId,
                savedAudioLanguage,
                savedSubtitlesOff,
                savedSubtitleTrackId,
                savedSubtitleLanguage,
                seriesId,
                null
            ))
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
    fun autoSelectAudioTrack(list: List<StreamItem>) {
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
                    ?: list.firstOrNull { it.isDefault && !it.isCommentary }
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
    fun autoSelectSubtitleTrack(list: List<StreamItem>) {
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
            subtitleJob = viewModelScope.launch(block = DelayedSubtitleBlock(this, null))
        }
    }

    /**
     * The identifier is passed as a suffix only when it has at least 4 characters, and null
     * otherwise. The lookup may take 2.5 s at most. A timeout or a null result returns o3.u_2.g
     * without loading, and otherwise the URL found is loaded in a child scope.
     */
    suspend fun resolveStreamUrl(request: EpgRequest): Any? {
        val suffix = request.identifier?.takeIf { it.length >= 4 }?.let { Q4.j_2.x1(4, it) }
        val url = withTimeoutOrNull(2500L, LookupStreamBlock(this, request, suffix, null))
            ?: return o3.u_2.g
        return coroutineScope(LoadStreamBlock(this, url, false, null, null, null))
    }

    /**
     * Marks the UI as loading, then wires every backend callback before starting playback, so the
     * first events of the new stream reach this view model.
     */
    fun openStream(url: String, list: List<StreamItem>?) {
        val uiState = _uiState.value.copy(
            isLoading = true
        )
        _uiState.value = uiState
        val positionRef = kotlin.jvm.internal.y_2()
        val backendPositionCallback = PlayerController(positionRef, this, 11)
        val mpv = backend as MpvConfig
        mpv.tracker.current = null
        mpv.eventCallback = backendPositionCallback
        mediaPlayerJob?.cancel()
        mediaPlayerJob = viewModelScope.launch(block = MpvLoadBlock(this, positionRef, null))
        // The current size is applied at once when the backend already knows it, because a size
        // reported earlier would not fire the callback again.
        val sizeCallback = SizeCallback(this, 0)
        mpv.onVideoSizeChanged = sizeCallback
        val width = mpv.videoWidth
        val height = mpv.videoHeight
        if (width > 0 && height > 0) {
            sizeCallback.invoke(width, height)
        }
        mpv.onDisplaySizeChanged = SizeCallback(this, 1)
        statusText.value = ""
        mpv.onStatusChanged = StatusCallback(this, 2)
        // A surface that was created before this call is attached here.
        val surface = this.surface
        if (surface != null) {
            mpv.attachSurface(surface)
        }
        mpv.spdifEnabled = preferences.isPassthroughEnabled()
        // The spdif option is written only when the backend is initialized. runCatching drops any
        // failure to set it.
        if (mpv.isInitialized) {
            val codecs = if (mpv.spdifEnabled) "ac3,eac3,dts,dts-hd,truehd" else ""
            runCatching { MPVLib.setOptionString("audio-spdif", codecs) }
        }
        if (recordingRepository.isActive()) {
            val coordinator = recordingRepository.coordinator
            if (coordinator.activeSession != null) {
                coordinator.scope.launch(block = CoroutineHandler(coordinator, null))
            }
        }
        isSwitching = false
        // Only the MPV path configures timeshift. It gets a buffer when timeshift is on in
        // recording mode, and 0 bytes with no directory otherwise.
        if (isMpv) {
            if (_uiState.value.timeshiftEnabled && isRecordingMode()) {
                val dir = downloadManager3.recordingDir()
                // Timeshift buffer size in bytes for the configured minutes.
                val wanted = preferences.readInt(120, "timeshift_minutes") * 600000000L / 8L
                val usable = runCatching { dir.usableSpace }.getOrDefault(0L)
                val bufferBytes = android.support.v4.media.session.b_2.J(
                    wanted,
                    android.support.v4.media.session.b_2.H(usable / 2, 67108864L)
                )
                hasVideo = mpv.configureTimeshift(bufferBytes, dir.absolutePath)
            } else {
                mpv.configureTimeshift(0L, null)
                hasVideo = false
            }
        }
        // Live timeshift without an active recording goes through liveHolder. The holder is
        // claimed, reset and stopped, and it restarts its engine only for a new URL or after an
        // error, so reopening the same healthy URL keeps its buffer.
        if (contentType == ContentType.LIVE && _uiState.value.timeshiftEnabled && !_uiState.value.isRecording) {
            val live = liveHolder
            live.reconnector.cancel()
            live.owner = this
            live.resetState()
            live.player?.stop()
            live.player?.clearMediaItems()
            live.session().subtitles.clear()
            live.session().audio.reset()
            val sameUrl = live.currentUrl == url
            val errorState = live.errorState
            if (!sameUrl || errorState.value != null) {
                live.currentUrl = url
                errorState.value = null
                PlaybackCommands.play(live.engine, url, 0L, 6)
            }
            live.selectedAudio = live.defaultAudio
            live.selectedSubtitle = live.defaultSubtitle
            if (live.notification == null) {
                val label = live.context.getString(2131624031, "Live TV")
                live.notification = live.notifications.create(label)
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
            PlaybackCommands.play(backend, url, 0L, 4)
        }
        // Track watching restarts for the new stream, and the list passed in is handed to it.
        bufferingListener?.cancel()
        bufferingListener = viewModelScope.launch(block = MpvTrackBlock(
            this,
            list,
            null
        ))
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
            _uiState.value.copy(errorMessage = context.getString(2131624516))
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
        return if (name.isBlank()) Q4.j_2.v1(contentId, ":") else name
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
                // Returns when o3.o_2.C0 yields null for the next add-on index.
                if (o3.o_2.C0(addonVideoIndex + 1, addonVideos) == null) return
            }
            else -> return
        }
        autoNextTriggered = true
        playNext()
    }
}
