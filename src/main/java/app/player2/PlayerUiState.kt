package app.player2

import androidx.media3.common.Format
import app.catalog.Category
import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.Episode
import app.recording.WriteError

/**
 * Immutable snapshot of everything the player screen shows; each change is a new instance built
 * with copy(), which copies only the top level, so the lists and maps are shared rather than
 * duplicated. Equality is generated from every field, and lists and maps compare by content, so a
 * state whose fields all match the previous one is equal to it. videoReattachTick exists to break
 * that: bumping it makes an otherwise identical state unequal, and readers should act on a change
 * in the counter, not on its value. A freshly built state has isLoading true, so the screen shows
 * loading until something clears it. 0xFFFFFFFF does not fit in an Int, so it is written as a Long
 * and narrowed with toInt(), giving -1, which is opaque white as an ARGB colour. Nothing here
 * clamps or checks values: subtitleOpacityPercent staying within 0 to 100, episodeIndex being -1
 * or a valid index into episodes, and behindLiveMs being 0 while live are all left to whoever
 * builds the state.
 */
data class PlayerUiState(
    val isLoading: Boolean = true,
    /**
     * True when the player itself reports buffering. Distinct from [isLoading],
     * which also covers non-media loading work.
     */
    val isBuffering: Boolean = false,
    /**
     * Optional one-line description of a long-running operation, shown under
     * the loading spinner. Null when there is nothing specific to report.
     */
    val loadingStatus: String? = null,
    val title: String = "",
    val subtitle: String? = null,
    val logoUrl: String? = null,
    /** Title/logo image shown on the player screen; null when none is available. */
    val titleLogoUrl: String? = null,
    val isLive: Boolean = false,
    /** True when playing a catchup/timeshift URL (not plain live, not VOD). */
    val isCatchup: Boolean = false,
    /** Duration (ms) of the catchup window; 0 when there is none. */
    val catchupDurationMs: Long = 0L,
    /**
     * True when the live stream is being timeshifted (paused): even though the
     * player is "Live", the user is behind the live edge.
     */
    val isTimeshift: Boolean = false,
    /** Wall-clock ms the user is behind the live edge while timeshifting. 0 when watching live. */
    val behindLiveMs: Long = 0L,
    /** Wall-clock millis at which live playback was paused, or null when watching live. */
    val livePausedAtMillis: Long? = null,
    /** True when the paused live stream is being recorded. */
    val timeshiftRecording: Boolean = false,
    /** True once the paused live stream's slot has been released. */
    val livePauseReleased: Boolean = false,
    /** True when timeshift is not available for the current stream. */
    val timeshiftUnavailable: Boolean = false,
    /** Counter bumped whenever the video output should be re-attached. */
    val videoReattachTick: Int = 0,
    /** Non-null when the last pause recording was stopped by a write failure. */
    val pauseStopped: WriteError? = null,
    /** Current channel number in the active category, null for VOD/unknown. */
    val channelNumber: Int? = null,
    /** Stable id of the channel currently on screen. Null for VOD/unknown content. */
    val currentChannelId: String? = null,
    /** Now / Next programme info for the on-screen media. Null when unknown. */
    val currentProgram: EpgProgram? = null,
    val nextProgram: EpgProgram? = null,
    /** Channels in the active category (snapshot). */
    val channelList: List<Channel> = emptyList(),
    /** Categories (tabs) in the active group — snapshot. */
    val categories: List<Category> = emptyList(),
    /** Current-programme title per channelId (only channels with EPG data). */
    val nowPrograms: Map<String, String> = emptyMap(),
    /** Category id currently shown in the browsing row. */
    val browsingCategoryId: String? = null,
    /** Playlist id of the source [browsingCategoryId] belongs to. */
    val browsingPlaylistId: Long? = null,
    /** Catchup archive programme slots for the loaded live channel. */
    val archivePrograms: List<EpgProgram> = emptyList(),
    /** True when the loaded channel supports catchup/timeshift. */
    val channelHasArchive: Boolean = false,
    val audioTracks: List<TrackOption> = emptyList(),
    val subtitleTracks: List<TrackOption> = emptyList(),
    /** True when at least one subtitle track is selected (for the CC toggle). */
    val subtitlesEnabled: Boolean = false,
    /** True once the selected subtitles are confirmed to be rendering. */
    val subtitlesConfirmed: Boolean = false,
    val playbackSpeed: Float = 1f,
    val videoResolution: String? = null,
    val videoAspectRatio: Float? = null,
    val videoBitrate: String? = null,
    val videoDecoder: String? = null,
    /** Type + tech badges for the currently-selected video stream. */
    val streamBadges: List<String> = emptyList(),
    /** True while a timeshift pause is being refused. */
    val timeshiftRefused: Boolean = false,
    /** True when the selected video track is Dolby Vision and cannot be rendered. */
    val dolbyVisionUnsupported: Boolean = false,
    val videoFrameRate: String? = null,
    /** Numeric fps (null when unknown), kept alongside the formatted [videoFrameRate]. */
    val frameRateHz: Float? = null,
    /** Content rating for the current programme. Null when unknown. */
    val certification: String? = null,
    /** Active content advisories. Empty when none known. */
    val advisories: List<String> = emptyList(),
    val streamUrl: String? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val isPlaying: Boolean = false,
    /** True when a next playable episode exists. */
    val hasNextEpisode: Boolean = false,
    /** The next episode's display title, null when none. */
    val nextEpisodeLabel: String? = null,
    /** The episodes the current item belongs to. */
    val episodes: List<Episode> = emptyList(),
    /** Index of the current episode within [episodes]; -1 when not a series item. */
    val episodeIndex: Int = -1,
    /** True while the "next episode" countdown prompt is on screen. */
    val nextEpisodePromptVisible: Boolean = false,
    /** Progress of the countdown bar. */
    val nextEpisodePromptProgress: Float = 1f,
    /** True when the Android engine is playing. */
    val isAndroidEngine: Boolean = false,
    /** Subtitle appearance. */
    val subtitleTextSizeFraction: Float = 0.0533f,
    val subtitleColorArgb: Int = 0xFFFFFFFF.toInt(),
    val subtitleOutline: Boolean = true,
    val subtitleBold: Boolean = false,
    val subtitleBottomOffsetFraction: Float = 0.05f,
    /** Subtitle opacity 0-100 (100 = fully opaque). */
    val subtitleOpacityPercent: Int = 100,
    /** Upcoming programme titles. Empty when no EPG data is available for the channel. */
    val upcomingPrograms: List<String> = emptyList(),
    /** Most-recently-watched channels. */
    val recentChannels: List<Channel> = emptyList(),
    /** Current-programme title per recent-channel id. */
    val recentNowPrograms: Map<String, String?> = emptyMap(),
    val errorMessage: String? = null,
    /** Transient trouble note shown to the user. */
    val troubleNote: String? = null,
    /** True when the currently-selected channel is a favourite. */
    val isCurrentChannelFavorite: Boolean = false,
    /** True while the "Skip" affordance is shown. */
    val skipSegmentVisible: Boolean = false,
    val skipSegmentLabel: String = "Skip",
    // What the player view model's parts set and read besides the fields above.
    val loadingMessage: String? = null,
    val loading: Boolean = false,
    val isPreparing: Boolean = false,
    val episodeListLoading: Boolean = false,
    val error: String? = null,
    val errorInfo: String? = null,
    val errorText: String? = null,
    val hasError: Boolean = false,
    val playerError: String? = null,
    val epgError: String? = null,
    val statusMessage: String? = null,
    val isReconnecting: Boolean = false,
    val reconnectMessage: String? = null,
    val failedUrl: String? = null,
    val isCompleted: Boolean = false,
    val canUseCast: Boolean = false,
    val liveReady: Boolean = false,
    val isLiveStream: Boolean = false,
    val usesAndroidPlayer: Boolean = false,
    val playerKey: Int = 0,
    val engineSwitchCount: Int = 0,
    val reloadGeneration: Int = 0,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val description: String? = null,
    val genres: List<String> = emptyList(),
    val contentTitle: String? = null,
    val programTitle: String? = null,
    val channelLogoUrl: String? = null,
    val channelId: String? = null,
    val channels: List<Channel> = emptyList(),
    val programs: List<EpgProgram> = emptyList(),
    val currentProgramme: EpgProgram? = null,
    val isFavorite: Boolean = false,
    val streamId: Long? = null,
    val episodeUrl: String? = null,
    val currentEpisodeIndex: Int = -1,
    val showUpNext: Boolean = false,
    val showNextEpisodeCountdown: Boolean = false,
    val autoPlayProgress: Float = 1f,
    val showSkipButton: Boolean = false,
    val skipLabel: String? = null,
    val currentQuestion: String? = null,
    val position: Long = 0L,
    val duration: Long = 0L,
    val speed: String? = null,
    val fpsLabel: String? = null,
    val frameRate: Float? = null,
    val formatBadges: List<String>? = emptyList(),
    val resolution: String? = null,
    val resolutionOverride: String? = null,
    val aspectRatio: Float? = null,
    val videoFormat: Format? = null,
    val audioFormat: Format? = null,
    val videoCodec: String? = null,
    val audioCodec: String? = null,
    val trackOptions: List<TrackOption> = emptyList(),
    val dolbyVisionWarning: Boolean = false,
    val dvrProfileName: String? = null,
    val hasSubtitleSelected: Boolean = false,
    val hasSubtitleTracks: Boolean = false,
    val calibratedPlaybackSpeed: Float = 1f,
    val sizeLevel: Int = 0,
    val outline: Boolean = true,
    val color: Int = -1,
    val opacity: Float = 1f,
    val subtitleSize: Float = 1f,
    val subtitlePosition: Int = 0,
    val subtitleScale: Float = 1f,
    val subtitleColor: Int = -1,
    val subtitleBackground: Boolean = false,
    val includeTypes: Boolean = false,
    val linearMode: Boolean = false,
    val rememberSearches: Float = 1f,
    val minTmdbContentRating: String? = null,
    val resizeMode: Int = 0,
    val brightness: Float = -1f,
    val volume: Float = 1f,
    val isTimeshifted: Boolean = false,
    val isLocalTimeshift: Boolean = false,
    val timeshiftEnabled: Boolean = false,
    val timeshiftActive: Boolean = false,
    val timeshiftOffset: Long? = null,
    val timeshiftOffsetMs: Long = 0L,
    val timeshiftStartMs: Long? = null,
    val timeshiftProgram: EpgProgram? = null,
    val isAtLiveEdge: Boolean = true,
    val catchupProgram: EpgProgram? = null,
    val isCatchupPaused: Boolean = false,
    val isCatchupEnded: Boolean = false,
    val isRecording: Boolean = false,
    val recording: Boolean = false,
    val recordingPending: Boolean = false,
    val errorDetail: String? = null,
    val videoSize: String? = null,
    val bufferStarted: Boolean = false,
    val pausedWallMs: Long? = null,
    val pausedAtMs: Long = 0L,
    val isRetrying: Boolean = false,
)
