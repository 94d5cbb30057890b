/*
 * Removes a saved VPN config: disconnects, deletes it, refreshes state, shows a confirmation, then
 * syncs.
 */
package app.settings

import kotlinx.coroutines.flow.update

internal suspend fun HomeViewModel.runRemoveItem(itemId: String) {
    vpnController.disconnect()
    vpnConfigStore.removeConfig(itemId)
    refreshVpnState()
    _uiState.update { it.copy(paymentMessage = appContext.getString(R.string.vpn_removed_msg)) }
    vpnSync.sync()
}
