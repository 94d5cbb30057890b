/*
 * Checks a backend manifest for a newer release, then downloads, verifies and hands the APK to the
 * system installer. fetchLatestUpdate picks a target release and stores the signed payload in
 * cachedPayload, and checkForUpdates reshapes that result for the settings screen. installUpdate
 * must follow a successful check, because it downloads only the URL pinned in that payload. It
 * then checks the length, the SHA-256 hash and the signer before launching the installer. Every
 * public method returns a Result, so anything thrown inside reaches the caller as a failed Result.
 */
package app.sync2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import app.catalog.AvailableUpdate
import app.catalog.UpToDate
import app.catalog.UpdateInfo
import app.catalog.UpdateResult
import app.collections.ListUtils
import app.network2.UpdateApi
import com.brivetor.app.BuildConfig
import com.brivetor.app.R
import com.brivetor.app.data.remote.dto.SignedUpdatePayload
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.BackendConfig
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Manager for signed application updates.
 *
 * Responsibilities:
 *  - Check for the latest release via [UpdateApi].
 *  - Download the APK with progress reporting and verify its checksum and signer.
 *  - Launch the system package installer via FileProvider.
 *
 * All disk/network I/O runs on [Dispatchers.IO].
 */
class UpdateManager(
    private val context: Context,
    internal val updateApi: UpdateApi,
    private val okHttpClient: OkHttpClient,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("signed_updates", Context.MODE_PRIVATE)

    // Cached from the last trusted update check. installUpdate never downloads an arbitrary URL —
    // it accepts a version only after it matches this verified payload.
    @Volatile internal var cachedPayload: SignedUpdatePayload? = null

    /**
     * Builds the manifest URL from the update service base plus a formatted string resource
     * carrying this build's version code, name and application id. It caches the payload only
     * after UpdateInfo is built, so a failed check leaves any earlier cache in place.
     */
    suspend fun fetchLatestUpdate(): Result<UpdateInfo> = runCatching {
        withContext(Dispatchers.IO) {
            val response =
                updateApi.fetchManifest(BackendConfig.serviceUrl("update", BackendConfig.baseUrl()) + context.getString(
                    R.string.iptv_update_api_url,
                    BuildConfig.VERSION_CODE,
                    BuildConfig.VERSION_NAME,
                    BuildConfig.APPLICATION_ID,
                    BuildConfig.VERSION_CODE,
                ))
            // Anything parseContract throws ends the check as a failed Result before cachedPayload
            // is touched.
            val payload = with(UpdateTrustContract) { parseContract(response.body()) }
            // ListUtils.ifEmpty supplies the candidate list, with latestVersion wrapped in a
            // one-item list as the alternative.
            val releases = ListUtils.ifEmpty(payload.availableReleases) { payload.latestVersion?.let { listOf(it) } }
            // Takes the first release in manifest order that passes the status, landed and arch
            // filters and whose version is newer than the running VERSION_NAME.
            val targetRelease =
                releases.firstOrNull { release ->
                    if (
                        release.status != "enabled" ||
                        release.landed != payload.latestVersion.minSdk ||
                        release.arch != payload.supportedAbis
                    ) {
                        return@firstOrNull false
                    }

                    // A version such as "2.0-rc" makes compareVersions fail, and getOrElse turns
                    // that into 0, so the release is skipped as not newer.
                    compareVersions(release.version ?: "", BuildConfig.VERSION_NAME).getOrElse { 0 } > 0
                }

            val latestVersion = targetRelease ?: payload.latestVersion
            // isUpdateAvailable compares latestVersion, not targetRelease, with the running name.
            // A null or non-numeric version code or minimum becomes 0 through validateVersionCode.
            val updateInfo = UpdateInfo(
                    currentVersionCode = BuildConfig.VERSION_CODE,
                    currentVersionName = BuildConfig.VERSION_NAME,
                    latestVersionCode = validateVersionCode(latestVersion.version),
                    latestVersionName = latestVersion.version,
                    releaseNotes = payload.version_notes ?: "Update available",
                    downloadUrl = latestVersion.id,
                    apkSizeBytes = latestVersion.size_bytes,
                    isUpdateAvailable = compareVersions(payload.latestVersion.version ?: "", BuildConfig.VERSION_NAME).getOrElse { 0 } > 0,
                    isForceUpdate = payload.minimumSupportedVersion.let { min ->
                        BuildConfig.VERSION_CODE < validateVersionCode(min)
                    },
                )
            
            // Volatile write, so an installUpdate running on another thread sees the payload from
            // the latest successful check.
            cachedPayload = payload.signed
            updateInfo
        }
    }

    /** [fetchLatestUpdate] as the settings screen reads it: a newer verified release, else [UpToDate]. */
    suspend fun checkForUpdates(): Result<UpdateResult> = fetchLatestUpdate().map { info ->
        if (!info.isUpdateAvailable) UpToDate
        else AvailableUpdate(info.latestVersionCode, info.latestVersionName.orEmpty(), info.downloadUrl, info.releaseNotes)
    }

    private fun validateVersionCode(versionCode: String?) = versionCode?.toIntOrNull() ?: 0

    /** Compares dotted numeric versions ("1.10" > "1.9"; a missing part counts as 0); fails on any other text. */
    private fun compareVersions(a: String, b: String): Result<Int> = runCatching {
        // Trace "1.10" against "1.9": [1,10] vs [1,9], index 0 ties, index 1 gives 1. "1.2" vs
        // "1.2.1" pads with 0 and gives -1. A non-digit part makes toInt throw, so the Result
        // fails.
        val x = a.split('.').map { it.toInt() }
        val y = b.split('.').map { it.toInt() }
        (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 }.compareTo(y.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
    }

    /**
     * A successful Result only means the installer screen was started, since the install itself
     * happens outside this method.
     */
    suspend fun installUpdate(
        apkUrl: String,
        onProgress: (Int) -> Unit,
    ): Result<Unit> = runCatching {
        val apkFile = withContext(Dispatchers.IO) {
                // Refuse to download anything but the exact artifact from a verified check
                // (trusted host, versionCode above 642). Trust no embedded URL.
                val pinned = cachedPayload
                    ?: throw IllegalStateException("Check for a signed update before downloading")
                // apkUrl must equal the pinned URL as an exact string, so a caller cannot
                // substitute another address, even one on a trusted host.
                if (pinned.apkUrl != apkUrl ||
                    pinned.versionCode <= 642 ||
                    !UpdateTrustContract.isTrustedHost(apkUrl)
                ) {
                    throw IllegalArgumentException("Update rejected: download does not match verified release")
                }
                // Each attempt empties cacheDir/updates first. This removes files from earlier
                // attempts, such as one left when the permission prompt below stopped an install.
                val updates = File(context.cacheDir, "updates").apply { mkdirs() }
                updates.listFiles()?.forEach { it.delete() }
                val out = File(updates, "m3ufy-update-${System.currentTimeMillis()}.apk")
                // The copied client keeps the original configuration but follows no redirects, so
                // only the pinned URL is fetched. A 3xx reply is not successful and fails the
                // download.
                val noRedirectClient = okHttpClient.newBuilder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build()

                noRedirectClient.newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
                    val body = response.body ?: throw IllegalStateException("Empty response body")
                    if (!response.isSuccessful) throw IllegalStateException("Download failed: HTTP ${response.code}")
                    // contentLength is -1 when the server sends no length. In that case progress
                    // reports -1 and the length check below is skipped.
                    val total = body.contentLength()
                    var readBytes = 0L
                    body.byteStream().use { ins ->
                        FileOutputStream(out).use { os ->
                            val buffer = ByteArray(65536)
                            var read: Int
                            while (ins.read(buffer).also { count -> read = count } != -1) {
                                os.write(buffer, 0, read)
                                readBytes += read
                                // Progress is a whole percent: 32 MiB read of 64 MiB gives 50.
                                onProgress(if (total > 0) (readBytes * 100 / total).toInt() else -1)
                            }
                            os.flush()
                            // Syncing before the stream closes lets the hash and signer checks
                            // read the complete file from storage.
                            os.fd.sync() // Ensure all data is physically written to disk
                        }
                    }
                    // Integrity check: a dropped/truncated download must never reach the installer.
                    if (total > 0 && readBytes != total) {
                        out.delete()
                        throw IllegalStateException("Download incomplete ($readBytes of $total bytes)")
                    }
                }
                // If the payload pinned the artifact's SHA-256, verify it byte-for-byte before
                // the installer ever sees the file.
                val expectedSha = pinned.sha256
                if (expectedSha.isNotEmpty()) {
                    // The digest is taken from the saved file in 64 KiB reads, turned into
                    // lowercase hex and compared case-insensitively.
                    val actualSha = MessageDigest.getInstance("SHA-256").let { md ->
                        out.inputStream().use { ins ->
                            val buffer = ByteArray(65536); var read: Int
                            while (ins.read(buffer).also { read = it } != -1) md.update(buffer, 0, read)
                        }
                        md.digest().joinToString("") { "%02x".format(it) }
                    }
                    if (!actualSha.equals(expectedSha, ignoreCase = true)) {
                        out.delete()
                        throw IllegalStateException("Update rejected: the downloaded file doesn't match the published checksum")
                    }
                }

                // Ensure the downloaded package is signed by the same key before installation.
                val flags =
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else 0) or
                        // Both flags are requested so that signatureSha256s can read signingInfo
                        // on P and later and the legacy signatures array on every version.
                        @Suppress("DEPRECATION")
                        PackageManager.GET_SIGNATURES

                // Accept only when both signer sets are known and share a signer; signers that
                // can't be read block the install.
                val trusted = runCatching {
                    val packageManager = context.packageManager
                    // A failed lookup of the installed package yields null, which becomes an empty
                    // signer set and so rejects the download.
                    val installed = runCatching {
                        packageManager.getPackageInfo(context.packageName, flags)
                    }.getOrNull()
                    val trustedSigners = signatureSha256s(installed)
                    // The archive is parsed from the saved path. If it is not a readable package,
                    // the info is null and the set is empty.
                    val apkSigners = signatureSha256s(packageManager.getPackageArchiveInfo(out.absolutePath, flags))
                    trustedSigners.isNotEmpty() && apkSigners.isNotEmpty() && trustedSigners.intersect(apkSigners).isNotEmpty()
                }.getOrDefault(false)

                if (!trusted) {
                    out.delete() // Clean up rejected file
                    throw IllegalStateException("Update rejected: the downloaded file isn't signed by M3ufy")
                }

                out
            }
            
            // Ensure the install permission before launching the installer.
            if (!context.packageManager.canRequestPackageInstalls()) {
                // Opens the per-app install-sources screen, then fails this call. The verified APK
                // stays cached until the next attempt clears the folder, so the user downloads it
                // again after granting.
                context.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.brivetor.app"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
                throw IllegalStateException("Allow M3ufy to install apps, then press update again")
            }

            // getUriForFile needs a provider declared with this authority whose paths cover
            // cacheDir/updates, or it throws.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
            val install = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The read grant lets the installer open the content URI without any file access
                // of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(install)
    }

    companion object {
        /**
         * Gathers signers from apkContentsSigners on P and later plus the legacy signatures array,
         * and hashes each signer's bytes with SHA-256 to lowercase hex. The result is a set, so a
         * signer reported by both sources counts once, and null info gives an empty set.
         */
        private fun signatureSha256s(info: PackageInfo?): Set<String> {
            if (info == null) return emptySet()
            val signers = buildList {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info.signingInfo?.apkContentsSigners?.let { addAll(it.toList()) }
                }
                @Suppress("DEPRECATION")
                info.signatures?.let { addAll(it.toList()) }
            }
            return signers.map { signer ->
                MessageDigest.getInstance("SHA-256").digest(signer.toByteArray())
                    .joinToString("") { "%02x".format(it) }
            }.toSet()
        }
    }

}
