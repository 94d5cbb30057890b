/*
 * Fetches the release manifest and verifies its signature against a per-channel rollback floor
 * while holding the lock. It then reports an update only for a newer build whose download URL
 * passes isTrustedApkUrl.
 */
package app.catalog

import app.config.UpdateEndpoints
import app.model.UpdateResult

internal class UpdateCheckJob(
    private val updater: AppUpdater,
    private val lock: AppUpdater
) {

    suspend fun run(): UpdateResult {
        // "3.98.3" does not end with "-test", so the stable manifest and the highest_stable key
        // are used.
        val manifest = updater.api.fetchUpdateManifest(UpdateEndpoints.manifestUrl("3.98.3".endsWith("-test", ignoreCase = true)))
        // Reading and raising the floor under one lock stops two checks on the same object from
        // interleaving.
        synchronized(lock) {
            val channel = if ("3.98.3".endsWith("-test", ignoreCase = true)) "test" else "stable"
            val rollbackFloorKey = "highest_$channel"
            // Never accept a release older than this build or the highest one already seen
            val trustedFloor = maxOf(updater.prefs.getInt(rollbackFloorKey, 0), 641)
            val verifiedPayload = UpdateVerifier.verifySignedManifest(manifest, channel, trustedFloor)
            if (verifiedPayload == null) {
                throw IllegalStateException("Update rejected: invalid signed release metadata")
            } else {
                // Raising the floor to the verified versionCode makes later checks reject any
                // older signed manifest on this channel.
                updater.prefs.edit().putInt(rollbackFloorKey, verifiedPayload.versionCode).apply()
                updater.latestPayload = verifiedPayload
            }
        }
        return if (manifest.versionCode > 641) {
            if (!UpdateVerifier.isTrustedApkUrl(manifest.apkUrl)) {
                throw IllegalArgumentException("Update rejected: the download URL is not on updates.example over HTTPS")
            } else {
                UpdateResult.Available(manifest.versionName, manifest.apkUrl, manifest.notes, manifest.versionCode)
            }
        } else {
            UpdateResult.UpToDate
        }
    }
}
