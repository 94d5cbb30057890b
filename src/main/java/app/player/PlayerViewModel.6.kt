/*
 * Drives a player screen by holding a single PlayerUiState flow that every shown method reads and
 * replaces, together with separate flows for one-off recording messages and recording conflicts.
 * Stored recordings are looked up by id and played from their file URI, and upcoming programmes
 * for a channel are read from the EPG sync manager. Recording starts try an mpv recorder first,
 * then either a separate engine connection or the live buffer, and turn each failure into a
 * message or a conflict prompt. Episode switches reset the per-episode fields, fetch subtitles and
 * intro markers, and publish the next-episode label.
 */
package player

import account.AccountStore
import activation.ActivationRepository
import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import epg.EpgProgramme
import java.util.LinkedHashSet
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import playlist.PlaylistRepository
import recording.ConnectionLimitException
import recording.InsufficientStorageException
import recording.PlaybackRepository
import recording.RecordingConflictException
import recording.RecordingRepository
import recording.StorageUnavailableException
import recordings.RecordingConflictState
import repository.ChannelRepository
import app.catalog.ContentRepository
import app.catalog.CustomGroupRepository
import app.catalog.EpgSyncManager
import repository.PlaybackSession
import app.catalog.ProviderConnectionGate
import repository.SubSourceRepository
import repository.SubtitleRepository
import app.catalog.SyncController
import repository.TraktRepository
import repository.TvmazeRepository
import repository.WatchProgressRepository
import app.prefs.AppPreferences

/**
 * All collaborators come in through the constructor; the shown methods use context for string
 * resources, preferences for subtitle styling and the intro-skip toggle, recordingRepository for
 * recording lookups and starts, epgSyncManager for programmes and connectivity to check for a live
 * stream.
 */
