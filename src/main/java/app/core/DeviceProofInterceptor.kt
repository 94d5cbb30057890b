/*
 * Signs device API requests to the configured server with an elliptic-curve key kept in the
 * Android keystore, and strips proof headers from requests to any other origin. The signed string
 * is a JSON array of a version label, method, path with query, device-id hash, time, random nonce
 * and body hash. Keys rotate in stages: attestNewKey creates a pending attested key,
 * signEnrollmentForCandidate signs with it, and activateCandidate or confirmPendingKey promote it
 * once the server's expected key hash matches. The active and pending aliases persist in private
 * preferences, and the methods that change them lock on the instance.
 */
package app.core

import android.content.Context
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.brivetor.app.BuildConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.HashingSink
import okio.buffer
import org.json.JSONArray
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.UUID

class DeviceProofInterceptor(
    private val deviceId: DeviceIdentity,
    context: Context,
) : Interceptor {
    private val prefs = context.getSharedPreferences("m3ufy-device-proof", Context.MODE_PRIVATE)
    /**
     * Clock pair: when serverTimeMillis is positive, proof time is serverTimeMillis plus the
     * elapsedRealtime passed since elapsedBaseMillis; zero means the device wall clock is used.
     */
    @Volatile var serverTimeMillis: Long = 0
    @Volatile var elapsedBaseMillis: Long = 0
    /**
     * If nothing is stored, the first-generation alias is used, and loadKeyStore creates that key
     * on first use.
     */
    @Volatile var activeAlias: String =
        this.prefs.getString("active", "m3ufy-device-proof-v1")!!
    private val random = SecureRandom()
    /**
     * Parsed on the first request and reused; scheme, host and port are all compared against it.
     */
    private val serverUrl = lazy { BuildConfig.SERVER_PUBLIC_URL.toHttpUrl() }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val url = original.url
        // Requests to any other origin or over plain http leave without proof or token headers,
        // even when a caller set them.
        if (url.scheme != "https" ||
            url.host != this.serverUrl.value.host ||
            url.port != this.serverUrl.value.port
        ) {
            val cleaned =
                original.newBuilder()
                    .removeHeader("X-Device-Proof")
                    .removeHeader("X-Device-Proof-Time")
                    .removeHeader("X-Device-Proof-Nonce")
                    .removeHeader("X-Device-Token")
                    .build()
            return chain.proceed(cleaned)
        }
        // Sign device API calls, except the proof endpoints and the code/passcode lookups.
        if (url.encodedPath.startsWith("/api/device/") &&
            !url.encodedPath.startsWith("/api/device/proof/") &&
            !url.encodedPath.endsWith("-by-code") &&
            !url.encodedPath.endsWith("by-passcode")
        ) {
            return chain.proceed(
                runCatching {
                    val hashingSink = HashingSink.sha256(Buffer())
                    // A request with no body writes nothing, so bodyHash is then the SHA-256 of
                    // zero bytes.
                    hashingSink.buffer().use { sink -> original.body?.writeTo(sink) }
                    val bodyHash = hashingSink.hash.hex()
                    val proofTimeMillis = (
                        synchronized(this) {
                            // Example: serverTimeMillis 1,000,000 captured at elapsedRealtime
                            // 50,000, now 53,000, gives 1,003,000, unaffected by changes to the
                            // device clock.
                            if (serverTimeMillis > 0) serverTimeMillis + SystemClock.elapsedRealtime() - elapsedBaseMillis
                            else System.currentTimeMillis()
                        }
                    ).toString()
                    val deviceHash = sha256Hex(deviceId.deviceId.toByteArray())
                    // 24 random bytes encode to exactly 32 URL-safe Base64 characters with no
                    // padding or line breaks.
                    val nonce = ByteArray(24).also(random::nextBytes)
                        .let { bytes -> Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
                    // The '?' is added only with a query, e.g. /api/device/x?a=1; otherwise the
                    // bare path is signed.
                    val path = url.encodedPath + url.encodedQuery?.let { "?$it" }.orEmpty()
                    // The signature covers this exact string, so any change to field order, label
                    // or encoding changes what is signed.
                    val canonical = toJson(
                        "m3ufy-request-v1",
                        original.method,
                        path,
                        deviceHash,
                        proofTimeMillis,
                        nonce,
                        bodyHash,
                    )
                    val proof = signWithKey(canonical, activeAlias)
                    // header() replaces any caller-set value with the same name.
                    original.newBuilder()
                        .header("X-Device-Token", deviceId.deviceId)
                        .header("X-Device-Proof-Time", proofTimeMillis)
                        .header("X-Device-Proof-Nonce", nonce)
                        .header("X-Device-Proof", proof)
                        .build()
                }.getOrDefault(original),
            )
        }
        return chain.proceed(original)
    }

    /**
     * JSONArray escapes '/' as '\/'; undoing that keeps paths such as /api/device/x literal in the
     * signed string.
     */
    private fun toJson(vararg values: String): String =
        JSONArray(values.toList()).toString().replace("\\/", "/")

    /**
     * Accepts only when the SHA-256 hex of the decoded public key equals expectedKeyHash;
     * activeAlias changes only after the synchronous commit succeeds, so memory does not get ahead
     * of storage.
     */
    fun activateCandidate(expectedKeyHash: String, candidate: Candidate): Boolean {
        synchronized(this) {
            val publicKey = Base64.decode(candidate.publicKey, Base64.DEFAULT)
            if (expectedKeyHash != sha256Hex(publicKey)) return false
            val committed =
                prefs.edit()
                    .putString("active", candidate.alias)
                    .remove("pending")
                    .commit()
            if (!committed) return false
            activeAlias = candidate.alias
            return true
        }
    }

    /**
     * Signs with the current active key; publicKey is only part of the signed array.
     */
    fun signEnrollment(nonce: String, publicKey: String): String {
        val deviceHash = sha256Hex(deviceId.deviceId.toByteArray())
        val canonical = toJson("m3ufy-enroll-v1", deviceHash, nonce, publicKey)
        return signWithKey(canonical, activeAlias)
    }

    /**
     * runCatching is inline, so both the return null below and any thrown exception make this
     * return null.
     */
    fun attestNewKey(nonce: String): Candidate? {
        synchronized(this) {
            return runCatching {
                val keyStore = loadKeyStore()
                // A leftover pending key from an earlier attempt is deleted unless it became
                // active, so abandoned candidates do not pile up in the keystore.
                prefs.getString("pending", null)?.let { old ->
                    if (old != activeAlias && old.startsWith("m3ufy-device-proof-attested-")) {
                        keyStore.deleteEntry(old)
                    }
                }
                val alias = "m3ufy-device-proof-attested-${UUID.randomUUID()}"
                // Recorded before generation, so a later call can clean it up or confirmPendingKey
                // can find it if this call stops partway.
                prefs.edit().putString("pending", alias).commit()
                val generator =
                    KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_EC,
                        "AndroidKeyStore",
                    )
                generator.initialize(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_SIGN,
                    )
                        .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setAttestationChallenge(nonce.toByteArray())
                        .build(),
                )
                generator.generateKeyPair()
                val chain = keyStore.getCertificateChain(alias)
                // A missing chain, or one with fewer than 3 or more than 8 certificates, yields
                // null while the pending alias stays recorded.
                if (chain == null || chain.size !in 3..8) return null
                Candidate(
                    alias = alias,
                    publicKey =
                        Base64.encodeToString(chain.first().publicKey.encoded, Base64.NO_WRAP),
                    chain =
                        chain.map { certificate ->
                            Base64.encodeToString(certificate.encoded, Base64.NO_WRAP)
                        },
                )
            }
                .getOrNull()
        }
    }

    /**
     * Builds the same enrollment string as signEnrollment but signs with the candidate's own key,
     * proving possession of the key being enrolled.
     */
    fun signEnrollmentForCandidate(
        nonce: String,
        candidate: Candidate,
    ): String {
        val deviceHash = sha256Hex(deviceId.deviceId.toByteArray())
        val canonical =
            toJson(
                "m3ufy-enroll-v1",
                deviceHash,
                nonce,
                candidate.publicKey,
            )
        return signWithKey(canonical, candidate.alias)
    }

    /**
     * Rebuilds a candidate from the keystore certificate with an empty chain and promotes it via
     * activateCandidate when the hash matches; aliases lacking the attested prefix or absent from
     * the keystore are ignored.
     */
    fun confirmPendingKey(expectedKeyHash: String) {
        synchronized(this) {
            val alias = prefs.getString("pending", null) ?: return
            val keyStore = loadKeyStore()
            if (!alias.startsWith("m3ufy-device-proof-attested-") || !keyStore.containsAlias(alias)) {
                return
            }
            val publicKey = keyStore.getCertificate(alias).publicKey.encoded
            activateCandidate(
                expectedKeyHash,
                Candidate(
                    alias = alias,
                    publicKey = Base64.encodeToString(publicKey, Base64.NO_WRAP),
                    chain = emptyList(),
                ),
            )
        }
    }

    /**
     * If the alias has no key, getKey returns null and the cast throws; loadKeyStore creates only
     * the active alias, not the one passed here.
     */
    fun signWithKey(value: String, alias: String): String {
        val signature = Signature.getInstance("SHA256withECDSA")
        val key = loadKeyStore().getKey(alias, null) as PrivateKey
        signature.initSign(key)
        signature.update(value.toByteArray())
        // The DER-encoded ECDSA signature is sent as unpadded URL-safe Base64.
        return Base64.encodeToString(
            signature.sign(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
        )
    }

    /**
     * Signing, attestation and confirmation all load the keystore here, so the active alias's
     * P-256 key is created on first use.
     */
    @Synchronized
    fun loadKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        if (!keyStore.containsAlias(activeAlias)) {
            val generator =
                KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC,
                    "AndroidKeyStore",
                )
            generator.initialize(
                KeyGenParameterSpec.Builder(activeAlias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build(),
            )
            generator.generateKeyPair()
        }
        return keyStore
    }

    companion object {
        /**
         * Lowercase hex, two characters per byte: the mask turns a byte of -1 into 255, giving
         * "ff".
         */
        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { byte ->
                "%02x".format(byte.toInt() and 0xff)
            }
    }
}
