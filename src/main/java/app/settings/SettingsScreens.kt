package app.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.allSectionKeys
import app.recording.SmbShareConfig
import app.recording.SmbRecordingStorage
import app.recording.settings.RecordingSettingsScreen
import app.theme.BackdropOption
import app.theme.ThemeDefaults
import com.brivetor.app.OpenXtreamLoginAction
import com.brivetor.app.R
import com.brivetor.app.patch.DeviceSyncSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The settings screen that the navigation graph routes to: the sections of [SettingsSection] beside the rows of
 * the chosen one, drawn from [HomeViewModel]'s state as the compiled `SettingsSectionContent` draws them.
 */
object SettingsScreens {
    @Composable
    fun SettingsScreen(
        onTraktClick: () -> Unit,
        onBackClick: () -> Unit,
        viewModel: HomeViewModel = viewModel(),
        onAddPlaylist: () -> Unit = {},
        onOpenProfiles: () -> Unit = {},
    ) {
        val state by viewModel.uiState.collectAsState()
        var section by rememberSaveable { mutableStateOf(SettingsSection.GENERAL) }
        // The key dialog's provider (TMDB, OMDb, ...), null while closed.
        val keyDialog = remember { mutableStateOf<SettingKey?>(null) }
        val pinMode = remember { mutableStateOf<SettingUpdateMode?>(null) }
        val smbDialog = remember { mutableStateOf(false) }
        // The playlist whose address the URL dialog edits, and whether the VPN config import is open.
        val urlDialog = remember { mutableStateOf<PlaylistRow?>(null) }
        val vpnImport = remember { mutableStateOf(false) }
        val context = LocalContext.current
        // The OpenVPN app's import intents that ImportConfigCoroutine hands over.
        LaunchedEffect(viewModel) { for (intent in viewModel.eventChannel) context.startActivity(intent) }
        BackHandler(onBack = onBackClick)
        Row(modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 24.dp)) {
            LazyColumn(modifier = Modifier.width(220.dp).fillMaxHeight()) {
                item { Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.headlineMedium) }
                items(SettingsSection.entries) { entry ->
                    val selected = entry == section
                    Text(
                        stringResource(entry.label),
                        modifier = Modifier.fillMaxWidth()
                            .background(if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface)
                            .clickable { section = entry }
                            .padding(8.dp),
                    )
                }
            }
            LazyColumn(
                modifier = Modifier.weight(1f).padding(start = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item { Text(stringResource(section.label), style = MaterialTheme.typography.titleLarge) }
                when (section) {
                    SettingsSection.GENERAL -> general(state, viewModel, onOpenProfiles)
                    SettingsSection.SOURCE_CONFIGURATION -> playlists(state, viewModel, onAddPlaylist, urlDialog)
                    SettingsSection.APPEARANCE -> appearance(state, viewModel)
                    SettingsSection.HOME -> home(state, viewModel)
                    SettingsSection.LANGUAGES -> languages(state)
                    SettingsSection.PARENTAL -> parental(state, viewModel, pinMode)
                    SettingsSection.GUIDE -> guide(state, viewModel)
                    SettingsSection.RECORDING -> recording(state, viewModel, smbDialog)
                    SettingsSection.ADDONS -> item { AddonSection() }
                    SettingsSection.LIVE_TV -> liveTv(state, viewModel)
                    SettingsSection.PLAYER -> player(state, viewModel)
                    SettingsSection.SUBTITLES -> keyRow(R.string.settings_section_subtitles, "SubDL", state.subdlApiKey, SettingKey.SUBDL, keyDialog)
                    SettingsSection.VPN -> vpn(state, viewModel, vpnImport)
                    SettingsSection.METADATA -> {
                        keyRow(0, "TMDB", state.tmdbApiKey, SettingKey.TMDB, keyDialog)
                        keyRow(0, "OMDb", state.omdbApiKey, SettingKey.OMDB, keyDialog)
                        keyRow(0, "TVmaze", state.tvmazeApiKey, SettingKey.TVMAZE, keyDialog)
                        keyRow(0, "MDBList", state.mdblistApiKey, SettingKey.MDBLIST, keyDialog)
                    }
                    SettingsSection.TRAKT -> item {
                        val name = state.traktUsername
                        InfoCard(
                            if (name != null) stringResource(R.string.settings_trakt_connected, name) else stringResource(R.string.settings_trakt_connect),
                            "", onTraktClick,
                        )
                    }
                    SettingsSection.UPDATES -> {
                        item { Button(onClick = viewModel::checkForUpdates) { Text(stringResource(R.string.settings_check_updates)) } }
                        state.updateMessage?.let { message -> item { Text(message) } }
                    }
                    SettingsSection.ABOUT -> about(viewModel)
                }
                state.statusMessage?.let { message -> item { Text(message) } }
            }
        }
        keyDialog.value?.let { key -> ApiKeyDialog(key, viewModel, keyDialog) }
        pinMode.value?.let { mode -> PinDialog(mode, viewModel, pinMode) }
        if (smbDialog.value) SmbDialog(viewModel, smbDialog)
        urlDialog.value?.let { row -> PlaylistUrlDialog(row, viewModel, urlDialog) }
        if (vpnImport.value) VpnImportDialog(viewModel, vpnImport)
    }

    private fun LazyListScope.general(state: SettingsUiState, viewModel: HomeViewModel, onOpenProfiles: () -> Unit) {
        item { InfoCard(stringResource(R.string.settings_profiles), "", onOpenProfiles) }
        item {
            ToggleCard(stringResource(R.string.settings_ask_profile), "", state.askProfileOnStartup, viewModel::toggleAskProfileOnStartup)
        }
        item { Text(stringResource(R.string.settings_start_screen, state.startScreen)) }
        // patch/DeviceSyncSettings draws the device sync entry (DeviceSyncOpen).
        item { DeviceSyncSettings.render(currentComposer) }
    }

    private fun LazyListScope.playlists(state: SettingsUiState, viewModel: HomeViewModel, onAddPlaylist: () -> Unit, urlDialog: MutableState<PlaylistRow?>) {
        items(state.playlists, key = { it.id }) { row ->
            Column {
                val active = if (row.isActive) " · " + stringResource(R.string.settings_playlist_active) else ""
                Text("${row.name} · ${row.typeLabel}$active", style = MaterialTheme.typography.titleMedium)
                Text(row.url, style = MaterialTheme.typography.bodySmall)
                row.expiryNote?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (!row.isActive) {
                        TextButton(onClick = { viewModel.setActivePlaylist(row.id) }) { Text(stringResource(R.string.settings_playlist_make_active)) }
                        TextButton(onClick = { viewModel.toggleExtraActive(row.id) }) { Text(stringResource(R.string.settings_playlist_also_show)) }
                    }
                    TextButton(onClick = { viewModel.toggleHiddenFromLists(row.id) }) { Text(stringResource(R.string.settings_playlist_hide)) }
                    TextButton(onClick = { urlDialog.value = row }) { Text(stringResource(R.string.settings_playlist_edit_url)) }
                    if (!row.isActive) {
                        TextButton(onClick = { viewModel.removePlaylist(row.id) }) { Text(stringResource(R.string.settings_playlist_remove)) }
                    }
                }
            }
        }
        // Once sourceLimitReached is true the add card switches title and no longer acts.
        item {
            InfoCard(
                stringResource(if (state.sourceLimitReached) R.string.settings_playlist_limit_reached else R.string.settings_playlist_add),
                "", onAddPlaylist, enabled = !state.sourceLimitReached,
            )
        }
        item {
            InfoCard(
                stringResource(if (state.isRefreshing) R.string.settings_refreshing else R.string.settings_playlist_refresh),
                state.epgStatus, SettingsAction2(9, viewModel), enabled = !state.isRefreshing,
            )
        }
        item {
            val context = LocalContext.current
            InfoCard(stringResource(R.string.settings_xtream_sign_in), "", OpenXtreamLoginAction(context))
        }
        state.playlistExpiry?.let { expiry ->
            item { Text(stringResource(R.string.settings_account_line, expiry, state.playlistMaxConnections ?: "—")) }
        }
        item {
            InfoCard(stringResource(R.string.settings_logout), "", { viewModel.viewModelScope.launch(block = LogoutAction(viewModel)) }, destructive = true)
        }
    }

    private fun LazyListScope.appearance(state: SettingsUiState, viewModel: HomeViewModel) {
        item { ChoiceRow(stringResource(R.string.settings_backdrop_home), state.homeBackdrop.label) { viewModel.setHomeBackdrop(next(state.homeBackdrop)) } }
        item { ChoiceRow(stringResource(R.string.settings_backdrop_live), state.liveBackdrop.label) { viewModel.setLiveBackdrop(next(state.liveBackdrop)) } }
        item { ChoiceRow(stringResource(R.string.settings_backdrop_guide), state.guideBackdrop.label) { viewModel.setGuideBackdrop(next(state.guideBackdrop)) } }
        item { Text(stringResource(R.string.settings_amoled, state.amoledMode.toString())) }
    }

    private fun LazyListScope.home(state: SettingsUiState, viewModel: HomeViewModel) {
        item { InfoCard(stringResource(R.string.settings_vod_layout, state.vodLayoutStyle.name), "", SettingsAction2(7, viewModel)) }
        item { InfoCard(stringResource(R.string.settings_sort_order, state.contentSortOrder.name), "", SettingsAction2(8, viewModel)) }
        item {
            // The menu's sections, in the order of allSectionKeys, less the hidden ones.
            val visible = allSectionKeys.filter { it !in state.hiddenMenu }.joinToString("  ·  ")
            InfoCard(stringResource(R.string.settings_menu_sections), visible.ifBlank { stringResource(R.string.settings_menu_sections_none) }, {})
        }
    }

    private fun LazyListScope.languages(state: SettingsUiState) {
        item { Text(stringResource(R.string.settings_language, state.language)) }
        item { Text(stringResource(R.string.settings_audio_languages, state.audioLanguages)) }
        item { Text(stringResource(R.string.settings_subtitle_languages, state.subtitleLanguages)) }
    }

    private fun LazyListScope.parental(state: SettingsUiState, viewModel: HomeViewModel, pinMode: MutableState<SettingUpdateMode?>) {
        item {
            ToggleCard(stringResource(R.string.settings_lock_adult_groups), "", state.lockAdultGroups) {
                viewModel.setAdultGroupsLocked(!state.lockAdultGroups)
            }
        }
        item { Text(stringResource(if (state.hasParentCode) R.string.settings_pin_is_set else R.string.settings_pin_none)) }
        if (state.hasParentCode) {
            item { InfoCard(stringResource(R.string.settings_pin_change), "", { pinMode.value = SettingUpdateMode.CHANGE }) }
            item { InfoCard(stringResource(R.string.settings_pin_remove), "", { pinMode.value = SettingUpdateMode.REMOVE }, destructive = true) }
        } else {
            item { InfoCard(stringResource(R.string.settings_pin_set), "", { pinMode.value = SettingUpdateMode.SET_NEW }) }
        }
    }

    private fun LazyListScope.guide(state: SettingsUiState, viewModel: HomeViewModel) {
        item { Text(state.epgStatus) }
        if (state.customEpgUrls.isNotEmpty()) item { Text(stringResource(R.string.settings_guide_sources), style = MaterialTheme.typography.titleMedium) }
        items(state.customEpgUrls) { url ->
            ToggleCard(url, "", url !in state.disabledEpgUrls) { viewModel.toggleGuideSource(url) }
        }
        if (state.epgMappings.isNotEmpty()) item { Text(stringResource(R.string.settings_guide_mappings), style = MaterialTheme.typography.titleMedium) }
        items(state.epgMappings) { entry ->
            Row {
                Text(entry.replace('\t', '→'), modifier = Modifier.weight(1f))
                TextButton(onClick = { viewModel.removeEpgMapping(entry.substringBefore('\t')) }) { Text(stringResource(R.string.settings_remove_mapping)) }
            }
        }
        item {
            InfoCard(stringResource(R.string.settings_clear_guide_logos), "", { viewModel.viewModelScope.launch { ClearGuideLogosAction(viewModel)(this) } }, destructive = true)
        }
    }

    private fun LazyListScope.recording(state: SettingsUiState, viewModel: HomeViewModel, smbDialog: MutableState<Boolean>) {
        item { InfoCard(stringResource(R.string.settings_timeshift_mode, state.timeshiftMode), "", SettingsAction2(10, viewModel)) }
        // The buffer length is hidden for "off" and "catchup".
        if (state.timeshiftMode != "off" && state.timeshiftMode != "catchup") {
            item { InfoCard(stringResource(R.string.settings_timeshift_minutes, state.timeshiftMinutes), "", SettingsAction2(11, viewModel)) }
        }
        if (state.timeshiftDriveAvailable) {
            item { ToggleCard(stringResource(R.string.settings_timeshift_drive), "", state.timeshiftOnDrive, SettingsAction2(12, viewModel)) }
        }
        item { InfoCard(stringResource(R.string.settings_connection_limit, state.connectionLimitMode), "", SettingsAction2(13, viewModel)) }
        item {
            // takeIf keeps only positive limits; 0 shows the provider's own.
            val limit = state.connectionLimitCustom.takeIf { it > 0 }?.toString() ?: stringResource(R.string.settings_connection_limit_provider)
            InfoCard(stringResource(R.string.settings_connection_limit_custom, limit), "", SettingsAction2(14, viewModel))
        }
        item {
            val host = remember(smbDialog.value) { SmbRecordingStorage(viewModel.appPreferences).loadConfig()?.smbUrl }
            InfoCard(stringResource(R.string.settings_smb_share, host ?: stringResource(R.string.settings_smb_none)), "", { smbDialog.value = true })
        }
    }

    private fun LazyListScope.liveTv(state: SettingsUiState, viewModel: HomeViewModel) {
        item { Text(stringResource(R.string.settings_live_ok, state.liveOkAction)) }
        item { Text(stringResource(R.string.settings_live_back, state.liveBackAction)) }
        item { InfoCard(stringResource(R.string.settings_live_right, state.liveRightAction), "", SettingsAction2(0, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_fast_nav), "", state.fastHorizontalNav, SettingsAction2(1, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_smooth_scroll), "", state.smoothFocusScroll, SettingsAction2(2, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_autoplay_trailer), "", state.autoplayTrailer, SettingsAction2(3, viewModel)) }
        // The sound and delay rows show only while trailers play by themselves.
        if (state.autoplayTrailer) {
            item { ToggleCard(stringResource(R.string.settings_trailer_muted), "", state.trailerMuted, SettingsAction2(4, viewModel)) }
            item { InfoCard(stringResource(R.string.settings_trailer_delay, state.trailerDelaySeconds), "", SettingsAction2(5, viewModel)) }
        }
        item { ToggleCard(stringResource(R.string.settings_diagnostics), "", state.diagnosticsEnabled, SettingsAction2(6, viewModel)) }
    }

    private fun LazyListScope.player(state: SettingsUiState, viewModel: HomeViewModel) {
        item { InfoCard(stringResource(R.string.settings_live_engine, state.liveEngine), "", SettingsAction2(16, viewModel)) }
        item { InfoCard(stringResource(R.string.settings_vod_engine, state.vodEngine), "", SettingsAction2(17, viewModel)) }
        item { InfoCard(stringResource(R.string.settings_buffer, state.bufferLevel), "", SettingsAction2(18, viewModel)) }
        item { InfoCard(stringResource(R.string.settings_auto_resync, state.autoResyncMinutes), "", SettingsAction2(19, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_passthrough), "", state.audioPassthrough, SettingsAction2(20, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_frame_rate), "", state.autoFrameRate, SettingsAction2(21, viewModel)) }
        item { InfoCard(stringResource(R.string.settings_downmix, state.stereoDownmix), "", SettingsAction2(22, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_hdr10), "", state.forceHdr10, SettingsAction2(23, viewModel)) }
        item { ToggleCard(stringResource(R.string.settings_auto_mpv), "", state.autoSwitchToMpv, SettingsAction2(24, viewModel)) }
        item {
            var report by remember { mutableStateOf<String?>(null) }
            InfoCard(stringResource(R.string.settings_audio_diagnostics), report.orEmpty(), { report = viewModel.audioDiagnostics().entries.joinToString("\n") { (k, v) -> "$k: $v" } })
        }
    }

    private fun LazyListScope.vpn(state: SettingsUiState, viewModel: HomeViewModel, vpnImport: MutableState<Boolean>) {
        if (state.vpnConfigs.isEmpty()) item { Text(stringResource(R.string.settings_vpn_none)) }
        items(state.vpnConfigs, key = { it.id }) { row ->
            val active = if (row.active) " · " + stringResource(R.string.settings_playlist_active) else ""
            // A blank name shows as the unnamed profile.
            Text("${row.name.ifBlank { stringResource(R.string.settings_vpn_unnamed) }} · ${row.kind} · ${row.endpoint.orEmpty()}$active")
        }
        // Connect imports the active config into the tunnel (validateActiveVpnConfig); its subtitle is the tunnel's state.
        item {
            InfoCard(
                stringResource(if (state.vpnConfigured) R.string.settings_vpn_connect else R.string.settings_vpn_connect_none),
                state.vpnStatus, viewModel::validateActiveVpnConfig, enabled = state.vpnConfigured,
            )
        }
        if (state.vpnConnected) {
            item { InfoCard(stringResource(R.string.settings_vpn_disconnect), stringResource(R.string.settings_vpn_disconnect_summary), viewModel::disconnectVpn) }
        }
        if (state.canImportConfig) {
            item { InfoCard(stringResource(R.string.settings_vpn_import), stringResource(R.string.settings_vpn_import_summary), { vpnImport.value = true }) }
        }
        if (state.vpnConfigured) {
            item { Button(onClick = viewModel::restartVpn) { Text(stringResource(R.string.settings_vpn_restart)) } }
        }
        item { ToggleCard(stringResource(R.string.settings_vpn_auto_connect), "", state.vpnAutoConnect, SettingsAction2(15, viewModel)) }
    }

    private fun LazyListScope.about(viewModel: HomeViewModel) {
        item { Button(onClick = viewModel::sendDiagnostics) { Text(stringResource(R.string.settings_send_diagnostics)) } }
        // No file declares a licences screen: the card stays without an action.
        item { InfoCard(stringResource(R.string.settings_licenses), stringResource(R.string.settings_licenses_none), {}, enabled = false) }
    }

    private fun LazyListScope.keyRow(header: Int, name: String, value: String?, key: SettingKey, dialog: MutableState<SettingKey?>) {
        if (header != 0) item { Text(stringResource(header), style = MaterialTheme.typography.titleMedium) }
        item {
            val shown = if (value.isNullOrBlank()) stringResource(R.string.settings_api_key_none) else stringResource(R.string.settings_api_key_set)
            InfoCard(stringResource(R.string.settings_api_key, name, shown), "", { dialog.value = key })
        }
    }

    /** The provider card's key entry: saved through [HomeViewModel.saveApiKey]. */
    @Composable
    private fun ApiKeyDialog(key: SettingKey, viewModel: HomeViewModel, dialog: MutableState<SettingKey?>) {
        var text by remember(key) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { dialog.value = null },
            title = { Text(key.name) },
            text = { OutlinedTextField(value = text, onValueChange = { text = it }, minLines = 4) },
            confirmButton = { TextButton(onClick = { viewModel.saveApiKey(key, text.trim()); dialog.value = null }) { Text(stringResource(R.string.settings_save)) } },
            dismissButton = { TextButton(onClick = { dialog.value = null }) { Text(stringResource(R.string.settings_cancel)) } },
        )
    }

    /** A stored playlist's address, edited in the first commit's URL dialog ([app.settings.SettingsScreen]) and stored by [HomeViewModel.updatePlaylistUrl]. */
    @Composable
    private fun PlaylistUrlDialog(row: PlaylistRow, viewModel: HomeViewModel, dialog: MutableState<PlaylistRow?>) {
        val url = remember(row.id) { mutableStateOf(row.url) }
        val submitted = remember(row.id) { mutableStateOf(row.url) }
        val focus = remember { FocusRequester() }
        val next = remember { FocusRequester() }
        Dialog(onDismissRequest = { dialog.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            app.settings.SettingsScreen(
                row, focus, next, url, submitted,
                onUrlChange = { viewModel.updatePlaylistUrl(row.id, it.trim()); dialog.value = null },
                onCancel = { dialog.value = null },
                // Confirm stores the text currently in the field; a blank field stores nothing, as Save is disabled then.
                onConfirm = { url.value.trim().takeIf { it.isNotEmpty() }?.let { viewModel.updatePlaylistUrl(row.id, it) }; dialog.value = null },
            )
        }
    }

    /** The VPN config import: the pasted text goes through [ImportConfigCoroutine] (the OpenVPN app, else the stored list). */
    @Composable
    private fun VpnImportDialog(viewModel: HomeViewModel, open: MutableState<Boolean>) {
        var text by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { open.value = false },
            title = { Text(stringResource(R.string.settings_vpn_import)) },
            text = { OutlinedTextField(value = text, onValueChange = { text = it }, minLines = 4) },
            confirmButton = {
                TextButton(onClick = {
                    val config = text
                    viewModel.viewModelScope.launch { ImportConfigCoroutine(viewModel, config).execute() }
                    open.value = false
                }) { Text(stringResource(R.string.settings_vpn_import_action)) }
            },
            dismissButton = { TextButton(onClick = { open.value = false }) { Text(stringResource(R.string.settings_cancel)) } },
        )
    }

    /** The parent PIN entry on [HomeViewModel.applyParentPin]; a wrong PIN keeps the dialog with its error. */
    @Composable
    private fun PinDialog(mode: SettingUpdateMode, viewModel: HomeViewModel, pinMode: MutableState<SettingUpdateMode?>) {
        var text by remember(mode) { mutableStateOf("") }
        var error by remember(mode) { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { pinMode.value = null },
            title = { Text(stringResource(if (mode.flag) R.string.settings_pin_enter_new else R.string.settings_pin_enter_current)) },
            text = {
                Column {
                    OutlinedTextField(value = text, onValueChange = { text = it }, singleLine = true)
                    if (error) Text(stringResource(R.string.settings_pin_wrong), color = MaterialTheme.colorScheme.error)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val (accepted, nextMode) = viewModel.applyParentPin(text, mode)
                    error = !accepted
                    if (accepted) pinMode.value = nextMode
                }) { Text(stringResource(R.string.settings_ok)) }
            },
            dismissButton = { TextButton(onClick = { pinMode.value = null }) { Text(stringResource(R.string.settings_cancel)) } },
        )
    }

    /** The SMB share of recordings ([RecordingSettingsScreen]); saved under the keys [SmbRecordingStorage] reads. */
    @Composable
    private fun SmbDialog(viewModel: HomeViewModel, open: MutableState<Boolean>) {
        val storage = remember { SmbRecordingStorage(viewModel.appPreferences) }
        val saved = remember { storage.loadConfig() }
        val server = remember { mutableStateOf(saved?.host.orEmpty()) }
        val share = remember { mutableStateOf(saved?.share.orEmpty()) }
        val path = remember { mutableStateOf(saved?.folder.orEmpty()) }
        val user = remember { mutableStateOf(saved?.user.orEmpty()) }
        val password = remember { mutableStateOf(saved?.password.orEmpty()) }
        val ime = remember { mutableStateOf("") }
        val summary = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val config = SmbShareConfig(server.value.trim(), share.value.trim(), path.value.trim(), user.value, password.value, saved?.domain.orEmpty())
        val focus = remember { List(6) { FocusRequester() } }
        Dialog(onDismissRequest = { open.value = false }) {
            RecordingSettingsScreen(
                focus[0], focus[1], focus[2], focus[3], focus[4], focus[5], summary.value,
                server, ime, share, path, user, password,
                enabled = config.host.isNotEmpty() && config.share.isNotEmpty(), checked = true,
                onSave = { smb ->
                    viewModel.appPreferences.profilePrefs.edit {
                        putString("recording_smb_host", smb.host)
                        putString("recording_smb_share", smb.share)
                        putString("recording_smb_folder", smb.folder)
                        putString("recording_smb_user", smb.user)
                        putString("recording_smb_password", smb.password)
                        putString("recording_smb_domain", smb.domain)
                    }
                    summary.value = smb.smbUrl
                },
                config = config,
                onPermission = { smb ->
                    scope.launch {
                        summary.value = withContext(Dispatchers.IO) { runCatching { storage.connect(smb).close(); smb.smbUrl }.getOrElse { it.message ?: it.toString() } }
                    }
                },
                savedConfig = saved,
                // The saved share's files, or why it can't be reached (listFiles alone gives nothing on a failure).
                onScan = {
                    scope.launch {
                        summary.value = withContext(Dispatchers.IO) {
                            runCatching { storage.connect(storage.loadConfig()!!).close(); storage.listFiles() }.fold(
                                { context.getString(R.string.recording_smb_scan_found, it.size, it.joinToString { file -> file.name }) },
                                { context.getString(R.string.recording_smb_scan_unreachable, it.message ?: it.toString()) },
                            )
                        }
                    }
                },
                onOpenStorageSettings = { open.value = false },
            )()
        }
    }

    /** The add-on section (`AddonSection`): install from an address, the installed add-ons with their switches. */
    @Composable
    fun AddonSection(addons: AddonListViewModel = viewModel()) {
        val list by addons.addons.collectAsState()
        val message by addons.state.collectAsState()
        var address by remember { mutableStateOf("") }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row {
                OutlinedTextField(
                    value = address, onValueChange = { address = it }, singleLine = true,
                    label = { Text(stringResource(R.string.settings_addon_address)) }, modifier = Modifier.weight(1f),
                )
                Button(onClick = { val key = address.trim(); addons.viewModelScope.launch { LoadAddonMessageAction(addons, key)(this) } }) {
                    Text(stringResource(R.string.settings_addon_install))
                }
            }
            message?.let { Text(it) }
            list.forEach { addon ->
                Row {
                    val status = stringResource(if (addon.enabled) R.string.settings_addon_enabled else R.string.settings_addon_disabled)
                    Text("${addon.name} · $status", modifier = Modifier.weight(1f))
                    TextButton(onClick = AddonActionFunction(addons, addon, 0)) { Text(stringResource(R.string.settings_addon_toggle)) }
                    TextButton(onClick = AddonActionFunction(addons, addon, 1)) { Text(stringResource(R.string.settings_addon_delete)) }
                }
            }
        }
    }

    /** The backdrop after [current] in the theme's list, wrapping to the first. */
    private fun next(current: BackdropOption): BackdropOption {
        val options = ThemeDefaults.getBackdropOptions()
        return options[(options.indexOfFirst { it.key == current.key } + 1) % options.size]
    }

    @Composable
    private fun ChoiceRow(label: String, value: String, onClick: () -> Unit) {
        Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp)) {
            Text(label, modifier = Modifier.weight(1f))
            Text(value)
        }
    }
}
