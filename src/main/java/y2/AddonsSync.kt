/*
 * Uploads every locally stored addon to the remote API as one request, then saves the sync time
 * under "addons_synced_at". Any exception from reading, mapping or pushing is swallowed by
 * runCatching, so the time is saved only after a successful push.
 */
package y2

import com.brivetor.app.data.remote.dto.AddonsPushRequest
import com.brivetor.app.data.remote.dto.RemoteAddonDto

suspend fun DevicePairingManager.syncAddons() {
    runCatching {
        // With no stored device id, the request is sent under "panel" instead of being skipped.
        val deviceId = DevicePairingManager.readDeviceId(this) ?: "panel"
        // The same value is sent as syncedAt and stored afterwards, so both match.
        val now = System.currentTimeMillis()
        remoteApi.pushAddons(
            AddonsPushRequest(
                deviceId = deviceId,
                addons = addonDao.getAllAddons().map { addon ->
                    RemoteAddonDto(
                        manifestUrl = addon.manifestUrl,
                        baseUrl = addon.baseUrl,
                        id = addon.addonId,
                        name = addon.name,
                        description = addon.description,
                        currentVersion = addon.version,
                        types = addon.types,
                        catalogs = addon.catalogs,
                        enabled = addon.enabled,
                        position = addon.position,
                        addedAtMillis = addon.addedAtMillis
                    )
                },
                syncedAt = now
            )
        )
        settings.preferences.putLong("addons_synced_at", now)
    }
}
