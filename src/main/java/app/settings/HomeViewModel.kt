/*
 * Backs the settings screen by keeping one SettingsUiState in a StateFlow. reload fills it from
 * AppPreferences, and collectors started in init keep it current as the parental unlock flag, the
 * AMOLED flag, the stored VPN configs, the tunnel state, the EPG sync status and the current
 * profile change. Most setters write the preference first and then copy the stored value back into
 * the state, so the screen shows what was saved. playlistId is the working playlist: EPG mappings,
 * custom guide URLs and disabled guide URLs are read and written under it, and setActivePlaylist
 * changes it. Quick work runs in viewModelScope, while VPN disconnect and restart and playlist
 * removal run in appScope.
 */
package app.settings

import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audio.getMaxAudioChannels
import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import app.data.query.ChannelDao
import app.network2.XtreamApi
import app.playlist.PlaylistRepository
import app.recording.RecordingStorage
import app.sync2.DeviceActivator
import app.sync2.DeviceReport
import app.sync2.DiagnosticsReporter
import app.sync2.EpgSyncManager
import app.sync2.fetchContentCount
import app.sync2.HomeCatalogRepository
import app.sync2.ProfileRepository
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import app.sync2.TraktRepository
import app.sync2.UpdateManager
import app.sync2.VpnConfigRepository
import app.sync2.WatchProgressSyncRepository
import app.theme.BackdropOption
import app.theme.ThemeDefaults
import app.theme.ThemeState
import app.tunnel.ConfigRepository
import app.tunnel.ConnectingState
import app.tunnel.DisconnectedState
import app.tunnel.FailedState
import app.tunnel.UpState
import app.tunnel.VpnBackend
import app.tunnel.VpnKind
import app.tunnel.VpnState
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.PlaylistEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Members marked internal are read by the action and coroutine helpers this class launches with
 * itself as an argument (ReloadAddonsAction, RefreshAction, SyncAction, RemoveRecentItemCoroutine
 * and others). That is why state and collaborators are not private here.
 */
