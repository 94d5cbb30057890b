/*
 * Imports VPN config text after sniffing whether it looks like WireGuard or OpenVPN. An OpenVPN
 * config is handed off as an intent over the view model's event channel when the controller's
 * OpenVPN helper yields one. Every other case falls through to the view model's importConfig,
 * including a controller that is not a VpnManager.
 */
package app.settings

import app.tunnel.VpnKind
import app.tunnel.VpnManager
import java.util.regex.Pattern

class ImportConfigCoroutine(
    private val viewModel: HomeViewModel,
    private val configText: String
) {

    suspend fun execute() {
            val vpnController = (viewModel.vpnController as? VpnManager)
            if (vpnController != null) {
                val hasInterfaceSection = configText.contains("[Interface]", ignoreCase = true)
                val vpnKind = when {
                    hasInterfaceSection && configText.contains("PrivateKey", ignoreCase = true) -> VpnKind.WIREGUARD
                    // Matches, at the start of any line after optional whitespace, the words
                    // client, remote or proto, or dev followed by tun, for example "proto udp".
                    Pattern.compile("(?m)^\\s*(client|remote|dev\\s+tun|proto)\\b").matcher(configText).find() -> VpnKind.OPENVPN
                    else -> VpnKind.UNKNOWN
                }
                if (vpnKind == VpnKind.OPENVPN) {
                    // Hand the config to the OpenVPN app when one of its intents is available
                    val autoImportIntent = vpnController.openVpn.prepare()
                    if (autoImportIntent != null) {
                        viewModel.eventChannel.send(autoImportIntent)
                        return
                    }
                    // If neither intent is available, execution falls through to importConfig
                    // below.
                    val fallbackIntent = vpnController.openVpn.prepareVpnService()
                    if (fallbackIntent != null) {
                        viewModel.eventChannel.send(fallbackIntent)
                        return
                    }
                }
            }
            viewModel.importConfig(configText)
        }

}
