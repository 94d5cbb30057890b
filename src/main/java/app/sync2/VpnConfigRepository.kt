/*
 * Holds the dependencies for VPN configuration sync and turns remote config records into stored
 * entries. toVpnConfig resolves the VPN kind from the declared kind or, failing that, from the
 * config text. startSync launches one background refresh in the app scope and uses the syncStarted
 * flag to refuse a second launch until the first one finishes.
 */
package app.sync2

import app.core.AppPreferences
import app.network2.DeviceApi
import app.tunnel.ConfigEntry
import app.tunnel.ConfigRepository
import app.tunnel.VpnKind
import com.brivetor.app.data.remote.dto.RemoteVpnConfigDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class VpnConfigRepository internal constructor(
    internal val store: ConfigRepository,
    internal val api: DeviceApi,
    internal val appPreferences: AppPreferences,
    internal val devicePairingRepository: DevicePairingRepository,
    /** Scope the background sync is launched in. */
    private val appScope: CoroutineScope,
) {
    internal fun RemoteVpnConfigDto.toVpnConfig(): ConfigEntry {
        val kind = when {
            // Declared kinds match only in exact lower case, so "WireGuard" falls through to
            // sniffing.
            this.kind == "wireguard" -> VpnKind.WIREGUARD
            this.kind == "openvpn" -> VpnKind.OPENVPN
            // Unrecognised kind: sniff the config text itself.
            config.contains("[Interface]", ignoreCase = true) &&
                config.contains("PrivateKey", ignoreCase = true) -> VpnKind.WIREGUARD
            // Matches any line that begins, after optional spaces, with client, remote, proto or
            // dev tun, such as "proto udp".
            Pattern.compile("(?m)^\\s*(client|remote|dev\\s+tun|proto)\\b").matcher(config).find() -> VpnKind.OPENVPN
            else -> VpnKind.UNKNOWN
        }
        return ConfigEntry(id, name, config, kind, endpoint, addedAtMillis)
    }

    /** Launches the background sync unless one is still running. */
    fun startSync() {
        if (syncStarted) return
        syncStarted = true
        appScope.launch {
            // finally clears the flag even when the refresh throws or is cancelled, so a later
            // startSync can launch again.
            try { BackgroundRefreshCoroutine(this@VpnConfigRepository).invoke() } finally { syncStarted = false }
        }
    }

    @Volatile internal var syncStarted: Boolean = false

}
