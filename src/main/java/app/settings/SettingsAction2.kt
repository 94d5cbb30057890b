package app.settings

import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import app.catalog.ContentSortOrder
import app.catalog.LayoutStyle
import app.core.RoutedPreferences
import app.player.ui.SportsViewModel
import app.sync.TraktViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Function reference that runs one settings, sports or Trakt action, chosen by [index],
 * against its bound [receiver].
 */
class SettingsAction2(private val index: Int, private val receiver: Any) : () -> Unit {

    /**
     * The typed constructors fix indices 25 and 27. Indices 26, 28 and 29 are reachable only
     * through the primary constructor.
     */
    constructor(viewModel: SportsViewModel) : this(25, viewModel)

    constructor(viewModel: TraktViewModel) : this(27, viewModel)

    override fun invoke() {
        // Each index needs a receiver of the matching type, or the cast throws ClassCastException.
        // An index above 28 or below 0 falls through to toggleScrobble.
        when (index) {
            0 -> cycleLiveRightAction(receiver as HomeViewModel)
            1 -> toggleFastHorizontalNav(receiver as HomeViewModel)
            2 -> toggleSmoothFocusScroll(receiver as HomeViewModel)
            3 -> toggleAutoplayTrailer(receiver as HomeViewModel)
            4 -> toggleTrailerMuted(receiver as HomeViewModel)
            5 -> cycleTrailerDelay(receiver as HomeViewModel)
            6 -> toggleDiagnostics(receiver as HomeViewModel)
            7 -> cycleVodLayoutStyle(receiver as HomeViewModel)
            8 -> cycleContentSortOrder(receiver as HomeViewModel)
            9 -> refreshNow(receiver as HomeViewModel)
            10 -> cycleTimeshiftMode(receiver as HomeViewModel)
            11 -> cycleTimeshiftMinutes(receiver as HomeViewModel)
            12 -> toggleTimeshiftOnDrive(receiver as HomeViewModel)
            13 -> cycleConnectionLimitMode(receiver as HomeViewModel)
            14 -> cycleConnectionLimitCustom(receiver as HomeViewModel)
            15 -> toggleVpnAutoConnect(receiver as HomeViewModel)
            16 -> toggleLiveEngine(receiver as HomeViewModel)
            17 -> toggleVodEngine(receiver as HomeViewModel)
            18 -> cycleBufferLevel(receiver as HomeViewModel)
            19 -> cycleAutoResync(receiver as HomeViewModel)
            20 -> toggleAudioPassthrough(receiver as HomeViewModel)
            21 -> toggleAutoFrameRate(receiver as HomeViewModel)
            22 -> cycleStereoDownmix(receiver as HomeViewModel)
            23 -> toggleForceHdr10(receiver as HomeViewModel)
            24 -> toggleAutoSwitchToMpv(receiver as HomeViewModel)
            25 -> refresh(receiver as SportsViewModel)
            26 -> cancelLogin(receiver as TraktViewModel)
            27 -> login(receiver as TraktViewModel)
            28 -> toggleSyncWatched(receiver as TraktViewModel)
            else -> toggleScrobble(receiver as TraktViewModel)
        }
    }

    private fun cycleLiveRightAction(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = HomeViewModel.nextLiveRightAction(prefs.getLiveRightAction())
        prefs.routedPreferences.edit("live_right_action") { putString("live_right_action", next) }
        vm.updateUi { it.copy(liveRightAction = next) }
    }

    private fun toggleFastHorizontalNav(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.fastHorizontalNav.value
        prefs.routedPreferences.edit("fast_horizontal_nav") { putBoolean("fast_horizontal_nav", next) }
        // The preference is written first and the flow updated after it, so observers of the flow
        // see a value that is already persisted.
        prefs.fastHorizontalNav.value = next
        vm.updateUi { it.copy(fastHorizontalNav = next) }
    }

