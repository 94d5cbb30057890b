/*
 * Holds the state of one player screen as a ViewModel: the services it needs come in through the
 * constructor, shared lookup tables sit in the companion object, and everything else is mutable
 * per-instance fields. Several fields can reference a player (an ExoPlayer, a MediaPlayer, and the
 * MpvHolder backend chosen through isMpv), next to track indices, stream URLs, catch-up bounds and
 * timing values. Jobs are kept in nullable fields, so null means none is held. Only
 * isExtractionReady and waitingForReplacement are @Volatile, so only those two flags are written
 * for reading across threads without further locking.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.view.Surface
import androidx.lifecycle.ViewModel
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import app.account.AccountStore
import app.activation.ActivationRepository
import app.catalog.AddonRepository
import app.catalog.ChannelStore
import app.catalog.ConnectivityMonitor
import app.catalog.ContentRepository
import app.catalog.CustomGroupRepository
import app.catalog.EpgSyncManager
import app.catalog.IntroDbRepository
import app.catalog.PlaybackAction
import app.catalog.ProviderConnectionGate
import app.catalog.SettingsStore
import app.catalog.SubtitleRepository
import app.catalog.SubtitleSettings
import app.catalog.SyncController
import app.catalog.TvmazeRepository
import p2.FormatStringCache
import app.playback.CodecChecker
import app.playback.PlaybackRepository
import app.playback.RecordingRepository
import app.playlist.PlaylistRepository
import app.prefs.AppPreferences
import app.reminder.ReminderRepository
import app.state.ErrorState
import java.lang.ref.WeakReference

/**
 * All 25 dependencies are public vals, and several names do not match their types: downloadManager
 * is a TvmazeRepository, analytics is an ActivationRepository, connectivity is a LivePlayerHolder
 * and backend is an MpvHolder, so go by the type when wiring or reading them.
 */