class HomeViewModel(
    internal val context: Context,
    internal val playlistRepository: PlaylistRepository,
    private val watchProgressRepository: WatchProgressSyncRepository,
    internal val xtreamApiService: XtreamApi,
    internal val epgRepository: EpgSyncManager,
    internal val channelDao: ChannelDao?,
    internal val updateRepository: UpdateManager,
    internal val diagnosticsReporter: DiagnosticsReporter,
    private val activationRepository: DeviceActivator,
    internal val appPreferences: AppPreferences,
    private val sportsRepository: SportsMatcher,
    @Suppress("unused") private val homeCatalogRepository: HomeCatalogRepository,
    private val profiles: ProfileRepository,
    private val traktRepository: TraktRepository,
    tmdbRepository: TmdbRepository?,
    private val vpn: VpnBackend,
    private val vpnConfigStore: ConfigRepository,
    private val recordingStorage: RecordingStorage,
    private val vpnSync: VpnConfigRepository,
    internal val appScope: CoroutineScope,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    // Playlist active si elle existe, sinon celle passée en argument de navigation.
    internal var playlistId: Long = appPreferences.getActivePlaylistId()
        ?: checkNotNull(savedStateHandle.get<Long>("playlistId"))

    /**
     * Internal so the helpers given this instance can publish into the same state. Every change
     * goes through copy, so fields a caller does not set keep their values.
     */
    internal val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Property initializers and init blocks run in source order. _events, epgSyncStatus and
     * eventChannel are declared below this block, so they are still unset while it runs and
     * nothing here may use them.
     */
    init {
        vpn.refresh()
        // Each emission of the session unlock flag re-reads the PIN, lock and unlock fields, so an
        // unlock made elsewhere appears on this screen.
        viewModelScope.launch { appPreferences.parentalSessionUnlocked.collect { refreshLockState() } }
        // Builds the VPN rows once right away, before either VPN collector below has emitted.
        refreshVpnState()
        viewModelScope.launch {
            appPreferences.amoled.collect { enabled ->
                _uiState.update { it.copy(amoledMode = enabled) }
            }
        }
        // Rebuilds the VPN rows and the active-config fields whenever the stored config list
        // emits.
        viewModelScope.launch { vpnConfigStore.configs.collect { refreshVpnState() } }
        // A tunnel state change does two things. It rebuilds the rows, which also re-reads whether
        // the OpenVPN app is installed, and it rewrites the status line.
        viewModelScope.launch { vpn.state.collect { refreshVpnState(); emitVpnState(it) } }

        // reload reads preferences synchronously, while loadPlaylistCatalog only launches refresh,
        // so the playlist rows arrive after this call returns.
        reload()
        loadPlaylistCatalog()
        // Fills the EPG line once at start, independently of whether the sync status flow has
        // emitted yet.
        viewModelScope.launch {
            val summary = buildEpgSummary()
            _uiState.update { it.copy(epgStatus = summary) }
        }
        viewModelScope.launch {
            // Recomputes the whole summary on every sync status emission, because the programme
            // count and the per-playlist sync times can both change during a sync.
            epgRepository.syncStatus.collect {
                val summary = buildEpgSummary()
                _uiState.update { state -> state.copy(epgStatus = summary) }
            }
        }
        // The account line of an Xtream playlist: its expiry and connection count from the panel.
        viewModelScope.launch { (playlistRepository.getPlaylist(playlistId) as? XtreamPlaylist)?.let { refreshAccountInfo(this@HomeViewModel, it) } }
        // Each emission of the current profile reloads the playlist rows, since their expiry notes
        // and notes are read per profile.
        viewModelScope.launch { profiles.currentProfileIdFlow.collect { loadPlaylistCatalog() } }
    }

    /**
     * There is no replay, so events emitted while no one collects are lost. The two extra slots
     * let a slow collector fall behind by two events before emit suspends.
     */
    private val _events = MutableSharedFlow<HomeUiEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<HomeUiEvent> = _events.asSharedFlow()

    val epgSyncStatus = epgRepository.syncStatus

    /**
     * Re-reads every settings field from storage in two update passes. The profilePrefs keys
     * follow the current profile and the devicePrefs keys are shared by the device. The `?:
     * default` after each getString is there because getString returns a nullable String, even
     * with a default.
     */
    internal fun reload() {
        _uiState.update {
            vpn.refresh()
            it.copy(
                customEpgUrls = appPreferences.getCustomEpgUrls(playlistId),
                startScreen = appPreferences.profilePrefs.getString("start_screen", "resume") ?: "resume",
                liveOkAction = appPreferences.profilePrefs.getString("live_ok_action", "info") ?: "info",
                liveDownAction = appPreferences.profilePrefs.getString("live_down_action", "recent") ?: "recent",
                hasParentCode = appPreferences.hasParentPin(),
                lockAdultGroups = appPreferences.devicePrefs.getBoolean("lock_adult_groups", false),
                askProfileOnStartup = appPreferences.devicePrefs.getBoolean("device_ask_profile_on_startup", true),
                // Filtre session : ne persiste jamais entre redémarrages.
                adultUnlocked = appPreferences.parentalSessionUnlocked.value,
                liveBackAction = appPreferences.profilePrefs.getString("live_back_action", "exit") ?: "exit",
                hideSeparatorChannels = appPreferences.profilePrefs.getBoolean("hide_separator_channels", false),
                liveLeftAction = appPreferences.getLiveLeftAction(),
                liveRightAction = appPreferences.getLiveRightAction(),
                tmdbLinked = true,
                hiddenFromListsIds = appPreferences.getHiddenFromListsPlaylistIds(),
                vpnAutoConnect = appPreferences.profilePrefs.getBoolean("vpn_auto_connect", false),
                recordKeyAction = appPreferences.getRecordKeyAction(),
                timeshiftMinutes = appPreferences.readIntSafe(120, "timeshift_minutes"),
                timeshiftOnDrive = appPreferences.profilePrefs.getBoolean("timeshift_on_drive", false),
                timeshiftDriveAvailable = runCatching { recordingStorage.isDriveAvailable() }.getOrDefault(false),
                connectionLimitMode = appPreferences.profilePrefs.getString("connection_limit_mode", "ask") ?: "ask",
                connectionLimitCustom = appPreferences.readIntSafe(0, "connection_limit_custom"),
                epgMappings = appPreferences.epgMappings(playlistId)
            )
        }
        // The second pass covers sports, appearance, API keys, player engines and playback tuning.
        // It reads the flag-style settings (fastHorizontalNav, trailerMuted and others) from their
        // current flow values, not from the raw preferences.
        _uiState.update {
            it.copy(
                sportsEnabled = appPreferences.profilePrefs.getBoolean("sports_enabled", true),
                sportsFollowed = appPreferences.getFollowedSports(),
                sportsRegion = appPreferences.getSportsRegion(),
                sportsMajorOnly = appPreferences.profilePrefs.getBoolean("sports_major_only", true),
                sportsOnHome = appPreferences.profilePrefs.getBoolean("sports_on_home", true),
                playerTechInfo = appPreferences.profilePrefs.getBoolean("player_tech_info", true),
                homeBackdrop = savedBackdrop("home"), liveBackdrop = savedBackdrop("live"), guideBackdrop = savedBackdrop("guide"),
                customEpgApiKey = appPreferences.getCustomEpg(), tmdbApiKey = appPreferences.getTmdbApiKey(),
                tvmazeApiKey = appPreferences.getTvmazeApiKey(), omdbApiKey = appPreferences.getOmdbApiKey(),
                mdblistApiKey = appPreferences.getMdblistApiKey(), subdlApiKey = appPreferences.getSubdlApiKey(),
                liveEngine = appPreferences.getLivePlayerEngine(), vodEngine = appPreferences.getVodPlayerEngine(),
                timeshiftMode = appPreferences.getTimeshiftMode(), disabledEpgUrls = appPreferences.getDisabledEpgUrls(playlistId),
                fastHorizontalNav = appPreferences.fastHorizontalNav.value, smoothFocusScroll = appPreferences.smoothFocusScroll.value,
                autoplayTrailer = appPreferences.isAutoplayTrailer(), trailerMuted = appPreferences.trailerMuted.value,
                trailerDelaySeconds = appPreferences.trailerDelaySeconds.value, diagnosticsEnabled = appPreferences.isDiagnosticsEnabled(),
                vodLayoutStyle = appPreferences.vodLayoutStyle.value, contentSortOrder = appPreferences.contentSortOrder.value,
                bufferLevel = appPreferences.getBufferLevel(), autoResyncMinutes = appPreferences.readIntSafe(0, "auto_resync_minutes"),
                audioPassthrough = appPreferences.isAudioPassthroughEnabled(),
                autoFrameRate = appPreferences.profilePrefs.getBoolean("auto_frame_rate", false),
                stereoDownmix = appPreferences.getAudioStereoDownmix(), forceHdr10 = appPreferences.isForceHdr10(),
                autoSwitchToMpv = appPreferences.profilePrefs.getBoolean("player_auto_switch_mpv", true),
                hiddenMenu = appPreferences.loadHiddenMenuItems()
            )
        }
    }

    /** The backdrop saved for [screen] ("home", "live", "guide"), as its setter stores it. */
    private fun savedBackdrop(screen: String) = ThemeDefaults.findBackdropOption(
        appPreferences.profilePrefs.getInt("appearance_custom_$screen", 0),
        appPreferences.profilePrefs.getString("appearance_backdrop_$screen", "default") ?: "default",
    )

    /** The settings' update row: checks for a signed update unless a check or a download is running. */
    fun checkForUpdates() {
        // Repeated taps are ignored while a check or a download is already shown as running.
        if (!_uiState.value.isCheckingUpdate && !_uiState.value.isDownloading) viewModelScope.launch { runUpdateCheck() }
    }

    private fun loadPlaylistCatalog() {
        // Runs in a coroutine because refresh suspends to fetch the playlists.
        viewModelScope.launch { refresh() }
    }

    /** Résumé EPG : nombre de programmes, sources utilisées et âge de la dernière synchro. */
    internal suspend fun buildEpgSummary(): String {
        // With no programmes stored, only the empty message is shown; the sync age and sources are
        // not computed.
        val count = epgRepository.fetchContentCount()
        val resources = context.resources
        if (count == 0) {
            return resources.getString(R.string.settings_epg_empty)
        }
        val prefs = appPreferences
        // Falls back to the working playlist when no active set is stored. That keeps the list
        // non-empty, which maxOf needs to avoid throwing.
        val syncIds = prefs.getActivePlaylistIds().ifEmpty { listOf(playlistId) }
        // Takes the most recent sync among the playlists. A missing key reads as 0, which means
        // never synced.
        val lastSync = syncIds.maxOf { AppPreferences.readLongSafe("last_epg_sync_$it", 0L, prefs.profilePrefs) }
        val age = System.currentTimeMillis() - lastSync
        // Integer division rounds the age down. For example, 150_000 ms gives "2 minutes",
        // 7_500_000 ms gives "2 hours", and anything from one day up is counted in whole days.
        val syncText = when {
            lastSync == 0L -> resources.getString(R.string.settings_epg_never_synced)
            age < 60_000L -> resources.getString(R.string.settings_epg_synced_now)
            age < 3_600_000L -> resources.getString(R.string.settings_epg_synced_minutes, (age / 60_000).toInt())
            age < 86_400_000L -> resources.getString(R.string.settings_epg_synced_hours, (age / 3_600_000).toInt())
            else -> resources.getString(R.string.settings_epg_synced_days, (age / 86_400_000).toInt())
        }

        val ids = prefs.getActivePlaylistIds().ifEmpty { listOf(playlistId) }
        var customCount = 0
        for (id in ids) {
            // Counts only the custom URLs that are not also one of that playlist's provider
            // sources, so a provider feed added by hand is not counted twice.
            customCount += prefs.getCustomEpgUrls(id).count { it !in prefs.providerEpgSources(id) }
        }
        // A playlist counts as a provider source once it has synced and either has no custom URLs
        // or the provider guide is also kept in use.
        val providerCount = ids.count { id ->
            AppPreferences.readLongSafe("last_epg_sync_$id", 0L, prefs.profilePrefs) > 0L &&
                (prefs.getCustomEpgUrls(id).isEmpty() || prefs.alsoUseProviderGuide.value)
        }
        // Branches are checked in order. With customCount 0 and providerCount 0 or 1, the
        // single-provider text is shown. With 2 custom and 1 provider, the mixed text is shown
        // with both numbers.
        val sourcesText = when {
            customCount == 0 && providerCount <= 1 -> resources.getString(R.string.settings_epg_provider_source)
            customCount == 0 -> resources.getString(R.string.settings_epg_provider_sources, providerCount)
            customCount == 1 && providerCount == 0 -> resources.getString(R.string.settings_epg_one_custom_source)
            providerCount == 0 -> resources.getString(R.string.settings_epg_custom_sources, customCount)
            else -> resources.getString(R.string.settings_epg_mixed_sources, providerCount, customCount)
        }
        // The count is grouped by the device locale, so 12345 shows as "12,345" in English.
        return resources.getString(
            R.string.settings_epg_summary,
            NumberFormat.getIntegerInstance().format(count),
            sourcesText,
            syncText
        )
    }

    /**
     * Rebuilds every playlist row from the repository and replaces the whole list in one update.
     */
    internal suspend fun refresh() {
        // Fetched before update, because the update lambda cannot suspend.
        val playlists = playlistRepository.getPlaylists()
        _uiState.update { state ->
            val rows = playlists.map { playlist ->
                val typeLabel = when (playlist) {
                    is Enigma2Playlist -> "Enigma2 Receiver"
                    is XtreamPlaylist -> "Xtream Codes"
                    is M3uPlaylist -> "M3U Playlist"
                    is StalkerPlaylist -> "Stalker Portal"
                }
                val prefs = appPreferences
                val url = when (playlist) {
                    is Enigma2Playlist -> playlist.serverUrl
                    is M3uPlaylist -> playlist.url
                    is XtreamPlaylist -> playlist.serverUrl
                    is StalkerPlaylist -> playlist.portalUrl
                }
                // For a Stalker portal, this column carries the MAC address; other non-Xtream
                // types get an empty string.
                val username = when (playlist) {
                    is XtreamPlaylist -> playlist.username
                    is StalkerPlaylist -> playlist.macAddress
                    else -> ""
                }
                val password = (playlist as? XtreamPlaylist)?.password ?: ""
                // Arguments in order are: id, name, type label, whether it is the working
                // playlist, whether it is refreshing (never set for the working one), whether it
                // is expired, its stored expiry note (or null), address, user or MAC, password,
                // whether it is Xtream or Stalker, notes joined one per line, and HTTPS for
                // Enigma2 only (null for other types).
                PlaylistRow(
                    playlist.id,
                    playlist.displayName,
                    typeLabel,
                    playlist.id == playlistId,
                    playlist.id in prefs.refreshingPlaylistIds() && playlist.id != playlistId,
                    playlist.id in prefs.expiredPlaylistIds(),
                    prefs.profilePrefs.getString("playlist_expiry_note_${playlist.id}", null),
                    url,
                    username,
                    password,
                    playlist is XtreamPlaylist || playlist is StalkerPlaylist,
                    prefs.playlistNotes(playlist.id).joinToString("\n"),
                    (playlist as? Enigma2Playlist)?.serverUrl?.startsWith("https://")
                )
            }
            state.copy(playlists = rows)
        }
    }

    /**
     * Uses decimal units with the default locale's number format. For example, 1_234_567_890 gives
     * "1.2 GB", 2_345_678 gives "2 MB", 1_500 gives "2 kB" (HALF_UP rounding) and 999 gives "999
     * B".
     */
    private fun formatBytes(bytes: Long): String = when {
        bytes >= 1_000_000_000L -> "%.1f GB".format(bytes / 1e9)
        bytes >= 1_000_000L -> "%.0f MB".format(bytes / 1e6)
        bytes >= 1_000L -> "%.0f kB".format(bytes / 1000.0)
        else -> "$bytes B"
    }

    fun validateActiveVpnConfig() {
        // A missing active config or a blank config text returns without launching anything.
        val configText = vpnConfigStore.activeConfig()?.config?.takeUnless { it.isBlank() } ?: return
        viewModelScope.launch { vpn.import(configText) }
    }

    /**
     * The output channel probe falls back to "?" if it throws, so the report can still be built on
     * devices where it fails.
     */
    fun audioDiagnostics() = DeviceReport.build(
        context,
        listOf(
            "Audio passthrough" to if (appPreferences.isAudioPassthroughEnabled()) "on" else "off",
            "Audio output channels" to runCatching { context.getMaxAudioChannels().toString() }.getOrDefault("?"),
            "Surround fold" to appPreferences.getAudioStereoDownmix(),
            "Live player" to appPreferences.getLivePlayerEngine(),
            "Films player" to appPreferences.getVodPlayerEngine(),
            "Dolby Vision as HDR10" to if (appPreferences.isForceHdr10()) "on" else "off"
        )
    )

    /** Retire l'entrée « clé\tvaleur » dont la clé correspond. */
    fun removeEpgMapping(key: String) {
        // The playlist id is read once, so the read, the write and the state refresh all use the
        // same playlist.
        val id = playlistId
        // Entries are stored as "key\tvalue". An entry without a tab is compared as a whole, so it
        // is dropped only when the entire entry equals key. For example, key "bbc.one" removes
        // "bbc.one\tBBC One HD".
        val remaining = appPreferences.epgMappings(id).filter { it.substringBefore('\t') != key }
        appPreferences.setEpgMappings(id, remaining)
        // Re-read after writing, so the list shows exactly what setEpgMappings stored.
        _uiState.update { it.copy(epgMappings = appPreferences.epgMappings(id)) }
    }

    /**
     * Rebuilds the VPN list and the active config's fields from the config store. The active row
     * is marked by matching ids, and a kind outside WireGuard and OpenVPN gets an empty badge.
     */
    fun refreshVpnState() {
        val configs = vpnConfigStore.configs.value
        val active = vpnConfigStore.activeConfig()
        _uiState.update { state ->
            val rows = configs.map { config ->
                val badge = when (config.kind) {
                    VpnKind.WIREGUARD -> "WireGuard"
                    VpnKind.OPENVPN -> "OpenVPN"
                    else -> ""
                }
                VpnRow(config.id, config.name, badge, config.endpoint, config.id == active?.id)
            }
            val activeType = when (active?.kind) {
                VpnKind.WIREGUARD -> "WireGuard"
                VpnKind.OPENVPN -> "OpenVPN"
                else -> ""
            }
            val configText = active?.config
            // Une config OpenVPN avec "auth-user-pass" sans bloc inline attend des identifiants.
            val needsCredentials = configText != null &&
                Pattern.compile("(?m)^\\s*auth-user-pass\\s*$").matcher(configText).find() &&
                !configText.contains("<auth-user-pass>")
            state.copy(
                vpnConfigured = active != null,
                vpnName = active?.name ?: "",
                vpnEndpoint = active?.endpoint,
                vpnKind = activeType,
                vpnNeedsOpenVpnApp = active?.kind == VpnKind.OPENVPN && !vpn.isOpenVpnInstalled(),
                vpnNeedsCredentials = needsCredentials,
                vpnConfigs = rows,
                vpnActiveId = active?.id
            )
        }
    }

    /** The tunnel's state line (`GuideDownloadCollector`'s VPN kind): connected with its traffic, connecting, the failure or off. */
    private fun emitVpnState(value: VpnState) {
        // The `when` covers all four tunnel states. DisconnectedState is matched by equality, not
        // with `is`, so it is an object.
        val connected = value is UpState
        val text = when (value) {
            is UpState -> {
                // The traffic suffix is added only when statistics exist and either counter is positive.
                val stats = vpn.profile()
                val builder = StringBuilder()
                builder.append(context.getString(R.string.settings_vpn_state_up))
                if (stats != null) {
                    val received = stats.rxBytes
                    val sent = stats.txBytes
                    if (received > 0L || sent > 0L) {
                        // For example, 1_500_000 bytes received and 0 sent gives "… · 2 MB ↓  0 B
                        // ↑".
                        builder.append("  ·  ")
                        builder.append(formatBytes(received))
                        builder.append(" ↓  ")
                        builder.append(formatBytes(sent))
                        builder.append(" ↑")
                    }
                }
                builder.toString()
            }
            is ConnectingState -> {
                val builder = StringBuilder()
                builder.append(context.getString(R.string.settings_vpn_state_connecting))
                // The connecting detail is appended only when the backend supplies one; otherwise
                // the line shows just the connecting text.
                val detail = value.detail
                if (detail != null) {
                    builder.append("  ·  ")
                    builder.append(detail)
                }
                builder.toString()
            }
            is FailedState -> value.message
            DisconnectedState -> context.getString(R.string.settings_vpn_state_off)
        }
        // vpnBusy is true only while connecting; up, failed and off all clear it.
        _uiState.update { it.copy(vpnStatus = text, vpnConnected = connected, vpnBusy = value is ConnectingState) }
    }

    /** The VPN backend that [ImportConfigCoroutine] hands a config to. */
    internal val vpnController: VpnBackend get() = vpn

    /** Intents the screen starts for the VPN (the OpenVPN app's import). */
    internal val eventChannel = Channel<Intent>(Channel.BUFFERED)

    /** An imported config: added to the stored list as the active one (the connect card then connects it). */
    internal fun importConfig(configText: String) {
        // The pasted text is wrapped as the "config" field of a JSON entry. If parsing yields
        // null, nothing is stored.
        val entry = ConfigRepository.parseEntry(JSONObject().put("config", configText)) ?: return
        // The new entry is appended to the current list and made active in one call. The configs
        // collector in init then rebuilds the rows.
        vpnConfigStore.setActive(entry.id, vpnConfigStore.configs.value + entry)
    }

    /** The disconnect card: both tunnels stop. Runs in appScope like [restartVpn]. */
    fun disconnectVpn() {
        // Runs in appScope so the disconnect goes on after this screen's view model is cleared.
        appScope.launch { vpn.disconnect() }
    }

    /** The playlist-URL dialog's Save ([SettingsScreen]): the stored playlist's address (an M3U list's, else the server's) becomes [url]. */
    fun updatePlaylistUrl(id: Long, url: String) {
        viewModelScope.launch {
            val dao = playlistRepository.playlistDao
            // A missing row ends the coroutine without writing or refreshing.
            val row = dao.getPlaylistById(id) as PlaylistEntity? ?: return@launch
            // An "M3U" source keeps its address in m3uUrl; every other source type has its
            // serverUrl replaced.
            dao.upsertPlaylist(if (row.sourceType == "M3U") row.copy(m3uUrl = url) else row.copy(serverUrl = url))
            refresh()
        }
    }

    fun restartVpn() {
        // Disconnect and import run in that order inside one coroutine. With no active config, the
        // tunnel simply stays down.
        appScope.launch { vpn.disconnect(); vpnConfigStore.activeConfig()?.let { vpn.import(it.config) } }
    }

    fun refreshLockState() {
        _uiState.update {
            it.copy(
                hasParentCode = appPreferences.hasParentPin(),
                lockAdultGroups = appPreferences.devicePrefs.getBoolean("lock_adult_groups", false),
                adultUnlocked = appPreferences.parentalSessionUnlocked.value
            )
        }
    }

    fun sendDiagnostics() {
        // The sending text appears at once, and the reporter's callback later replaces it with its
        // own message.
        _uiState.update { it.copy(statusMessage = context.getString(R.string.settings_diagnostics_sending)) }
        diagnosticsReporter.send { message ->
            _uiState.update { it.copy(statusMessage = message) }
        }
    }

    fun saveApiKey(key: SettingKey, value: String) {
        val prefs = appPreferences
        when (key) {
            SettingKey.CUSTOM_EPG -> prefs.setCustomEpg(value)
            SettingKey.TMDB -> prefs.setTmdbApiKey(value)
            SettingKey.TVMAZE -> prefs.setTvmazeApiKey(value)
            SettingKey.OMDB -> prefs.setOmdbApiKey(value)
            SettingKey.MDBLIST -> prefs.setMdblistApiKey(value)
            SettingKey.SUBDL -> prefs.setSubdlApiKey(value)
        }
        // After any single key is saved, all six are re-read, so each field shows the stored form
        // of its key.
        _uiState.value = _uiState.value.copy(
            customEpgApiKey = prefs.getCustomEpg(),
            tmdbApiKey = prefs.getTmdbApiKey(),
            tvmazeApiKey = prefs.getTvmazeApiKey(),
            omdbApiKey = prefs.getOmdbApiKey(),
            mdblistApiKey = prefs.getMdblistApiKey(),
            subdlApiKey = prefs.getSubdlApiKey()
        )
    }

    /**
     * The three backdrop setters share one order: persist the key under the current profile, push
     * the color into ThemeState so the theme changes at once, update the state, then check AMOLED.
     */
    fun setGuideBackdrop(option: BackdropOption) {
        appPreferences.profilePrefs.edit { putString("appearance_backdrop_guide", option.key) }
        ThemeState.guideBackdrop.value = option.color
        _uiState.update { it.copy(guideBackdrop = option) }
        disableAmoledForBackdrop(option)
    }

    fun setHomeBackdrop(option: BackdropOption) {
        appPreferences.profilePrefs.edit { putString("appearance_backdrop_home", option.key) }
        ThemeState.homeBackdrop.value = option.color
        _uiState.update { it.copy(homeBackdrop = option) }
        disableAmoledForBackdrop(option)
    }

    fun setLiveBackdrop(option: BackdropOption) {
        appPreferences.profilePrefs.edit { putString("appearance_backdrop_live", option.key) }
        ThemeState.liveBackdrop.value = option.color
        _uiState.update { it.copy(liveBackdrop = option) }
        disableAmoledForBackdrop(option)
    }

    /**
     * The session unlock is reset whether the groups are locked or unlocked, and then the three
     * lock fields are re-read.
     */
    fun setAdultGroupsLocked(locked: Boolean) {
        appPreferences.devicePrefs.edit { putBoolean("lock_adult_groups", locked) }
        if (locked) {
            appPreferences.resetAdultUnlock()
        } else {
            appPreferences.resetAdultUnlock()
        }
        refreshLockState()
    }

    // Un fond d'écran image est incompatible avec le mode AMOLED : on le coupe.
    private fun disableAmoledForBackdrop(option: BackdropOption) {
        // The check goes by the option's color, so an option without a color leaves AMOLED as it
        // is. Turning it off updates the stored key, the preference flow (whose init collector
        // also writes the state) and ThemeState together.
        if (option.color != null && appPreferences.isAmoled()) {
            appPreferences.profilePrefs.edit { putBoolean("appearance_amoled", false) }
            appPreferences.amoled.value = false
            ThemeState.amoled.value = false
            _uiState.update { it.copy(amoledMode = false) }
        }
    }

    /** A playlist row's actions (`PlaybackActionHandler` modes 0-2 and its removal). */
    fun setActivePlaylist(id: Long) {
        // The active id is stored before playlistId changes, and loadPlaylistCatalog runs after
        // both. That way the rebuilt rows mark the new playlist as active.
        appPreferences.setActivePlaylistId(id)
        playlistId = id
        // The new active playlist is removed from the extra and hidden sets, so it never shows as
        // both. LinkedHashSet keeps the remaining ids in their original order.
        appPreferences.setExtraActivePlaylistIds(LinkedHashSet(appPreferences.getExtraActivePlaylistIds() - id))
        appPreferences.setHiddenFromListsPlaylistIds(LinkedHashSet(appPreferences.getHiddenFromListsPlaylistIds() - id))
        loadPlaylistCatalog()
        viewModelScope.launch { ReloadAddonsAction(this@HomeViewModel)(this) }
    }

    fun toggleExtraActive(id: Long) {
        // The working playlist cannot also be an extra one.
        if (id == playlistId) return
        val extra = appPreferences.getExtraActivePlaylistIds()
        appPreferences.setExtraActivePlaylistIds(LinkedHashSet(if (id in extra) extra - id else extra + id))
        // The id leaves the hidden set whether it was added to or removed from the extras.
        appPreferences.setHiddenFromListsPlaylistIds(LinkedHashSet(appPreferences.getHiddenFromListsPlaylistIds() - id))
        viewModelScope.launch(block = RefreshAction(this))
    }

    fun toggleHiddenFromLists(id: Long) {
        val hidden = appPreferences.getHiddenFromListsPlaylistIds()
        // Flips membership: an id already in the set is removed, any other id is added.
        appPreferences.setHiddenFromListsPlaylistIds(LinkedHashSet(if (id in hidden) hidden - id else hidden + id))
        _uiState.update { it.copy(hiddenFromListsIds = appPreferences.getHiddenFromListsPlaylistIds()) }
        viewModelScope.launch(block = SyncAction(this))
    }

    fun removePlaylist(id: Long) {
        // The working playlist cannot be removed.
        if (id == playlistId) return
        // Removal runs in appScope so it can finish after the screen closes, while the row refresh
        // is tied to this view model.
        appScope.launch { RemoveRecentItemCoroutine(this@HomeViewModel, id).execute() }
        viewModelScope.launch { DelayedRefreshCoroutine(this@HomeViewModel).execute() }
    }

    /** A guide source's switch (`ViewModelAction` kind 0): kept per playlist, then read or dropped by [SetAddonEnabledAction]. */
    fun toggleGuideSource(url: String) {
        val pid = playlistId
        val disabled = appPreferences.getDisabledEpgUrls(pid)
        // enable is true when the URL is currently disabled. For example, with the disabled set
        // {a} and url a, the set becomes {} and the action receives true.
        val enable = url in disabled
        appPreferences.setDisabledEpgUrls(pid, if (enable) disabled - url else disabled + url)
        _uiState.update { it.copy(disabledEpgUrls = appPreferences.getDisabledEpgUrls(pid)) }
        viewModelScope.launch { SetAddonEnabledAction(enable, this@HomeViewModel, url)(this) }
    }

    /** `SettingsAction` kind 1: asks for a profile at start. */
    fun toggleAskProfileOnStartup() {
        // The new value is flipped from the shown state, not re-read from storage.
        val enabled = !_uiState.value.askProfileOnStartup
        appPreferences.devicePrefs.edit { putBoolean("device_ask_profile_on_startup", enabled) }
        _uiState.update { it.copy(askProfileOnStartup = enabled) }
    }

    /**
     * The parent PIN entry (`app/ui/ScreenLambda.kt` kind 12): a mode that sets a PIN stores its hash; the others
     * check [pin] first and return false on a wrong one. Returns the mode that asks next, or null when done.
     */
    fun applyParentPin(pin: String, mode: SettingUpdateMode): Pair<Boolean, SettingUpdateMode?> {
        val preferences = appPreferences
        // Modes whose flag is set store a new PIN hash without checking the old one. SET_AND_LOCK
        // also locks the adult groups.
        if (mode.flag) {
            preferences.devicePrefs.edit { putString("parent_pin_hash", AppPreferences.hashPin(pin)) }
            refreshLockState()
            if (mode == SettingUpdateMode.SET_AND_LOCK) setAdultGroupsLocked(true)
            return true to null
        }
        // A wrong PIN returns the same mode, so the caller asks again.
        if (!preferences.verifyParentPin(pin)) return false to mode
        return when (mode) {
            // A correct PIN for CHANGE leads to SET_NEW, which then stores the new PIN through the
            // flag branch above.
            SettingUpdateMode.CHANGE -> true to SettingUpdateMode.SET_NEW
            SettingUpdateMode.REMOVE -> {
                // Removing the PIN also stores the adult groups as unlocked, before the lock
                // fields are re-read.
                preferences.devicePrefs.edit { remove("parent_pin_hash") }
                preferences.devicePrefs.edit { putBoolean("lock_adult_groups", false) }
                refreshLockState()
                true to null
            }
            SettingUpdateMode.TURN_OFF -> { setAdultGroupsLocked(false); true to null }
            else -> { refreshLockState(); true to null }
        }
    }

    companion object {
        /**
         * Cycles EXOPLAYER, MPV, ANDROID and back to the start. An unknown value is treated as
         * index 0, so it yields MPV. For example, "ANDROID" has index 2, and (2 + 1) % 3 = 0 gives
         * "EXOPLAYER".
         */
        fun nextPlayer(current: String): String {
            val players = buildList {
                add("EXOPLAYER")
                add("MPV")
                add("ANDROID")
            }
            val index = players.indexOf(current).takeIf { it >= 0 } ?: 0
            return players[(index + 1) % players.size]
        }

        /**
         * Cycles channels, guide, recent, none, and back to channels. Any value not listed,
         * including "none", leads to "channels".
         */
        fun nextLiveAction(current: String): String = when (current) {
            "recent" -> "none"
            "guide" -> "recent"
            "channels" -> "guide"
            else -> "channels"
        }
    }
}
