/*
 * Each instance handles one settings callback: kind picks a branch that casts the untyped input to
 * the expected type and updates app preferences. The branch then mirrors the stored value into UI
 * state, and some branches launch a follow-up coroutine on the view model scope. Every branch
 * returns Unit, and an input of the wrong type throws at the cast.
 */
package app.settings

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.collections.ListUtils
import app.result.IntentResult
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Callbacks of the settings screen; [kind] selects which action this instance performs
 * on the view model and its UI state.
 */
class ViewModelAction(
    private val viewModel: HomeViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            // A row without a url is ignored. The toggle inverts the row's state, so an enabled
            // row gets its url added to the playlist's disabled set.
            0 -> { val newSet = input as GuideSourceRow; val url = newSet.url ?: return Unit
                val enable = !newSet.enabled
                val pid = viewModel.playlistId
                val disabled = viewModel.appPreferences.getDisabledEpgUrls(pid)
                val newDisabled = if (enable) disabled - url else disabled + url
                viewModel.appPreferences.setDisabledEpgUrls(pid, newDisabled)
                // Reads the set back from preferences instead of using newDisabled, so UI state
                // shows what was actually stored.
                viewModel.uiState.update { it.copy(disabledEpgUrls = viewModel.appPreferences.getDisabledEpgUrls(pid)) }
                viewModel.viewModelScope.launch(SetAddonEnabledAction(enable, viewModel, url)); return Unit
            }
            1 -> { val url = input as String; val pid = viewModel.playlistId
                val newList = ListUtils.withItem(url, viewModel.appPreferences.getEmptyList(pid))
                viewModel.appPreferences.setEpgLinkReportList(pid, newList)
                viewModel.uiState.update { it.copy(epgLinkReportList = viewModel.appPreferences.getEmptyList(pid)) }
                viewModel.epgRepository.refreshEpg(pid, url); return Unit
            }
            2 -> { val url = input as String; val pid = viewModel.playlistId
                // Drops every entry equal to url before the list is written back.
                val newList = viewModel.appPreferences.getEmptyList(pid).filter { it != url }
                viewModel.appPreferences.setEpgLinkReportList(pid, newList)
                viewModel.removeRecentItem(url)
                viewModel.uiState.update { it.copy(epgLinkReportList = viewModel.appPreferences.getEmptyList(pid), epgLinkReport = viewModel.appPreferences.getEpgLinkReport(pid)) }
                viewModel.viewModelScope.launch(AddonSaveTask(viewModel, url)); return Unit
            }
            3 -> { val status = input as String
                // Shows a fixed string resource as the test status at once, then
                // StatusUpdateAction runs with the input.
                viewModel.uiState.update { it.copy(tmdbTestStatus = viewModel.appContext.getString(2131624238)) }
                viewModel.viewModelScope.launch(StatusUpdateAction(viewModel, status)); return Unit
            }
            4 -> { val result = input as IntentResult
                // Any other result code leaves the VPN profile unloaded.
                if (result.resultCode == Activity.RESULT_OK) viewModel.loadVpnProfile()
            return Unit
            }
            5 -> { val sport = input as String; val current = viewModel.appPreferences.getSportsFollowed()
                // Toggles membership: a followed sport is removed and any other sport is added.
                val newList = if (sport in current) ListUtils.withoutItem(current, sport) else ListUtils.withItem(sport, current)
                // When the resulting list is empty, nothing is saved, refreshed or shown.
                if (newList.isNotEmpty()) { viewModel.appPreferences.setSportsFollowed(newList); viewModel.sportsRepository.refresh()
                    viewModel.uiState.update { it.copy(sportsFollowed = newList) } }
            return Unit
            }
            6 -> { val newValue = input as Boolean
                viewModel.uiState.update { it.copy(
                    vpnImportStatus = viewModel.appContext.getString(if (newValue) R.string.settings_vpn_auto_connect_enabled_status else R.string.settings_vpn_auto_connect_disabled_status)) }
            return Unit
            }
            else -> {
                (input as Int).let { color -> viewModel.uiState.update { it.copy(timetableColor = color) } }
            return Unit
            }
        }
    }
}
