/*
 * Holds, as one immutable value, everything the settings screen shows: provider and account
 * details, VPN profiles and status, timeshift, connection limits, guide (EPG) sources, sports,
 * subtitle and audio choices, player engines, theme looks, and update and download progress.
 * Because it is a data class, a new state is usually made with copy(), naming only the fields that
 * change and carrying the rest over unchanged. Two states with the same values compare equal,
 * since data class equality checks every field. The no-argument constructor gives the starting
 * value used before real settings are read in.
 */
package app.settings

import app.core.HomeLook
import app.theme.AccentOption
import app.theme.BackdropOption
import app.theme.CornerOption
import app.theme.FontOption
import app.theme.ShapeOptions
import app.theme.ThemeDefaults
import app.theme.UiCornerOption

/**
 * The primary constructor gives no field a default, so each field must be passed and the
 * no-argument constructor must list them all; a field added here also has to be added there, or
 * the code will not compile. In that starting state, strings are empty, numbers such as
 * uiScalePercent, textScalePercent and bufferLevel are 0, and optional values are null. All
 * switches are false except canImportConfig, which starts true. Theme values come from lookups:
 * the first accent and backdrop options, the "poppins" font, the "pill" poster corner and the
 * "standard" UI corner.
 */
data class SettingsUiState(
    // Provider + account bits
    val playlistName: String,
    val playlistType: String,
    val serverUrl: String?,
    val playlistExpiry: String?,
    val deviceKey: String?,
    val deviceMac: String,
    val securityKeyFingerprint: String?,
    val subscriptionStatus: String,
    val playlistMaxConnections: String?,
    val startScreen: String,
    val liveOkAction: String,
    val liveDownAction: String,
    val hasParentCode: Boolean,
    val lockAdultGroups: Boolean,
    val askProfileOnStartup: Boolean,
    val adultUnlocked: Boolean,
    val liveBackAction: String,
    val hideSeparatorChannels: Boolean,
    val liveLeftAction: String,
    val liveRightAction: String,
    // VPN
    val vpnAvailable: Boolean,
    val vpnConfigured: Boolean,
    val vpnName: String,
    val vpnStatus: String,
    val vpnConnected: Boolean,
    val vpnBusy: Boolean,
    val vpnAutoConnect: Boolean,
    val vpnEndpoint: String?,
    val vpnKind: String,
    val vpnNeedsOpenVpnApp: Boolean,
    val vpnNeedsCredentials: Boolean,
    // Menu customization — user-hidden top-level sections.
    val hiddenMenu: Set<String>,
    // Saved VPN profiles + which one is active.
    val vpnConfigs: List<VpnRow>,
    val vpnActiveId: String?,
    // Live-TV timeshift buffer backing store.
    val timeshiftMode: String,
    val timeshiftMinutes: Int,
    val timeshiftOnDrive: Boolean,
    val timeshiftDriveAvailable: Boolean,
    // Stream connection cap.
    val connectionLimitMode: String,
    val connectionLimitCustom: Int,
    val isRefreshing: Boolean,
    val syncProgress: app.catalog.SyncProgress?,
    val isEpgSyncing: Boolean,
    val epgStatus: String,          // last EPG sync result
    val customEpgUrls: List<String>,// extra EPG source URLs
    val epgLinkReport: List<String>,// last link test result
    val sportsEnabled: Boolean,
    val sportsFollowed: List<String>,
    val sportsRegion: String,
    val sportsMajorOnly: Boolean,
    val sportsOnHome: Boolean,
    val playerTechInfo: Boolean,
    val statusMessage: String?,
    val stereoDownmix: String,
    val isSignedOut: Boolean,
    val contentSortOrder: app.catalog.ContentSortOrder,
    val vodLayoutStyle: app.catalog.LayoutStyle,
    val stats: app.catalog.Stats,
    val playlists: List<PlaylistRow>,
    val syncIntervalDays: Int,
    val tmdbApiKey: String?,
    val omdbApiKey: String?,
    val tvmazeApiKey: String?,
    val subdlApiKey: String?,
    val subsourceApiKey: String?,
    val subdlEnabled: Boolean,
    val subsourceEnabled: Boolean,
    val mdblistApiKey: String?,
    val mdblistEnabled: Boolean,
    val subtitleLanguages: String,
    val autoSelectSubtitles: Boolean,
    val liveSubtitlesDisabled: Boolean, // subtitles off for live
    val audioLanguages: String,       // preferred audio-track languages
    val subtitleTextSize: String,
    val subtitleColor: String,
    val liveEngine: String,
    val vodEngine: String,
    val autoSwitchToMpv: Boolean,
    val forceHdr10: Boolean,
    val autoFrameRate: Boolean,
    val audioPassthrough: Boolean,
    val autoResyncMinutes: Int,
    val homePopularEnabled: Boolean,
    val resumeLiveTv: Boolean,
    val catalogs: List<String>,
    val traktConnected: Boolean,
    val kidsMode: Boolean,
    val fastHorizontalNav: Boolean,
    val smoothFocusScroll: Boolean,
    val autoplayTrailer: Boolean,
    val trailerMuted: Boolean,
    val trailerDelaySeconds: Int,
    val homeLook: HomeLook,
    val accent: AccentOption,
    val font: FontOption,
    val posterCorner: CornerOption,
    val uiCorner: UiCornerOption,
    val uiScalePercent: Int,
    val clockPreference: String,
    val playerClock: String,
    val liveOsdStyle: app.core.LiveOsdStyle,
    val continueWatchingEnabled: Boolean,
    val logosFromGuide: Boolean,              // fill missing channel logos from the EPG
    val guideVisibleHours: Int,
    val alsoUseProviderGuide: Boolean,
    val disabledEpgUrls: Set<String>,         // EPG source URLs switched off
    val guideLogoStatus: String?,             // last logo fill result
    val epgRefreshHours: Int,                 // how often the guide refetches
    val epgDaysAhead: Int,                    // how many days ahead the grid shows
    val guideLogoSources: List<String>,
    val textScalePercent: Int,
    val amoledMode: Boolean,       // pure-black backgrounds
    val homeBackdrop: BackdropOption,
    val liveBackdrop: BackdropOption,  // Live-specific backdrop
    val guideBackdrop: BackdropOption, // TV-guide-specific backdrop
    val language: String,
    val diagnosticsEnabled: Boolean,
    val ffmpegAudioEnabled: Boolean,
    val skipIntroEnabled: Boolean,
    val autoPlayNextEpisode: Boolean,
    val bufferLevel: Int,
    val vodOpenOnAll: Boolean,
    val traktUsername: String?,
    val isCheckingUpdate: Boolean,
    val availableUpdate: app.catalog.AvailableUpdate?,
    val updateMessage: String?,
    val isDownloading: Boolean,
    val downloadProgress: Int,
    // Read by the settings view model from the profile preferences.
    val tmdbLinked: Boolean,
    val hiddenFromListsIds: Set<Long>,
    val recordKeyAction: String,
    val epgMappings: List<String>,
    val customEpgApiKey: String?,
    // Read by the playlists' add card (its title and whether it acts) and the VPN section's import card; no code
    // of the first commit sets them.
    val sourceLimitReached: Boolean,
    val canImportConfig: Boolean,
) {
    /** The state before anything is loaded: empty texts and lists, switches off, default looks. */
    constructor() : this(
        playlistName = "", playlistType = "", serverUrl = null, playlistExpiry = null, deviceKey = null,
        deviceMac = "", securityKeyFingerprint = null, subscriptionStatus = "",
        playlistMaxConnections = null, startScreen = "", liveOkAction = "", liveDownAction = "",
        hasParentCode = false, lockAdultGroups = false, askProfileOnStartup = false,
        adultUnlocked = false, liveBackAction = "", hideSeparatorChannels = false, liveLeftAction = "",
        liveRightAction = "", vpnAvailable = false, vpnConfigured = false, vpnName = "", vpnStatus = "",
        vpnConnected = false, vpnBusy = false, vpnAutoConnect = false, vpnEndpoint = null, vpnKind = "",
        vpnNeedsOpenVpnApp = false, vpnNeedsCredentials = false, hiddenMenu = emptySet(),
        vpnConfigs = emptyList(), vpnActiveId = null, timeshiftMode = "", timeshiftMinutes = 0,
        timeshiftOnDrive = false, timeshiftDriveAvailable = false, connectionLimitMode = "",
        connectionLimitCustom = 0, isRefreshing = false, syncProgress = null, isEpgSyncing = false,
        epgStatus = "", customEpgUrls = emptyList(), epgLinkReport = emptyList(), sportsEnabled = false,
        sportsFollowed = emptyList(), sportsRegion = "", sportsMajorOnly = false, sportsOnHome = false,
        playerTechInfo = false, statusMessage = null, stereoDownmix = "", isSignedOut = false,
        contentSortOrder = app.catalog.ContentSortOrder.DEFAULT,
        vodLayoutStyle = app.catalog.LayoutStyle.GRID, stats = app.catalog.Stats(),
        playlists = emptyList(), syncIntervalDays = 0, tmdbApiKey = null, omdbApiKey = null,
        tvmazeApiKey = null, subdlApiKey = null, subsourceApiKey = null, subdlEnabled = false,
        subsourceEnabled = false, mdblistApiKey = null, mdblistEnabled = false, subtitleLanguages = "",
        autoSelectSubtitles = false, liveSubtitlesDisabled = false, audioLanguages = "",
        subtitleTextSize = "", subtitleColor = "", liveEngine = "", vodEngine = "",
        autoSwitchToMpv = false, forceHdr10 = false, autoFrameRate = false, audioPassthrough = false,
        autoResyncMinutes = 0, homePopularEnabled = false, resumeLiveTv = false, catalogs = emptyList(),
        traktConnected = false, kidsMode = false, fastHorizontalNav = false, smoothFocusScroll = false,
        autoplayTrailer = false, trailerMuted = false, trailerDelaySeconds = 0,
        homeLook = HomeLook.DEFAULT, accent = ThemeDefaults.getAccentOptions().first(),
        font = ThemeDefaults.findFontOption("poppins"),
        posterCorner = ThemeDefaults.findShapeOption("pill"),
        uiCorner = ShapeOptions.findShapeOption("standard"), uiScalePercent = 0, clockPreference = "",
        playerClock = "", liveOsdStyle = app.core.LiveOsdStyle.CLASSIC, continueWatchingEnabled = false,
        logosFromGuide = false, guideVisibleHours = 0, alsoUseProviderGuide = false,
        disabledEpgUrls = emptySet(), guideLogoStatus = null, epgRefreshHours = 0, epgDaysAhead = 0,
        guideLogoSources = emptyList(), textScalePercent = 0, amoledMode = false,
        homeBackdrop = ThemeDefaults.getBackdropOptions().first(),
        liveBackdrop = ThemeDefaults.getBackdropOptions().first(),
        guideBackdrop = ThemeDefaults.getBackdropOptions().first(), language = "",
        diagnosticsEnabled = false, ffmpegAudioEnabled = false, skipIntroEnabled = false,
        autoPlayNextEpisode = false, bufferLevel = 0, vodOpenOnAll = false, traktUsername = null,
        isCheckingUpdate = false, availableUpdate = null, updateMessage = null, isDownloading = false,
        downloadProgress = 0, tmdbLinked = false, hiddenFromListsIds = emptySet(), recordKeyAction = "",
        epgMappings = emptyList(), customEpgApiKey = null, sourceLimitReached = false, canImportConfig = true
    )
}