    private fun toggleSmoothFocusScroll(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.smoothFocusScroll.value
        prefs.routedPreferences.edit("smooth_focus_scroll") { putBoolean("smooth_focus_scroll", next) }
        prefs.smoothFocusScroll.value = next
        vm.updateUi { it.copy(smoothFocusScroll = next) }
    }

    private fun toggleAutoplayTrailer(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.isAutoplayTrailer()
        prefs.routedPreferences.edit("autoplay_trailer") { putBoolean("autoplay_trailer", next) }
        prefs.autoplayTrailer.value = next
        vm.updateUi { it.copy(autoplayTrailer = next) }
    }

    private fun toggleTrailerMuted(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.trailerMuted.value
        prefs.routedPreferences.edit("trailer_muted") { putBoolean("trailer_muted", next) }
        prefs.trailerMuted.value = next
        vm.updateUi { it.copy(trailerMuted = next) }
    }

    private fun cycleTrailerDelay(vm: HomeViewModel) {
        val options = listOf(3, 5, 7, 10, 15)
        val cur = vm.appPreferences.trailerDelay.value
        // A delay not in the list restarts at index 1, so an unknown value becomes 5. The last
        // entry wraps: 15 gives index 5 % 5 = 0, which is 3.
        val next = options[(options.indexOf(cur).let { if (it < 0) 1 else it + 1 }) % options.size]
        vm.appPreferences.routedPreferences.edit("trailer_delay_seconds") { putInt("trailer_delay_seconds", next) }
        vm.appPreferences.trailerDelay.value = next
        vm.updateUi { it.copy(trailerDelay = next) }
    }

    private fun toggleDiagnostics(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // The old state is read before the write so the right follow-up runs afterwards. Disabling
        // shuts the reporter down, and enabling sends the reports it has queued.
        val wasEnabled = prefs.isDiagnosticsEnabled()
        val next = !wasEnabled
        prefs.routedPreferences.edit("diagnostics_enabled") { putBoolean("diagnostics_enabled", next) }
        prefs.diagnosticsFlow.value = next
        vm.updateUi { it.copy(diagnosticsEnabled = next) }
        val reporter = vm.diagnosticsReporter
        if (wasEnabled) reporter.appScope.launch { reporter.shutdown() }
        else reporter.sendPendingReports()
    }

    private fun cycleVodLayoutStyle(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val cur = prefs.layoutStyle.value
        val all = LayoutStyle.entries
        // If the current style is not among the entries, indexOf returns -1 and the cycle restarts
        // at the first entry. The last entry wraps to the first.
        val next = all[(all.indexOf(cur) + 1) % all.size]
        prefs.routedPreferences.edit("vod_layout_style") { putString("vod_layout_style", next.name) }
        prefs.layoutStyle.value = next
        vm.uiState.value = vm.uiState.value.copy(layoutStyle = next)
    }

    private fun cycleContentSortOrder(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = ContentSortOrder.next(prefs.contentSortOrder.value)
        prefs.setContentSortOrder(next)
        vm.uiState.value = vm.uiState.value.copy(contentSortOrder = next)
    }

    private fun refreshNow(vm: HomeViewModel) {
        vm.appScope.launch { PlaylistRefresher.refreshIfNeeded(vm.appPreferences, vm.playlistRepository) }
    }

    private fun cycleTimeshiftMode(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Cycles record, record_keep, catchup, off. Any other stored value restarts at record.
        val next = when (prefs.timeshiftMode()) {
            "record" -> "record_keep"
            "record_keep" -> "catchup"
            "catchup" -> "off"
            else -> "record"
        }
        prefs.routedPreferences.edit("timeshift_mode") { putString("timeshift_mode", next) }
        vm.updateUi { it.copy(timeshiftMode = next) }
    }

