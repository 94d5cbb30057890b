/*
 * Runs one of several settings actions, with the action fixed by caseIndex when the object is
 * built. Each action reads either a PlayerSettingsState or a flag from stateHolder, writes
 * preferences when needed, then updates the view model's state flow. stateHolder must hold the
 * type its branch casts to, or a ClassCastException is thrown.
 */
package app.settings3

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GuideToggleAction(
    private val viewModel: PlayerSettingsViewModel,
    private val stateHolder: MutableState<Any?>,
    private val caseIndex: Int,
) : () -> Unit {

    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val h = viewModel
                // The holder is set to false before the reload, so it is already cleared when
                // reload runs.
                stateHolder.value = false
                h.reload()
            }
            1 -> {
                val h = viewModel
                // The new value is the opposite of the state held in stateHolder, not of the view
                // model's current state.
                val e = !(stateHolder.value as PlayerSettingsState).askProfileOnStartup
                // This flag goes straight to devicePrefs instead of through the two-file store.
                val devicePrefs = h.prefs.devicePrefs
                val editor = devicePrefs.edit()
                editor.putBoolean("device_ask_profile_on_startup", e)
                editor.apply()
                h.state.update {
                    it.copy(askProfileOnStartup = e)
                }
            }
            2 -> {
                val h = viewModel
                stateHolder.value = false
                h.viewModelScope.launch { h.confirmDialogAction() }
            }
            3 -> {
                val h = viewModel
                val info = (stateHolder.value as PlayerSettingsState).downloadInfo
                val state = h.state
                // The held snapshot only decides which path runs; the download uses the info from
                // the view model's current state, and nothing starts once a download has been
                // cancelled.
                if (info != null) {
                    val ready = state.value.downloadInfo
                    if (ready != null && !state.value.downloadCancelled) {
                        h.viewModelScope.launch { h.startDownload(ready) }
                    }
                } else if (!state.value.isLoadingDownloadInfo && !state.value.downloadCancelled) {
                    h.viewModelScope.launch { h.loadDownloadInfo() }
                }
            }
            4 -> {
                val h = viewModel
                val e = !(stateHolder.value as PlayerSettingsState).sportsEnabled
                val store = h.prefs.store
                // A key is written through the editor of the preferences file that holds it
                val primary = store.primary
                val editor = primary.edit()
                val secondary = store.secondary
                // When both files are the same object one editor is shared and applied once.
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                (if (store.prefsFor("sports_enabled") === primary) editor else secondaryEditor)
                    .putBoolean("sports_enabled", e)
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                h.state.update {
                    it.copy(sportsEnabled = e)
                }
            }
            else -> {
                val h = viewModel
                val regions = AppPreferences.SPORTS_REGIONS
                val currentIndex = regions.indexOf((stateHolder.value as PlayerSettingsState).sportsRegion)
                // Cycle to the next region, wrapping around at the end
                val nextIndex = (currentIndex + 1).mod(regions.size)
                val nextRegion = regions[nextIndex]
                val store = h.prefs.store
                val primary = store.primary
                val editor = primary.edit()
                val secondary = store.secondary
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                (if (store.prefsFor("sports_region") === primary) editor else secondaryEditor)
                    .putString("sports_region", nextRegion)
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                // The guide is refreshed after the new region has been written.
                h.guideRefresher.refresh()
                h.state.update {
                    it.copy(sportsRegion = nextRegion)
                }
            }
        }
    }
}
