package app.sync2

import app.catalog.UpdateVerifier
import com.brivetor.app.BuildConfig
import com.brivetor.app.data.remote.dto.SignedUpdatePayload
import com.brivetor.app.data.remote.dto.UpdateManifestDto
import com.squareup.moshi.Moshi
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * The update server's manifest as [UpdateManager] reads it: the signed release ([signed], checked by
 * [UpdateVerifier] against the maker's key before anything else is read) and the release list beside it.
 */
class UpdateTrustContract(
    val signed: SignedUpdatePayload,
    val availableReleases: List<Release>,
    val latestVersion: Release,
    val supportedAbis: String?,
    val version_notes: String?,
    val minimumSupportedVersion: String,
) {
    /** One release of the list; [id] is its download URL. */
    class Release(
        val id: String,
        val version: String?,
        val status: String?,
        val landed: Int?,
        val minSdk: Int?,
        val arch: String?,
        val size_bytes: Long,
    )

    companion object {
        private val manifestAdapter = Moshi.Builder().build().adapter(UpdateManifestDto::class.java)

        /** Parses [body]; a manifest whose signature does not verify, or that is older than this build, is refused. */
        fun parseContract(body: ResponseBody?): UpdateTrustContract {
            val text = body?.use { it.string() } ?: throw IllegalStateException("Empty update manifest")
            val dto = manifestAdapter.fromJson(text) ?: throw IllegalStateException("Empty update manifest")
            val signed = UpdateVerifier.verifySignedManifest(dto, "stable", BuildConfig.VERSION_CODE)
                ?: throw IllegalStateException("Update rejected: the manifest's signature does not verify")
            val json = JSONObject(text)
            val releases = json.optJSONArray("availableReleases")
            return UpdateTrustContract(
                signed = signed,
                availableReleases = List(releases?.length() ?: 0) { release(releases!!.getJSONObject(it)) },
                latestVersion = release(json.getJSONObject("latestVersion")),
                supportedAbis = json.optString("supportedAbis").ifEmpty { null },
                version_notes = json.optString("version_notes").ifEmpty { null },
                minimumSupportedVersion = json.optString("minimumSupportedVersion"),
            )
        }

        private fun release(json: JSONObject) = Release(
            id = json.getString("id"),
            version = json.optString("version").ifEmpty { null },
            status = json.optString("status").ifEmpty { null },
            landed = if (json.has("landed")) json.getInt("landed") else null,
            minSdk = if (json.has("minSdk")) json.getInt("minSdk") else null,
            arch = json.optString("arch").ifEmpty { null },
            size_bytes = json.optLong("size_bytes"),
        )

        /** Only an https URL on the update hosts that [UpdateVerifier] trusts. */
        fun isTrustedHost(url: String): Boolean = UpdateVerifier.isTrustedApkUrl(url)
    }
}