    private fun cycleTimeshiftMinutes(vm: HomeViewModel) {
        val options = listOf(30, 60, 90, 120, 180, 240)
        val prefs = vm.appPreferences
        val cur = prefs.readInt(120, "timeshift_minutes")
        // A stored value not in the list restarts at the first option. The default of 120 is
        // listed, so an unset preference advances to 180.
        val i = options.indexOf(cur).let { if (it < 0) 0 else (it + 1) % options.size }
        // Every option already lies within 15..480, so the clamp leaves them unchanged and the UI
        // value equals the stored one.
        val next = options[i].coerceIn(15, 480)
        prefs.routedPreferences.edit("timeshift_minutes") { putInt("timeshift_minutes", next) }
        vm.updateUi { it.copy(timeshiftMinutes = options[i]) }
    }

    private fun toggleTimeshiftOnDrive(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.routedPreferences.getBoolean("timeshift_on_drive", false)
        prefs.routedPreferences.edit("timeshift_on_drive") { putBoolean("timeshift_on_drive", next) }
        vm.updateUi { it.copy(timeshiftOnDrive = next) }
    }

    private fun cycleConnectionLimitMode(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Cycles ask, ignore, enforce. An unknown or missing value returns to ask.
        val next = when (prefs.routedPreferences.getString("connection_limit_mode", "ask")) {
            "ask" -> "ignore"
            "ignore" -> "enforce"
            else -> "ask"
        }
        prefs.routedPreferences.edit("connection_limit_mode") { putString("connection_limit_mode", next) }
        vm.updateUi { it.copy(connectionLimitMode = next) }
    }

    private fun cycleConnectionLimitCustom(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Counts 0..9 and wraps. A stored value of 9 or more gives 0, so 9 becomes 0 and 4 becomes
        // 5.
        val next = if (prefs.readInt(0, "connection_limit_custom") >= 9) 0 else prefs.readInt(0, "connection_limit_custom") + 1
        prefs.routedPreferences.edit("connection_limit_custom") { putInt("connection_limit_custom", next.coerceIn(0, 9)) }
        vm.updateUi { it.copy(connectionLimitCustom = next) }
    }

    private fun toggleVpnAutoConnect(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.routedPreferences.getBoolean("vpn_auto_connect", false)
        prefs.routedPreferences.edit("vpn_auto_connect") { putBoolean("vpn_auto_connect", next) }
        vm.updateUi { it.copy(vpnAutoConnect = next) }
    }

    private fun toggleLiveEngine(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = HomeViewModel.nextPlayerEngine(prefs.getPlayerEngineLive())
        prefs.routedPreferences.edit("player_engine_live") { putString("player_engine_live", next) }
        vm.uiState.value = vm.uiState.value.copy(liveEngine = next)
    }

    private fun toggleVodEngine(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = HomeViewModel.nextPlayerEngine(prefs.getPlayerEngineVod())
        prefs.routedPreferences.edit("player_engine_vod") { putString("player_engine_vod", next) }
        vm.uiState.value = vm.uiState.value.copy(vodEngine = next)
    }

    private fun cycleBufferLevel(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Cycles 0, 1, 2. A stored 2 gives (2 + 1) % 3 = 0.
        val next = (prefs.bufferLevel() + 1) % 3
        prefs.routedPreferences.edit("buffer_level") { putInt("buffer_level", next.coerceIn(0, 2)) }
        vm.updateUi { it.copy(bufferLevel = next) }
    }

    private fun cycleAutoResync(vm: HomeViewModel) {
        val options = listOf(0, 10, 20, 30)
        val cur = vm.appPreferences.readInt(0, "auto_resync_minutes")
        // An unknown value jumps to 10, and 30 wraps to 0, which is the first entry.
        val next = options[(options.indexOf(cur).let { if (it < 0) 1 else it + 1 }) % options.size]
        vm.appPreferences.routedPreferences.edit("auto_resync_minutes") { putInt("auto_resync_minutes", next) }
        vm.uiState.value = vm.uiState.value.copy(autoResync = next)
    }

    private fun toggleAudioPassthrough(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.isAudioPassthrough()
        prefs.routedPreferences.edit("audio_passthrough") { putBoolean("audio_passthrough", next) }
        vm.updateUi { it.copy(audioPassthrough = next) }
    }

