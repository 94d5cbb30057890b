package app.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.BackdropOption
import app.theme.ThemeDefaults
import com.brivetor.app.R

/** The settings screen that the navigation graph routes to, drawn from [HomeViewModel]'s state. */
object SettingsScreens {
    @Composable
    fun SettingsScreen(
        onTraktClick: () -> Unit,
        onBackClick: () -> Unit,
        viewModel: HomeViewModel = viewModel(),
    ) {
        val state by viewModel.uiState.collectAsState()
        BackHandler(onBack = onBackClick)
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.headlineMedium) }
            item { SectionTitle(stringResource(R.string.settings_section_playlists)) }
            items(state.playlists, key = { it.id }) { row ->
                Column {
                    val active = if (row.isActive) " · " + stringResource(R.string.settings_playlist_active) else ""
                    Text("${row.name} · ${row.typeLabel}$active", style = MaterialTheme.typography.titleMedium)
                    Text(row.url, style = MaterialTheme.typography.bodySmall)
                }
            }
            item { SectionTitle(stringResource(R.string.settings_section_guide)) }
            item { Text(state.epgStatus) }
            item { SectionTitle(stringResource(R.string.settings_section_appearance)) }
            item { ChoiceRow(stringResource(R.string.settings_backdrop_home), state.homeBackdrop.label) { viewModel.setHomeBackdrop(next(state.homeBackdrop)) } }
            item { ChoiceRow(stringResource(R.string.settings_backdrop_live), state.liveBackdrop.label) { viewModel.setLiveBackdrop(next(state.liveBackdrop)) } }
            item { ChoiceRow(stringResource(R.string.settings_backdrop_guide), state.guideBackdrop.label) { viewModel.setGuideBackdrop(next(state.guideBackdrop)) } }
            item { SectionTitle(stringResource(R.string.settings_section_parental)) }
            item {
                SwitchRow(stringResource(R.string.settings_lock_adult_groups), state.lockAdultGroups) {
                    viewModel.setAdultGroupsLocked(it)
                }
            }
            item { SectionTitle(stringResource(R.string.settings_section_vpn)) }
            if (state.vpnConfigs.isEmpty()) {
                item { Text(stringResource(R.string.settings_vpn_none)) }
            }
            items(state.vpnConfigs, key = { it.id }) { row ->
                val active = if (row.active) " · " + stringResource(R.string.settings_playlist_active) else ""
                Text("${row.name} · ${row.kind} · ${row.endpoint.orEmpty()}$active")
            }
            if (state.vpnConfigured) {
                item { Button(onClick = viewModel::restartVpn) { Text(stringResource(R.string.settings_vpn_restart)) } }
            }
            item { SectionTitle(stringResource(R.string.settings_section_account)) }
            item { Button(onClick = onTraktClick) { Text(stringResource(R.string.settings_trakt)) } }
            item { Button(onClick = viewModel::sendDiagnostics) { Text(stringResource(R.string.settings_send_diagnostics)) } }
            item { Button(onClick = viewModel::checkForUpdates) { Text(stringResource(R.string.settings_check_updates)) } }
            state.updateMessage?.let { message -> item { Text(message) } }
            state.statusMessage?.let { message -> item { Text(message) } }
        }
    }

    @Composable
    private fun SectionTitle(text: String) {
        Text(text, modifier = Modifier.padding(top = 16.dp), style = MaterialTheme.typography.titleLarge)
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

    @Composable
    private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(label, modifier = Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = onChange)
        }
    }
}