class PlayerViewModel(
    private val context: Context,
    private val playlistRepository: PlaylistRepository,
    private val accountStore: AccountStore,
    private val epgSyncManager: EpgSyncManager,
    private val channelDao: ChannelRepository,
    private val downloadManager: TvmazeRepository,
    private val chapterSource: SubtitleRepository,
    private val bookSource: SubSourceRepository,
    private val preferences: AppPreferences,
    private val analytics: ActivationRepository,
    private val connectivity: LivePlayerHolder,
    private val downloadManager2: ProviderConnectionGate,
    private val analytics2: SyncController,
    private val contentRepository: WatchProgressRepository,
    private val connectivity2: TraktRepository,
    private val assetLoader: ContentRepository,
    private val backend: MpvHolder,
    private val channelRepository: CustomGroupRepository,
    private val recordingRepository: RecordingRepository,
    private val downloadManager3: PlaybackRepository,
) : ViewModel() {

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
    private var mediaPlayer: MediaPlayer? = null
    private var currentEpisode: Int? = null
    private var lastStreamUrl: String? = null
    private var selectedAudioTrack: Int? = null
    private var progressJob: R4.r0_2? = null
    /**
     * Written near the start of loadEpisode, before the subtitle search begins.
     */
    private var requestedSeason: Int? = null
    private var requestedEpisode: Int? = null
    private var fadingOut: Boolean = false
    private var session: PlaybackSession? = null
    private var isPrepared: Boolean = false
    private var seasonNumber: Int = 0
    private var episodeNumber: Int = 0
    private var sourceName: String? = null
    private var epgJob: R4.r0_2? = null
    private var backgroundJob: R4.r0_2? = null
    private var isRefreshing: Boolean = false
    private var isSubtitlesOn: Boolean = false
    private var lastUrl: String? = null
    private var retryJob: R4.r0_2? = null
    private var retryCount: Int = 0
    private var pendingStart: R4.q_2? = null
    private var audioTrack: Int = 0
    private var resumePositionMs: Long? = null
    private var lastBufferMs: Long = 0L
    private var durationMs: Long = 0L
    private var ducking: Boolean = false
    private var lastSeekMs: Long = 0L
    private var episodeTitle: String? = null

    private val playlistId: Long
    private val recordingId: String
    private val uiState: MutableStateFlow<PlayerUiState>
    /**
     * When true, startRecording tries the mpv recorder before any other recording path, and
     * loadEpisode searches for subtitles even if exoPlayer() returns null.
     */
    private var isMpv: Boolean = false
    private val subtitleSize: Float
    private val subtitlePosition: Int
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
    private val recordFromLiveBuffer: Boolean
    val state: U4.I_2<*>
    val messages: U4.I_2<*>
    /**
     * Receives the outcome text of each recording attempt; it is set to null while a replaceable
     * conflict is shown through recordingConflict.
     */
    private val errorMessage: MutableStateFlow<String?>
    private val recordingConflict: MutableStateFlow<RecordingConflictState?>
    /**
     * Pairs of season and episode numbers; the entry at currentEpisodeIndex + 1 is treated as the
     * next episode.
     */
    private var episodes: List<Pair<Int, Int>> = emptyList()
    private var currentEpisodeIndex: Int = 0
    private var items: List<*> = emptyList<Any>()
    private val overlayState: MutableStateFlow<*>
    val events: U4.M_2<*>

    /**
     * A recordingId that does not parse as a Long gives a null recording, so the error branch runs
     * and no lookup is made.
     */
    private suspend fun refreshRecordingState() {
        val recording = recordingId.toLongOrNull()?.let { recordingRepository.recordingDao.findById(it) }
        val uri = recording?.fileUri

        if (recording != null && uri != null) {
            // Playback is started from the file URI before the UI state is replaced with the
            // recording's details.
            playUrl(uri)
            val state = uiState.value
            val includeTypes = preferences.isNeverEnabled()
            val linearMode = preferences.isSubtitleBold()
            // The stored opacity is a percentage, scaled to a fraction here: for example, 75
            // becomes 0.75f.
            val rememberSearches = preferences.getSubtitleOpacity() / 100f
            val minTmdbContentRating = preferences.getSubtitleTextColor()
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
                errorText = context.getString(2131624591)
            )
        }
    }

    // Programmes of the channel starting within the next 48 hours.
    private suspend fun loadRecentRecordings(channelId: String): List<EpgProgramme> {
        val startTime = System.currentTimeMillis()
        // 172_800_000 ms is 48 hours. The filter is strict at the lower bound, so a programme
        // starting at exactly this millisecond is excluded, and the list comes back latest start
        // first.
        val endTime = startTime + 172_800_000L
        return epgSyncManager.syncSourceOnce(channelId)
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
            if (streamId != null && recordingRepository.mpvRecorder.isReady()) {
                val recordingName = resolveRecordingName(programme, state)
                val description = programme?.description
                val progressCallback = RecordingProgressCallback(this)
                val result = recordingRepository.startMpvRecording(
                    playlistId, streamId, state.title, state.logoUrl,
                    recordingName, description, progressCallback, endTime
                )
                if (result.isSuccess) {
                    errorMessage.value = context.getString(2131624598)
                    return
                }
                Log.i("Recordings", "mpv would not record the stream it is playing; using its own connection")
            }
        }

        // A separate engine connection is used if live-buffer recording is off, if there is no
        // streamId, or if connectivity reports no stream for this playlist and streamId. Otherwise
        // the code below records from the live buffer.
        if (!recordFromLiveBuffer || streamId == null || !connectivity.hasStream(playlistId, streamId)) {
            val recordingName = resolveRecordingName(programme, state)
            val description = programme?.description
            val result = recordingRepository.startRecordingWithEngine(
                playlistId, state.streamId, state.title, state.logoUrl,
                recordingName, description, streamUrl,
                emptyMap(), endTime, force
            )
            val error = result.exceptionOrNull()
            // A null exception means success, so it maps to the success string; known storage and
            // connection errors each map to their own string.
            errorMessage.value = when (error) {
                null -> context.getString(2131624597)
                is StorageUnavailableException -> context.getString(2131624594)
                is ConnectionLimitException -> context.getString(2131624595)
                is InsufficientStorageException -> context.getString(2131624593)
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
                        titles = context.getString(2131624030)
                    }
                    // The format string takes the recording limit first and the joined titles
                    // second.
                    context.getString(2131624600, error.maxRecordings, titles)
                }
                else -> error.message ?: context.getString(2131624592)
            }
            return
        }

        val recordingName = resolveRecordingName(programme, state)
        val description = programme?.description
        val result = recordingRepository.startRecordingViaMpv(
            playlistId, streamId, state.title, state.logoUrl,
            recordingName, description, endTime
        )
        // This path has no conflict branch, so a RecordingConflictException here shows its own
        // message or the generic fallback.
        val error = result.exceptionOrNull()
        errorMessage.value = when (error) {
            null -> context.getString(2131624598)
            is StorageUnavailableException -> context.getString(2131624594)
            is ConnectionLimitException -> context.getString(2131624595)
            is InsufficientStorageException -> context.getString(2131624593)
            else -> error.message ?: context.getString(2131624592)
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
                    error = context.getString(2131624502),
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
        preferences.getSubtitleScale(contentKey(), sourceName)
        introMarkers = emptyMap<Any, Any>()
        dismissedMarkers.clear()
        // The intro-skip setting defaults to true, and the markers load in a separate coroutine so
        // they do not delay the rest of the switch.
        if (preferences.prefs.getBoolean("skip_intro_enabled", true)) {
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
                nextEpisodeLabel = if (next != null) "S${next.first} \u00B7 E${next.second}" else null,
                showUpNext = false
            )
        }
        isSwitchingEpisode = false
    }

    // Prefers the current programme's title, falling back to the channel title.
    private fun resolveRecordingName(programme: EpgProgramme?, state: PlayerUiState): String? {
        val programmeTitle = programme?.title
        // A null or blank programme title falls back to the state title, which may itself be null.
        if (programmeTitle != null && !programmeTitle.isBlank()) return programmeTitle
        return state.title
    }
}
