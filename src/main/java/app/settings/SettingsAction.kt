/*
 * Runs one of several settings actions chosen by kind, reading the current SettingsUiState from
 * uiState and writing changes to preferences and the view model's state flow. Long-running work is
 * launched in viewModelScope, so invoke returns at once.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsAction(
    val viewModel: HomeViewModel,
    val uiState: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (this.kind) {
            0 -> {
                // openPlaylistManager
                (uiState as MutableState<Boolean>).value = false
                viewModel.openPlaylistManager()
            }
            1 -> {
                // toggleAskProfileOnStartup
                val enabled = !(uiState.value as SettingsUiState).askProfileOnStartup
                // This setting is written to devicePrefs, not to the split store used by the
                // sports branches.
                val editor = viewModel.appPreferences.devicePrefs.edit()
                editor.putBoolean("device_ask_profile_on_startup", enabled)
                editor.apply()
                viewModel.state.update { it.copy(askProfileOnStartup = enabled) }
            }
            2 -> {
                (uiState as MutableState<Boolean>).value = false
                viewModel.viewModelScope.launch { confirmActionCoroutine(viewModel) }
            }
            3 -> {
                // installAvailableUpdate, or check for one while none is known
                val update = (uiState.value as SettingsUiState).availableUpdate
                val state = viewModel.state
                // The snapshot decides between install and check, but the download uses the flow's
                // current update, and nothing starts while a download or check is already running.
                if (update != null) {
                    val current = state.value.availableUpdate
                    if (current != null && !state.value.isDownloading) {
                        viewModel.viewModelScope.launch { downloadInstallCoroutine(viewModel, current) }
                    }
                } else if (!state.value.isCheckingUpdate && !state.value.isDownloading) {
                    viewModel.viewModelScope.launch { checkForUpdateCoroutine(viewModel) }
                }
            }
            4 -> {
                // toggle sports
                val enabled = !(uiState.value as SettingsUiState).sportsEnabled
                val store = viewModel.appPreferences.store
                val primary = store.primary
                val editor = primary.edit()
                val secondary = store.secondary
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                // the key is written to the preferences file that owns it
                (if (store.prefsFor("sports_enabled") === primary) editor else secondaryEditor).putBoolean("sports_enabled", enabled)
                // apply is called once on each distinct editor, since a shared editor covers both
                // files.
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                viewModel.state.update { it.copy(sportsEnabled = enabled) }
            }
            else -> {
                // cycle to the next sports region
                val regions = AppPreferences.SPORTS_REGIONS
                // A region not in the list gives index -1, so cycling starts at the first region;
                // with three regions the last wraps to index 0.
                val region = regions[(regions.indexOf((uiState.value as SettingsUiState).sportsRegion) + 1).mod(regions.size)]
                val store = viewModel.appPreferences.store
                val primary = store.primary
                val editor = primary.edit()
                val secondary = store.secondary
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                (if (store.prefsFor("sports_region") === primary) editor else secondaryEditor).putString("sports_region", region)
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                // The refresh is requested after the new region is stored and before state
                // reflects it.
                viewModel.sportsRepository.refresh()
                viewModel.state.update { it.copy(sportsRegion = region) }
            }
        }
    }
}