class PlayerViewModel(
    val context: Context,
    val settings: AccountStore,
    val apiClient: PlaylistRepository,
    val epgRepository: EpgSyncManager,
    val channelDao: ChannelStore,
    val addonRepository: AddonRepository,
    val subtitleRepository: SubtitleRepository,
    val downloadManager: TvmazeRepository,
    val preferences: AppPreferences,
    val analytics: ActivationRepository,
    val connectivity: LivePlayerHolder,
    val assetLoader: ContentRepository,
    val cacheDataSource: IntroDbRepository,
    val connectivity2: ConnectivityMonitor,
    val downloadManager2: ProviderConnectionGate,
    val chapterSource: SettingsStore,
    val channelRepository: CustomGroupRepository,
    val bookSource: SubtitleSettings,
    val backend: MpvHolder,
    val downloadManager4: SyncController,
    val recordingRepository: RecordingRepository,
    val cacheWriter: CodecChecker,
    val cacheManager: ReminderRepository,
    val coroutineScope: R4.y_2,
    val downloadManager3: PlaybackRepository
) : ViewModel() {
    /**
     * Constants here are shared by every instance and do not depend on any constructor argument.
     */
    companion object {
        /**
         * The three code sets below do not overlap, so a given integer code belongs to at most one
         * group.
         */
        val NETWORK_ERROR_CODES = setOf(2000, 2001, 2002, 2004, 2008)
        val httpErrorCodes = setOf(401, 403, 410)
        val drmErrorCodes = setOf(4003, 4001, 4002, 4005, 3003, 3004, 3001, 5001)

        // Language code -> the track language tags that count as that language
        val languageAliases: Map<String, Set<String>> = mapOf(
            "EN" to setOf("en", "eng", "english"),
            "AR" to setOf("ar", "ara", "arabic"),
            "FR" to setOf("fr", "fre", "fra", "french"),
            "ES" to setOf("es", "spa", "spanish"),
            "DE" to setOf("de", "ger", "deu", "german"),
            "IT" to setOf("it", "ita", "italian"),
            "PT" to setOf("pt", "por", "portuguese"),
            "TR" to setOf("tr", "tur", "turkish"),
            "RU" to setOf("ru", "rus", "russian"),
            "NL" to setOf("nl", "dut", "nld", "dutch"),
            "PL" to setOf("pl", "pol", "polish"),
            "SV" to setOf("sv", "swe", "swedish"),
            "HI" to setOf("hi", "hin", "hindi"),
            "ZH" to setOf("zh", "chi", "zho", "chinese"),
            "JA" to setOf("ja", "jpn", "japanese"),
            "KO" to setOf("ko", "kor", "korean"),
            "FA" to setOf("fa", "per", "fas", "persian"),
            "RO" to setOf("ro", "rum", "ron", "romanian"),
            "EL" to setOf("el", "gre", "ell", "greek"),
            "HE" to setOf("he", "heb", "hebrew"),
            "ID" to setOf("id", "ind", "indonesian"),
            "TH" to setOf("th", "tha", "thai"),
            "VI" to setOf("vi", "vie", "vietnamese"),
            "UK" to setOf("uk", "ukr", "ukrainian"),
            "CS" to setOf("cs", "cze", "ces", "czech")
        )
    }

    var description: String? = null
    var playRequested: Boolean = false
    var codecName: String? = null
    var isTimeshift: Boolean = false
    var lastQuery: String? = null
    var absoluteEpisodeNumber: Int? = null
    /**
     * This MediaPlayer sits next to exoPlayer, backend and the isMpv flag, so more than one kind
     * of player can be referenced; check which one is set before using it.
     */
    var mediaPlayer: MediaPlayer? = null
    var allowAdoption: Boolean = false
    var isBuffering: Boolean = false
    var seasonNumber: Int? = null
    var surface: Surface? = null
    var baseOffset: Long = 0L
    var hasCatchup: Boolean = false
    var ended: Boolean = false
    var episodeId: String? = null
    var lastPositionMs: Long = 0L
    var fetchTimeMs: Long = 0L
    var audioTrackId: Int? = null
    var hdrEnabled: Boolean = false
    var channelIcon: String? = null
    var preferredQuality: String? = null
    var audioTrackIndex: Int? = null
    /**
     * Each job field of this kind is nullable, and null means no job is held under that name.
     */
    var progressJob: R4.r0_2? = null
    var bufferingTracks: Int? = null
    var isPlaying: Boolean = false
    var subtitleTrackIndex: Int? = null
    var resumePrompted: Boolean = false
    var resumePosition: Long? = null
    var videoTrackIndex: Int? = null
    var bookmarkPosition: Long = 0L
    var pendingAction: PlaybackAction? = null
    var predictiveJob: R4.r0_2? = null
    var ducking: Boolean = false
    var seekJob: R4.r0_2? = null
    var channelName: String? = null
    var channelKey: String? = null
    var playlistName: String? = null
    /**
     * The catch-up bounds are nullable Longs, so a missing start or end is null rather than 0.
     */
    var catchupStartMs: Long? = null
    var pendingGroupId: Int? = null
    var autoResyncJob: R4.r0_2? = null
    var catchupEndMs: Long? = null
    var seekTargetMs: Long? = null
    var dimmed: Boolean = false
    var recoveryJob: R4.r0_2? = null
    var exoPlayer: ExoPlayer? = null
    var bufferAheadMs: Long = 0L
    /**
     * durationUs is in microseconds, while durationMs below is in milliseconds: 90,000 ms is
     * 90,000,000 us, so never copy one into the other without converting.
     */
    var durationUs: Long = 0L
    var retryCount: Int = 0
    var dtsDetected: Boolean = false
    var currentGroupId: Int = 0
    var lastBufferStartMs: Long = 0L
    var isDolbyVisionSupported: Boolean = false
    var preferredAudioLang: String? = null
    var epgJob: R4.r0_2? = null
    @Volatile
    var isExtractionReady: Boolean = false
    var preWarmJob: R4.r0_2? = null
    var bufferedPositionMs: Long = 0L
    var loadJob: R4.q_2? = null
    var playbackStartMs: Long = 0L
    var fadingOut: Boolean = false
    var isResumeEnabled: Boolean = false
    var preferredSubtitleLang: String? = null
    var connectivityJob: R4.r0_2? = null
    var isSubtitleEnabled: Boolean = false
    var selectedGroupId: Int = 0
    var cancelToken: R4.q_2? = null
    /**
     * A WeakReference does not keep its target alive, so get() can return null once the target has
     * been collected.
     */
    var liveExitAction: WeakReference<*>? = null
    var isFirstStart: Boolean = false
    var playbackError: PlaybackException? = null
    var dirty: Boolean = false
    var lastUrl: String? = null
    @Volatile
    var waitingForReplacement: Boolean = false
    var adsEnabled: Boolean = false
    var episodeNumber: Int = 0
    var pendingSeekMs: Long? = null
    var currentStreamUrl: String? = null
    var playDelayMs: Long = 0L
    var watchdogJob: R4.r0_2? = null
    var resolvedTitleId: String? = null
    var bufferedMs: Long = 0L
    var playlistId: Int = 0
    var videoEpid: String? = null
    var subtitleDelayMs: Int = 0
    var encoding: String? = null
    var lastMpvSeekPositionMs: Long = 0L
    var durationMs: Long = 0L
    /**
     * This is nullable, so there are three states: true, false, and null, which is neither live
     * nor not live.
     */
    var isLive: Boolean? = null
    var episodeListLoading: Boolean = false
    /**
     * This starts at 0f rather than 1f, and so does playbackSpeed, so any code that reads either
     * one before it is set sees zero.
     */
    var baseSpeed: Float = 0f
    var hasAudio: Boolean = false
    var bufferStart: Long = 0L
    var forceSubtitles: Boolean = false
    var heartbeatJob: R4.r0_2? = null
    var isProbing: Boolean = false
    var errorMessage: String? = null
    var latestStreamUrl: String? = null
    var lastCheckMs: Long = 0L
    var trackRefreshJob: R4.r0_2? = null
    var overlayDismissJob: R4.r0_2? = null
    var preferredGroup: String? = null
    val sessionStartMs: Long
    val playerReleaser: PlaybackStatsListener
    val contentId: String
    val watchdogIntervalMs: Long
    val retryDelayMs: Long
    val serverName: String
    val sessionHash: String
    val maxRetries: Int
    val maxWatchdogRecoveries: Int
    var consentLoaded: Boolean = false
    val cacheKey: String
    /**
     * The event holders come in pairs of a U4.b0_2 and a U4.I_2 with matching names:
     * stateFlow/statsFlow, eventChannel/eventFlow, errorEvents/errorEventFlow,
     * speedFlow/speedEvents, overlayVisibility/overlayVisibilityFlow and
     * episodeState/episodeStateFlow.
     */
    val stateFlow: U4.b0_2
    val statsFlow: U4.I_2
    val formatCache: FormatStringCache
    val analyticsHolder: AnalyticsHolder
    val bingeWatchEnabled: Boolean
    var isMpv: Boolean = false
    /**
     * failovers is an ArrayList, so it keeps duplicates and order. attemptedUrls is a
     * LinkedHashSet, so adding the same URL twice leaves one entry at its first position.
     */
    val failovers: ArrayList<String>
    val defaultSpeed: Float
    val maxDecodeFailures: Int
    val dynamicSubs: ArrayList<Any?>
    /**
     * Because the map is star-projected, keys and values read from it come out as Any? and must be
     * cast before use.
     */
    var headers: Map<*, *>? = null
    val attemptedUrls: LinkedHashSet<String>
    val repeatEnabled: Boolean
    val bufferingListener: PlaybackStatsState
    val errorState: ErrorState
    var hasVideo: Boolean = false
    /**
     * These track and stream lists are nullable, so null, meaning never filled, stays distinct
     * from an empty list.
     */
    var availableStreams: List<Any?>? = null
    val displayName: String
    val streamEvents: MediaStreamEvent
    val eventChannel: U4.b0_2
    val eventFlow: U4.I_2
    val playerStateFlow: U4.I_2
    val errorEvents: U4.b0_2
    val errorEventFlow: U4.I_2
    val speedFlow: U4.b0_2
    val speedEvents: U4.I_2
    var catchupTitle: String? = null
    var audioTracks: List<Any?>? = null
    var channelIndex: Int = 0
    var elapsedMs: Long = 0L
    val playerListener: PlayerEventListener
    var availableSubtitles: List<Any?>? = null
    /**
     * currentEpisodeIndex can point into episodes only while episodes is non-null and the index is
     * below its size, since it starts at 0 even when the list is null.
     */
    var currentEpisodeIndex: Int = 0
    var episodes: List<Any?>? = null
    var attemptCount: Int = 0
    val playlistSettings: PlayerPlaylistSettings
    var activeSurfaces: Set<*>? = null
    var measuredFps: Float = 0f
    var lastTracks: Any? = null
    var streamLatency: Any? = null
    val pendingQueue: o3.l_2
    /**
     * Like attemptedUrls, this set ignores repeats and keeps first-insertion order, so each notice
     * string is stored once.
     */
    val shownNotices: LinkedHashSet<String>
    val overlayVisibility: U4.b0_2
    val overlayVisibilityFlow: U4.I_2
    val closeRequests: U4.M_2
    val messageEvents: U4.M_2
    val episodeState: U4.b0_2
    val episodeStateFlow: U4.I_2
    var playbackSpeed: Float = 0f
    var mediaId: Long = 0L
}
