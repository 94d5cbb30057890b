/*
 * Pulls the backend's add-on list for this device and merges it into the local add-on table,
 * matching rows by manifest URL and deleting local rows the response omits. A timestamp in profile
 * preferences gates the merge: it runs only for a newer response, and the stamp advances only
 * after all writes. isPaired is true only while the merge runs. runCatching absorbs any exception,
 * including one from the network call.
 */
package app.sync2

import app.core.AppPreferences
import com.brivetor.app.data.local.entity.AddonEntity

internal class AddonSyncJob(private val repository: DevicePairingManager) {

    /* Mirrors the server's add-on list into the local table, upserted by
     * `manifestUrl`. Failures are swallowed. */

    suspend fun run() {
        runCatching {
            val deviceId = repository.readDeviceId() ?: "panel"
            // Active DNS id, sent along with the device id.
            val dnsId = repository.appPreferences.devicePrefs
                .getString("active_dns_id", "lume") ?: "lume"
            val response = repository.api.getAddons(deviceId, dnsId)

            // Newer than what we already merged?
            val syncedAt = AppPreferences.readLongSafe(
                "addons_synced_at", 0L, repository.appPreferences.profilePrefs
            )
            // Equal stamps also skip: a response stamped 1000 with 1000 stored returns here,
            // before isPaired or the table is touched.
            if (response.updatedAtMillis <= syncedAt) return

            repository.isPaired = true
            try {
                @Suppress("UNCHECKED_CAST")
                val localByUrl = (repository.addonDao.getAllAddonsSync() as List<AddonEntity>).associateBy { it.manifestUrl }

                // A matched row keeps its id, resources and addedAt. A new row takes the server's
                // addedAt only when it is positive, and otherwise the current time.
                response.addons.forEach { dto ->
                    val existing = localByUrl[dto.manifestUrl]
                    repository.addonDao.upsert(
                        AddonEntity(
                            id = existing?.id ?: 0,             // keep identity
                            manifestUrl = dto.manifestUrl,
                            baseUrl = dto.baseUrl.ifBlank { dto.manifestUrl.removeSuffix("/manifest.json") },
                            addonId = dto.addonId,
                            name = dto.name,
                            description = dto.description,
                            version = dto.version,
                            types = dto.types,
                            resources = existing?.resources ?: "",
                            catalogs = dto.catalogs,
                            enabled = dto.enabled,
                            position = dto.position,
                            addedAtMillis = existing?.addedAtMillis
                                ?: dto.addedAtMillis.takeIf { it > 0L } ?: System.currentTimeMillis(),
                        )
                    )
                }

                // Drop local add-ons the backend no longer lists.
                val incomingUrls = response.addons.map { it.manifestUrl }.toHashSet()
                // This iterates the snapshot read before the upserts, so rows inserted above are
                // never deletion candidates.
                localByUrl.values.forEach { local ->
                    if (local.manifestUrl !in incomingUrls) {
                        repository.addonDao.deleteById(local.id)
                    }
                }

                // This is written last, so a failure midway keeps the old stamp and the next run
                // repeats the whole merge.
                repository.appPreferences.profilePrefs.edit().putLong("addons_synced_at", response.updatedAtMillis).apply()
            } finally {
                repository.isPaired = false
            }
        }
    }
}
