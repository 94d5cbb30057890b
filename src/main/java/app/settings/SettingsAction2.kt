/*
 * Runs one settings action per call. An integer index chosen at construction selects a private
 * handler, and that handler casts the bound receiver to the view model type the index expects.
 * Most HomeViewModel handlers read the current value, compute the next one by toggling or stepping
 * through a fixed cycle, write it through the routed edit helper, then copy it into the settings
 * UI state. Some of them also reload or set preference flows. Sports and Trakt indexes hand off
 * directly to their view models' own methods.
 */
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
internal class SettingsAction2(private val index: Int, private val receiver: Any) : () -> Unit {

    /**
     * Binds index 25, so an instance built this way always resets and refreshes the sports view
     * model when invoked.
     */
    constructor(viewModel: SportsViewModel) : this(25, viewModel)

    /**
     * Binds index 27, so this constructor always starts a Trakt login; cancel, sync-watched and
     * scrobble are reachable only through the primary constructor with an explicit index.
     */
    constructor(viewModel: TraktViewModel) : this(27, viewModel)

    /**
     * Each branch casts receiver to its handler's type, so an index paired with a receiver of
     * another type throws ClassCastException here, not at construction.
     */
    override fun invoke() {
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
            // The else branch below catches 29 and every other unlisted index, negative or above
            // 29, and sends them all to scrobble toggling.
            28 -> toggleSyncWatched(receiver as TraktViewModel)
            else -> toggleScrobble(receiver as TraktViewModel)
        }
    }

    /**
     * The write and the UI copy use the same computed value, so store and screen agree;
     * nextLiveAction alone decides the cycle order.
     */
    private fun cycleLiveRightAction(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = HomeViewModel.nextLiveAction(prefs.getLiveRightAction())
        prefs.profilePrefs.edit("live_right_action") { putString("live_right_action", next) }
        vm.updateUi { it.copy(liveRightAction = next) }
    }

    private fun toggleFastHorizontalNav(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // The next value comes from the flow's current value, but the flow is not assigned here;
        // only reloadFlows is called after the write.
        val next = !prefs.fastHorizontalNav.value
        prefs.profilePrefs.edit("fast_horizontal_nav") { putBoolean("fast_horizontal_nav", next) }
        prefs.reloadFlows()
        vm.updateUi { it.copy(fastHorizontalNav = next) }
    }

    private fun toggleSmoothFocusScroll(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.smoothFocusScroll.value
        prefs.profilePrefs.edit("smooth_focus_scroll") { putBoolean("smooth_focus_scroll", next) }
        prefs.reloadFlows()
        vm.updateUi { it.copy(smoothFocusScroll = next) }
    }

    private fun toggleAutoplayTrailer(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.isAutoplayTrailer()
        prefs.profilePrefs.edit("autoplay_trailer") { putBoolean("autoplay_trailer", next) }
        prefs.reloadFlows()
        vm.updateUi { it.copy(autoplayTrailer = next) }
    }

    private fun toggleTrailerMuted(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Unlike the toggles that call reloadFlows, this one assigns the new value straight into
        // the trailerMuted flow after persisting it.
        val next = !prefs.trailerMuted.value
        prefs.profilePrefs.edit("trailer_muted") { putBoolean("trailer_muted", next) }
        prefs.trailerMuted.value = next
        vm.updateUi { it.copy(trailerMuted = next) }
    }

    private fun cycleTrailerDelay(vm: HomeViewModel) {
        val options = listOf(3, 5, 7, 10, 15)
        val cur = vm.appPreferences.trailerDelaySeconds.value
        // A value not in the list maps to index 1, so an unknown delay such as 4 becomes 5;
        // otherwise it steps and wraps, so 15 (index 4) gives (4 + 1) % 5 = 0, which is 3.
        val next = options[(options.indexOf(cur).let { if (it < 0) 1 else it + 1 }) % options.size]
        vm.appPreferences.profilePrefs.edit("trailer_delay_seconds") { putInt("trailer_delay_seconds", next) }
        vm.appPreferences.trailerDelaySeconds.value = next
        vm.updateUi { it.copy(trailerDelaySeconds = next) }
    }

    private fun toggleDiagnostics(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // The previous state is captured before the write so the reporter is started only on an
        // off-to-on switch.
        val wasEnabled = prefs.isDiagnosticsEnabled()
        val next = !wasEnabled
        prefs.profilePrefs.edit("diagnostics_enabled") { putBoolean("diagnostics_enabled", next) }
        prefs.diagnosticsEnabled.value = next
        vm.updateUi { it.copy(diagnosticsEnabled = next) }
        // The reporter reads the switch before each report, so turning it off needs no shutdown;
        // turning it on starts it.
        if (!wasEnabled) vm.diagnosticsReporter.start()
    }

    private fun cycleVodLayoutStyle(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val cur = prefs.vodLayoutStyle.value
        val all = LayoutStyle.entries
        // indexOf returns -1 for a value missing from entries, which yields index 0, the first
        // style; the last style wraps to the first the same way.
        val next = all[(all.indexOf(cur) + 1) % all.size]
        // Stored by enum name, so renaming a LayoutStyle entry changes what is written and read
        // back.
        prefs.profilePrefs.edit("vod_layout_style") { putString("vod_layout_style", next.name) }
        prefs.reloadFlows()
        // Assigns a copied state in one read then write rather than through updateUi's retrying
        // update.
        vm._uiState.value = vm._uiState.value.copy(vodLayoutStyle = next)
    }

    private fun cycleContentSortOrder(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Persisting is left to setContentSortOrder instead of the routed edit helper the other
        // handlers use.
        val next = ContentSortOrder.next(prefs.contentSortOrder.value)
        prefs.setContentSortOrder(next)
        vm._uiState.value = vm._uiState.value.copy(contentSortOrder = next)
    }

    private fun refreshNow(vm: HomeViewModel) {
        // Launched on appScope and not awaited, so invoke returns before the refresh runs; the
        // coroutine's own scope is passed to refresh.
        vm.appScope.launch { PlaylistRefresher(vm).refresh(this) }
    }

    private fun cycleTimeshiftMode(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // The cycle is record, record_keep, catchup, off, then record again; any other stored
        // string also leads to record.
        val next = when (prefs.getTimeshiftMode()) {
            "record" -> "record_keep"
            "record_keep" -> "catchup"
            "catchup" -> "off"
            else -> "record"
        }
        prefs.profilePrefs.edit("timeshift_mode") { putString("timeshift_mode", next) }
        vm.updateUi { it.copy(timeshiftMode = next) }
    }

    private fun cycleTimeshiftMinutes(vm: HomeViewModel) {
        val options = listOf(30, 60, 90, 120, 180, 240)
        val prefs = vm.appPreferences
        // If 120 is read, its index 3 steps to 4 and 180 is stored.
        val cur = prefs.readIntSafe(120, "timeshift_minutes")
        // A value not in the list restarts at 30, while 240 (index 5) wraps via (5 + 1) % 6 = 0
        // back to 30.
        val index = options.indexOf(cur).let { if (it < 0) 0 else (it + 1) % options.size }
        // Every option already lies within 15..480, so the clamp leaves it unchanged and the
        // stored value matches the options[index] shown in the UI.
        val next = options[index].coerceIn(15, 480)
        prefs.profilePrefs.edit("timeshift_minutes") { putInt("timeshift_minutes", next) }
        vm.updateUi { it.copy(timeshiftMinutes = options[index]) }
    }

    private fun toggleTimeshiftOnDrive(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Read from the profile store with false as default, so the first toggle on a missing key
        // stores true.
        val next = !prefs.profilePrefs.getBoolean("timeshift_on_drive", false)
        prefs.profilePrefs.edit("timeshift_on_drive") { putBoolean("timeshift_on_drive", next) }
        vm.updateUi { it.copy(timeshiftOnDrive = next) }
    }

    private fun cycleConnectionLimitMode(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // A missing key counts as "ask", so the first press stores "ignore"; the cycle is ask,
        // ignore, enforce, and any other string returns to ask.
        val next = when (prefs.profilePrefs.getString("connection_limit_mode", "ask")) {
            "ask" -> "ignore"
            "ignore" -> "enforce"
            else -> "ask"
        }
        prefs.profilePrefs.edit("connection_limit_mode") { putString("connection_limit_mode", next) }
        vm.updateUi { it.copy(connectionLimitMode = next) }
    }

    private fun cycleConnectionLimitCustom(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Values up to 8 step up by one and 9 or more wrap to 0, so 8 gives 9 and 9 gives 0; the
        // clamp on the write keeps the stored number within 0..9.
        val next = if (prefs.readIntSafe(0, "connection_limit_custom") >= 9) 0 else prefs.readIntSafe(0, "connection_limit_custom") + 1
        prefs.profilePrefs.edit("connection_limit_custom") { putInt("connection_limit_custom", next.coerceIn(0, 9)) }
        vm.updateUi { it.copy(connectionLimitCustom = next) }
    }

    private fun toggleVpnAutoConnect(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.profilePrefs.getBoolean("vpn_auto_connect", false)
        prefs.profilePrefs.edit("vpn_auto_connect") { putBoolean("vpn_auto_connect", next) }
        vm.updateUi { it.copy(vpnAutoConnect = next) }
    }

    private fun toggleLiveEngine(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Live and VOD engines are stored under separate keys and cycled independently, each
        // through nextPlayer.
        val next = HomeViewModel.nextPlayer(prefs.getLivePlayerEngine())
        prefs.profilePrefs.edit("player_engine_live") { putString("player_engine_live", next) }
        vm._uiState.value = vm._uiState.value.copy(liveEngine = next)
    }

    private fun toggleVodEngine(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = HomeViewModel.nextPlayer(prefs.getVodPlayerEngine())
        prefs.profilePrefs.edit("player_engine_vod") { putString("player_engine_vod", next) }
        vm._uiState.value = vm._uiState.value.copy(vodEngine = next)
    }

    private fun cycleBufferLevel(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Modulo 3 cycles 0, 1, 2 and back, so level 2 becomes (2 + 1) % 3 = 0.
        val next = (prefs.getBufferLevel() + 1) % 3
        prefs.profilePrefs.edit("buffer_level") { putInt("buffer_level", next.coerceIn(0, 2)) }
        vm.updateUi { it.copy(bufferLevel = next) }
    }

    private fun cycleAutoResync(vm: HomeViewModel) {
        val options = listOf(0, 10, 20, 30)
        val cur = vm.appPreferences.readIntSafe(0, "auto_resync_minutes")
        // An unknown stored value goes to index 1, giving 10 minutes; 30 (index 3) wraps via (3 +
        // 1) % 4 = 0 to 0, which turns resync off in the list's terms.
        val next = options[(options.indexOf(cur).let { if (it < 0) 1 else it + 1 }) % options.size]
        vm.appPreferences.profilePrefs.edit("auto_resync_minutes") { putInt("auto_resync_minutes", next) }
        vm._uiState.value = vm._uiState.value.copy(autoResyncMinutes = next)
    }

    private fun toggleAudioPassthrough(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.isAudioPassthroughEnabled()
        prefs.profilePrefs.edit("audio_passthrough") { putBoolean("audio_passthrough", next) }
        vm.updateUi { it.copy(audioPassthrough = next) }
    }

    private fun toggleAutoFrameRate(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.profilePrefs.getBoolean("auto_frame_rate", false)
        prefs.profilePrefs.edit("auto_frame_rate") { putBoolean("auto_frame_rate", next) }
        vm.updateUi { it.copy(autoFrameRate = next) }
    }

    private fun cycleStereoDownmix(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Cycles auto, always, never, and any other value returns to auto.
        val next = when (prefs.getAudioStereoDownmix()) {
            "auto" -> "always"
            "always" -> "never"
            else -> "auto"
        }
        prefs.profilePrefs.edit("audio_stereo_downmix") { putString("audio_stereo_downmix", next) }
        vm.updateUi { it.copy(stereoDownmix = next) }
    }

    private fun toggleForceHdr10(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        val next = !prefs.isForceHdr10()
        prefs.profilePrefs.edit("force_hdr10") { putBoolean("force_hdr10", next) }
        vm._uiState.value = vm._uiState.value.copy(forceHdr10 = next)
    }

    private fun toggleAutoSwitchToMpv(vm: HomeViewModel) {
        val prefs = vm.appPreferences
        // Unlike the other boolean keys read here, this one defaults to true, so the first toggle
        // on a missing key stores false.
        val next = !prefs.profilePrefs.getBoolean("player_auto_switch_mpv", true)
        prefs.profilePrefs.edit("player_auto_switch_mpv") { putBoolean("player_auto_switch_mpv", next) }
        vm._uiState.value = vm._uiState.value.copy(autoSwitchToMpv = next)
    }

    private fun refresh(vm: SportsViewModel) {
        // The four stores that the older sports repository emptied here (reminders, teams, remote
        // settings, team reminders) are not kept by the built SportsMatcher; reset and refresh remain.
        vm.reset()
        // refresh is called only after reset has returned.
        vm.refresh()
    }

    // The Trakt branches run on TraktViewModel's own members, which hold these lines.
    private fun cancelLogin(vm: TraktViewModel) = vm.cancel()

    /**
     * This is the branch the TraktViewModel constructor binds.
     */
    private fun login(vm: TraktViewModel) = vm.startLogin()

    private fun toggleSyncWatched(vm: TraktViewModel) = vm.toggleSyncWatched()

    private fun toggleScrobble(vm: TraktViewModel) = vm.toggleScrobble()

    /** Writes [key] through the editor of the store it is routed to, then applies both editors. */
    private inline fun RoutedPreferences.edit(key: String, transform: SharedPreferences.Editor.() -> Unit) {
        // Both editors are opened before the key's route is checked; when the secondary store is
        // the same object as device, one editor serves both.
        val deviceEditor = device.edit()
        val secondaryEditor = if (secondaryPrefs === device) deviceEditor else secondaryPrefs.edit()
        (if (prefsFor(key) === device) deviceEditor else secondaryEditor).transform()
        deviceEditor.apply()
        // The identity check keeps a shared editor from being applied twice.
        if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
    }

    private inline fun HomeViewModel.updateUi(transform: (SettingsUiState) -> SettingsUiState) {
        // MutableStateFlow.update reruns transform until its compare-and-set succeeds, so a
        // concurrent change is not overwritten, and transform may run more than once.
        _uiState.update(transform)
    }

}
