/*
 * Checks update manifests signed as compact ES256 JWS against a bundled EC key, and screens the
 * APK URLs they carry. verifySignedManifest caps sizes and parses the header. It then has
 * JwsVerifier check the signature, and only after that decodes and range-checks the payload and
 * runs isTrustedApkUrl on its apkUrl. Last, it requires the unsigned DTO fields to match the
 * signed ones. Any rejection or parse exception becomes null or false.
 */
package app.catalog

import com.brivetor.app.data.remote.dto.SignedUpdatePayload
import com.brivetor.app.data.remote.dto.UpdateManifestDto
import com.brivetor.app.data.remote.dto.UpdateSignatureHeader
import com.squareup.moshi.Moshi

import java.net.URI
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.regex.Pattern

/**
 * Verifies signed update manifests (ES256 JWS) and the APK URLs they point to.
 */
object UpdateVerifier {

    /** ECDSA P-256 public key (SPKI DER) used to verify update manifests. */
    private val publicKey: PublicKey by lazy {
        // Runs once, on first access; the DER bytes go to an EC KeyFactory as an X.509
        // SubjectPublicKeyInfo spec.
        val spki = Base64.getDecoder().decode(
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEtJEClMd7RzCWFhMiQ295UiAGWlzP" +
                "j0Otaqis3C5K9AoaDcJuIht5Tqxw9nK0tpuKlhq05chnUl0RQJMKHy7G/g=="
        )
        val kf = KeyFactory.getInstance("EC")
        kf.generatePublic(X509EncodedKeySpec(spki))
    }

    private val moshi = Moshi.Builder().build()

    /**
     * The only hosts an update payload may point the installer at.
     */
    private val trustedApkHosts = setOf(
        "updates.downloads.example",
        "updates.downloads.example",
        "tvportal.example",
    )

    /**
     * Structurally validates the candidate `apkUrl`: well-formed, https with no credentials,
     * the default port only, no fragment, and a host from the hardcoded allowlist.
     */
    fun isTrustedApkUrl(apkUrl: String): Boolean = runCatching {
        // URI throws on malformed input, which runCatching turns into false.
        if (apkUrl.length > 2048) return@runCatching false
        val uri = URI(apkUrl)
        // Host-less URIs fail here; lowercasing makes the host match case-insensitive.
        val host = uri.host?.lowercase() ?: return@runCatching false
        uri.scheme == "https" &&
            uri.rawUserInfo == null &&
            uri.port in setOf(-1, 443) &&
            uri.rawFragment == null &&
            (host in trustedApkHosts || host.endsWith(".tvportal.example"))
    }.getOrDefault(false)

    fun verifySignedManifest(
        dto: UpdateManifestDto,
        expectedChannel: String,
        minVersionCode: Int,
    ): SignedUpdatePayload? {
        // This read sits outside runCatching, so a failure while parsing the bundled key throws to
        // the caller instead of returning null.
        val key = publicKey
        return runCatching {
            val jws = dto.signedManifest ?: return@runCatching null
            // Caps the token at 64 KiB before any decoding.
            if (jws.length > 64 * 1024 || expectedChannel !in setOf("stable", "test")) {
                return@runCatching null
            }

            val parts = jws.split('.')
            if (parts.size != 3) return@runCatching null

            val decoder = Base64.getUrlDecoder()
            val header = moshi.adapter(UpdateSignatureHeader::class.java)
                .fromJson(String(decoder.decode(parts[0]), Charsets.UTF_8))
                ?: return@runCatching null
            if (header.alg != "ES256" || header.typ != "tvportal-update+jwt") {
                return@runCatching null
            }

            // Verify the JWS signature against the bundled public key.
            if (!JwsVerifier.verify(jws, key)) return@runCatching null

            // The payload is parsed only once the signature has verified.
            val payload = moshi.adapter(SignedUpdatePayload::class.java)
                .fromJson(String(decoder.decode(parts[1]), Charsets.UTF_8))
                ?: return@runCatching null

            // The hash must be exactly 64 lowercase hex characters, so an uppercase signed hash is
            // rejected. Null notes count as length 0 through orZero.
            if (
                payload.v != 1 ||
                payload.channel != expectedChannel ||
                payload.versionCode < minVersionCode ||
                payload.versionCode <= 0 ||
                payload.versionName.isBlank() ||
                payload.versionName.length > 64 ||
                !Pattern.compile("[0-9a-f]{64}").matcher(payload.sha256).matches() ||
                payload.notes?.length.orZero() > 8000 ||
                !isTrustedApkUrl(payload.apkUrl)
            ) {
                return@runCatching null
            }

            // The unsigned DTO fields must equal the signed ones. Only the DTO hash is lowercased
            // before comparing, and null notes must match null.
            val advertised =
                dto.versionCode == payload.versionCode &&
                    dto.versionName == payload.versionName &&
                    dto.apkUrl == payload.apkUrl &&
                    dto.sha256?.lowercase() == payload.sha256 &&
                    dto.notes == payload.notes
            if (!advertised) return@runCatching null

            payload
        }.getOrNull()
    }

    private fun Int?.orZero(): Int = this ?: 0
}
