/*
 * Pushes every stored VPN config, with the active config's id, to the backend for this device,
 * then records the push time under vpn_synced_at. Any exception ends run() silently.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.RemoteVpnConfigDto
import com.brivetor.app.data.remote.dto.VpnPushRequest

class VpnSyncAction(private val vpnRepo: VpnConfigRepository) {
    suspend fun run() {
        runCatching {
            // A blank device id is sent as "panel".
            val panelId = vpnRepo.devicePairingRepository.deviceId().ifBlank { "panel" } ?: return
            val configStore = vpnRepo.store
            val now = System.currentTimeMillis()
            val all = configStore.configs.value.map {
                // The protocol is sent as its enum name in lower case.
                RemoteVpnConfigDto(
                    id = it.id,
                    regionLabel = it.regionLabel, regionCode = it.regionCode, protocol = it.protocol.name.lowercase(),
                    configText = it.configText, updatedAt = it.updatedAt
                )
            }
            // The active id is null when activeConfig() returns null.
            vpnRepo.api.pushVpn(VpnPushRequest(panelId, all, configStore.activeConfig()?.id, now))
            val pp = vpnRepo.appPreferences.profilePrefs
            // Write through the editor of whichever store owns the key, then apply both editors.
            val write = pp.devicePrefs.edit()
            val deviceWrite = if (pp.secondaryPrefs === pp.devicePrefs) write else pp.secondaryPrefs.edit()
            val primaryWrite = if (pp.prefsFor("vpn_synced_at") === pp.devicePrefs) write else deviceWrite
            // Stored only after pushVpn returns without throwing.
            primaryWrite.putLong("vpn_synced_at", now)
            write.apply()
            if (deviceWrite !== write) deviceWrite.apply()
        }
    }
}
