/*
 * Chooses between a WireGuard tunnel and the OpenVPN app for a given configuration text, and
 * exposes one state flow for whichever was chosen. import inspects the text, records the kind in
 * active, and then hands the config to the matching backend or reports a failed state itself. Two
 * collectors started on the app scope copy each backend's state into the merged flow, but only
 * while that backend is active. For that reason active is set before a backend is started.
 */
package app.tunnel

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brivetor.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class VpnManager internal constructor(
    private val wireGuard: TunnelManager,
    internal val openVpn: OpenVpnController,
    appScope: CoroutineScope,
) : VpnBackend {
    /**
     * Also written directly for failures that no backend reports, and reset by disconnect.
     */
    private val mergedState = MutableStateFlow<InternalState>(DisconnectedState)
    override val state: StateFlow<InternalState> = mergedState.asStateFlow()
    @Volatile
    private var active: VpnKind = VpnKind.UNKNOWN

    init {
        appScope.launch {
            wireGuard.state.collect { value ->
                if (active == VpnKind.WIREGUARD) mergedState.value = value
            }
        }
        appScope.launch {
            openVpn.state.collect { value ->
                if (active == VpnKind.OPENVPN) mergedState.value = value
            }
        }
    }

    /**
     * An OpenVPN-only config is refused early while isPrepared reports that permission is still
     * pending. The failure is pushed into the controller's own flow with active set to OPENVPN, so
     * the collector forwards it to state. Any other config goes through import.
     */
    suspend fun importAndConnect(config: String) {
        if (!config.isWireGuardConfig() && config.isOpenVpnConfig() && openVpn.isPrepared()) {
            active = VpnKind.OPENVPN
            openVpn.statusFlow.value =
                FailedState(openVpn.context.getString(R.string.openvpn_permission_required))
            return
        }
        import(config)
    }

    override fun isOpenVpnInstalled(): Boolean = openVpn.isInstalled()

    override fun openStoreIntent(): Intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=de.blinkt.openvpn"),
    )

    override fun refresh() {
        wireGuard.refresh()
    }

    /**
     * Statistics come only from the WireGuard backend; with OpenVPN or no selection there is
     * nothing to report.
     */
    override fun profile(): Statistics? = when (active) {
        VpnKind.WIREGUARD -> wireGuard.getStatistics()
        VpnKind.OPENVPN, VpnKind.UNKNOWN -> null
    }

    override fun permissionIntent(context: Context, config: String): Intent? =
        if (config.isWireGuardConfig()) wireGuard.prepareVpn(context, config) else null

    /**
     * Both backends are stopped regardless of active, so a tunnel left from an earlier kind is
     * also torn down.
     */
    override suspend fun disconnect() {
        wireGuard.stopTunnel()
        openVpn.stopVpn()
        mergedState.value = DisconnectedState
    }

    private fun String.isWireGuardConfig(): Boolean {
        return contains("[Interface]", ignoreCase = true) &&
            contains("PrivateKey", ignoreCase = true)
    }

    private fun String.isOpenVpnConfig(): Boolean {
        // Matches any line that starts, after optional spaces, with client, remote, dev tun or
        // proto, for example "proto udp".
        return Pattern.compile("(?m)^\\s*(client|remote|dev\\s+tun|proto)\\b").matcher(this).find()
    }

    override suspend fun import(config: String): Result<Unit> {
        // WireGuard detection takes precedence: a file containing both [Interface] and PrivateKey
        // counts as WireGuard even if it also has lines the OpenVPN pattern matches.
        val isWireGuard = config.contains("[Interface]", ignoreCase = true) &&
            config.contains("PrivateKey", ignoreCase = true)
        val isOpenVpn = Pattern.compile("(?m)^\\s*(client|remote|dev\\s+tun|proto)\\b").matcher(config).find()
        active = when {
            isWireGuard -> VpnKind.WIREGUARD
            isOpenVpn -> VpnKind.OPENVPN
            else -> VpnKind.UNKNOWN
        }

        return when (active) {
            VpnKind.WIREGUARD -> wireGuard.startTunnel(config)
            VpnKind.OPENVPN -> {
                if (openVpn.isInstalled()) {
                    openVpn.startVpn(config)
                } else {
                    // With the app missing, the controller never emits for this attempt, so the
                    // failure is written to the merged flow directly.
                    mergedState.value = FailedState("OpenVPN for Android is needed for this configuration.")
                    Result.failure(IllegalStateException("OpenVPN for Android is needed for this configuration."))
                }
            }
            VpnKind.UNKNOWN -> {
                mergedState.value = FailedState("That file is not a VPN configuration.")
                Result.failure(IllegalStateException("That file is not a VPN configuration."))
            }
        }
    }
}
