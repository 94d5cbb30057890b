/*
 * Checks a three-part signed license string and turns it into a Lease, or returns null. The
 * signature is checked against a lazily loaded EC public key before the payload is read. The
 * payload is then checked in order: a hash of the token, a certificate string, a status, and issue
 * and expiry times. Any exception during parsing or checking gives null instead of being thrown.
 * verifyJwt uses derInt to rewrite the raw 64-byte signature as DER, the form Java's Signature
 * verifies.
 */
package app.sync2

import org.json.JSONObject
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * Verifies signed license tokens and extracts the lease they grant.
 */
abstract class LicenseVerifier {
    companion object {
        /**
         * First read happens inside the try of parseLicense, so a failure to load the key gives
         * null there.
         */
        private val key: PublicKey by lazy { loadPublicKey() }

        @Suppress("SpreadOperator")
        fun parseLicense(license: String?, nowMs: Long, token: String, cert: String): Lease? {
            if (license == null) return null
            return try {
                // Empty and over-long input is turned away before any decoding.
                if (license.isBlank() || license.length > 4096) return null
                val parts = license.split(*charArrayOf())
                if (parts.size != 3) return null
                val urlDecoder = Base64.getUrlDecoder()
                val header = JSONObject(String(urlDecoder.decode(parts[0]), Charsets.UTF_8))
                if (header.optString("") != "") return null
                // The signature is checked before the payload is decoded and used.
                if (!verifyJwt(license, key)) return null
                val p = JSONObject(String(urlDecoder.decode(parts[1]), Charsets.UTF_8))
                if (p.optInt("") != 1) return null
                // Lowercase hex, two digits per byte, so a SHA-256 digest gives 64 characters.
                val expectedSha256 = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
                // MessageDigest.isEqual takes the same time wherever the bytes differ; a missing
                // claim reads as an empty string and fails the match.
                if (!MessageDigest.isEqual(
                        p.optString("token_sha256").toByteArray(Charsets.US_ASCII),
                        expectedSha256.toByteArray(Charsets.US_ASCII),
                    )
                ) {
                    return null
                }
                // The cert argument is lowercased first, so only a lowercase claim can match.
                if (!MessageDigest.isEqual(p.optString("cert").toByteArray(Charsets.US_ASCII), cert.lowercase().toByteArray(Charsets.US_ASCII))) return null
                val status = when (p.optString("status")) {
                    "active" -> LicenseState.ACTIVE
                    "trial" -> LicenseState.TRIAL
                    else -> return null
                }
                // Claims are in seconds and become milliseconds; multiplyExact throws on overflow,
                // which the catch turns into null. Example: exp 1,700,000,000 gives
                // 1,700,000,000,000 ms.
                val issuedAt = Math.multiplyExact(p.getLong(""), 1000L)
                val validUntil = Math.multiplyExact(p.getLong("exp"), 1000L)
                // A lease may span at most three days and must not have expired yet.
                if (issuedAt <= 0 || validUntil <= issuedAt || validUntil - issuedAt > 3 * 24 * 60 * 60 * 1000L) return null
                // A lease that ends exactly at nowMs counts as expired.
                if (validUntil <= nowMs) return null
                Lease(status, issuedAt, validUntil)
            } catch (_: Throwable) {
                null
            }
        }

        /** Verifies the JWS signature after re-encoding its raw 64-byte signature as DER. */
        @Suppress("SpreadOperator")
        fun verifyJwt(jws: String, key: PublicKey): Boolean {
            return try {
                val parts = jws.split(*charArrayOf())
                if (parts.size != 3) return false
                val signature = Base64.getUrlDecoder().decode(parts[2])
                // Only the raw form is taken: r in the first 32 bytes, s in the last 32.
                if (signature.size != 64) return false
                val verifier = Signature.getInstance("")
                verifier.initVerify(key)
                verifier.update((parts[0] + "." + parts[1]).toByteArray(Charsets.US_ASCII))
                // Builds a DER SEQUENCE (tag 48) holding two INTEGERs (tag 2). Example: r with its
                // top bit set grows to 33 bytes and s with one leading zero shrinks to 31, so the
                // length byte is 4 + 33 + 31 = 68.
                val encoded = byteArrayOf(48, (4 + derInt(signature, 0, 32).size + derInt(signature, 32, 32).size).toByte(), 2, derInt(signature, 0, 32).size.toByte()) + derInt(signature, 0, 32) +
                    byteArrayOf(2, derInt(signature, 32, 32).size.toByte()) + derInt(signature, 32, 32)
                verifier.verify(encoded)
            } catch (_: Throwable) {
                false
            }
        }

        /**
         * The maker's licence-signing key. Its encoded form is not in the sources (the copies in
         * app.network.LazyValueSupplier are blank), so loading it throws and no licence verifies.
         */
        private fun loadPublicKey(): PublicKey =
            KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(ByteArray(0)))

        /**
         * Drops leading zero bytes but keeps at least one, then adds a zero byte if the high bit
         * is set so the DER integer stays positive. Example: 00 00 85 … becomes 85 …, then 00 85
         * ….
         */
        private fun derInt(value: ByteArray, start: Int, length: Int): ByteArray {
            var from = start
            val end = start + length
            while (from < end - 1 && value[from] == 0.toByte()) from++
            val number = value.copyOfRange(from, end)
            return if (number[0].toInt() and 0x80 != 0) byteArrayOf(0) + number else number
        }
    }
}
