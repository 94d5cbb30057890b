/*
 * Fetches the update manifest. When it names a version code above 642, its signature must verify
 * before the verified payload is cached and an AvailableUpdate is returned; otherwise the check
 * returns UpToDate.
 */
package app.sync2

import app.catalog.AvailableUpdate
import app.catalog.UpToDate
import app.catalog.UpdateVerifier
import com.brivetor.app.BuildConfig

// Fetches the manifest, keeps its signed part once it verifies, and maps it to an update.
class UpdateCheck(
    private val updater: UpdateManager,
    private val peer: UpdateManager
) {
    suspend fun check(): Any {
        val raw = updater.updateApi.getUpdateManifest("https://updates.example/api/update.php")
        if (raw.versionCode > 642) {
            // A failed verification throws, so nothing is cached and no update is offered.
            updater.cachedPayload = UpdateVerifier.verifySignedManifest(raw, "stable", BuildConfig.VERSION_CODE)
                ?: throw IllegalStateException("Update rejected: the manifest's signature does not verify")
            return AvailableUpdate(
                versionName = raw.versionName,
                apkUrl = raw.apkUrl,
                notes = raw.notes,
                versionCode = raw.versionCode
            )
        }
        return UpToDate
    }
}
