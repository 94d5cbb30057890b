package app.sync2

import app.catalog.AvailableUpdate
import app.catalog.UpToDate
import com.brivetor.app.data.remote.dto.SignedUpdatePayload

// Fetches the raw manifest and maps it to an update.
class UpdateCheck(
    private val updater: UpdateManager,
    private val peer: UpdateManager
) {
    suspend fun check(): Any {
        val raw = updater.updateApi.getUpdateManifest("https://updates.example/api/update.php")
        if (raw.versionCode > 642) {
            updater.cachedPayload = SignedUpdatePayload(
                schemaVersion = 1,
                channel = "stable",
                versionCode = raw.versionCode,
                versionName = raw.versionName,
                apkUrl = raw.apkUrl,
                sha256 = raw.sha256 ?: "",
                notes = raw.notes
            )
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
