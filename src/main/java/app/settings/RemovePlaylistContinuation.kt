/*
 * Deletes the config whose id equals playlistId from the VPN config store. It then refreshes the
 * view model's VPN state, posts a removal status message and signals the event channel.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class RemovePlaylistContinuation(
    private val viewModel: HomeViewModel,
    private val playlistId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val configRepository = viewModel.vpnConfigStore
        val active = configRepository.activeConfig()
        // vpnSync runs while the config is still stored, before the filtered list is saved.
        if (playlistId == active?.id) {
            viewModel.vpnSync.invoke()
        }
        configRepository.saveAll(configRepository.configs.value.filter { it.id != playlistId })
        val preferences = configRepository.preferences
        // Checks the raw preference rather than activeConfig(). On a match, the active id moves to
        // the first id left in configs.value, or to null when that list is empty.
        if (preferences.prefs.getString("vpn_active_id", null) == playlistId) {
            preferences.setVpnActiveId(configRepository.configs.value.firstOrNull()?.id)
        }
        viewModel.refreshVpnState()
        viewModel.uiState.update {
            it.copy(status = viewModel.appContext.getString(R.string.settings_playlist_removed))
        }
        viewModel.eventChannel.signal()
    }
}