    private fun toggleAutoFrameRate(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.routedPreferences.getBoolean("auto_frame_rate", false)
        prefs.routedPreferences.edit("auto_frame_rate") { putBoolean("auto_frame_rate", next) }
        vm.updateUi { it.copy(autoFrameRate = next) }
    }

    private fun cycleStereoDownmix(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Cycles auto, always, never. Any other value returns to auto.
        val next = when (prefs.audioStereoDownmix()) {
            "auto" -> "always"
            "always" -> "never"
            else -> "auto"
        }
        prefs.routedPreferences.edit("audio_stereo_downmix") { putString("audio_stereo_downmix", next) }
        vm.updateUi { it.copy(stereoDownmix = next) }
    }

    private fun toggleForceHdr10(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.isForceHdr10()
        prefs.routedPreferences.edit("force_hdr10") { putBoolean("force_hdr10", next) }
        vm.uiState.value = vm.uiState.value.copy(forceHdr10 = next)
    }

    private fun toggleAutoSwitchToMpv(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // This toggle reads with a default of true, unlike the other booleans here, which default
        // to false.
        val next = !prefs.routedPreferences.getBoolean("player_auto_switch_mpv", true)
        prefs.routedPreferences.edit("player_auto_switch_mpv") { putBoolean("player_auto_switch_mpv", next) }
        vm.uiState.value = vm.uiState.value.copy(autoSwitchToMpv = next)
    }

    private fun refresh(vm: SportsViewModel) {
        // The four repository stores are emptied between reset and refresh, so the reload does not
        // start from cached reminders, teams or remote settings.
        vm.reset()
        with(vm.sportsRepository) {
            reminders.clear()
            teamStore.clear()
            remoteSettings.clear()
            teamReminders.clear()
        }
        vm.refresh()
    }

    private fun cancelLogin(vm: TraktViewModel) {
        // Polling stops before deviceCode is cleared. Clearing deviceCode and loading is what lets
        // login start again.
        vm.cancelPolling()
        vm.state.update {
            it.copy(loading = false, deviceCode = null, error = null, status = null)
        }
    }

    private fun login(vm: TraktViewModel) {
        val current = vm.state.value
        // Ignores repeated taps while a request is in flight or a device code is already shown, so
        // only one device-code flow runs.
        if (current.loading || current.deviceCode != null) return
        // loading is set before the coroutine starts, so a second call arriving before
        // requestDeviceCode runs is rejected by the guard above.
        vm.state.update { it.copy(loading = true) }
        vm.viewModelScope.launch { vm.requestDeviceCode() }
    }

    private fun toggleSyncWatched(vm: TraktViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.syncWatched
        prefs.routedPreferences.edit("trakt_sync_watched") { putBoolean("trakt_sync_watched", next) }
        prefs.syncWatchedFlow.value = next
        vm.state.update { it.copy(syncWatched = prefs.syncWatched) }
    }

    private fun toggleScrobble(vm: TraktViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.traktScrobble
        prefs.routedPreferences.edit("trakt_scrobble") { putBoolean("trakt_scrobble", next) }
        prefs.traktScrobbleFlow.value = next
        vm.state.update { it.copy(scrobble = prefs.traktScrobble) }
    }

    /** Writes [key] through the editor of the store it is routed to, then applies both editors. */
    private inline fun RoutedPreferences.edit(key: String, transform: SharedPreferences.Editor.() -> Unit) {
        val deviceEditor = devicePrefs.edit()
        // When both stores are the same object, one editor is shared, so the write and its apply
        // happen once instead of on two competing editors.
        val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
        (if (prefsFor(key) === devicePrefs) deviceEditor else secondaryEditor).transform()
        deviceEditor.apply()
        // The secondary editor is applied only when it is a separate object, so a shared editor is
        // never applied twice.
        if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
    }

    /**
     * update reapplies the transform if another writer changes the state between the read and the
     * set.
     */
    private inline fun HomeViewModel.updateUi(transform: (SettingsUiState) -> SettingsUiState) {
        uiState.update(transform)
    }

}
