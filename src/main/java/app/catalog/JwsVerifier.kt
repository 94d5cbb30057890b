package app.catalog

import java.math.BigInteger
import java.security.PublicKey
import java.security.Signature
import java.util.Base64

/** Checks a compact ES256 JWS: its signature (R and S, 32 bytes each) over `header.payload`, against an EC P-256 key. */
internal object JwsVerifier {
    fun verify(jws: String, key: PublicKey): Boolean = runCatching {
        val parts = jws.split('.')
        val rs = Base64.getUrlDecoder().decode(parts[2])
        rs.size == 64 && Signature.getInstance("SHA256withECDSA").run {
            initVerify(key)
            update("${parts[0]}.${parts[1]}".toByteArray(Charsets.US_ASCII))
            verify(der(rs))
        }
    }.getOrDefault(false)

    /** The DER SEQUENCE of two INTEGERs that Java's ECDSA reads. */
    private fun der(rs: ByteArray): ByteArray {
        fun integer(b: ByteArray): ByteArray = BigInteger(1, b).toByteArray().let { byteArrayOf(0x02, it.size.toByte()) + it }
        val body = integer(rs.copyOfRange(0, 32)) + integer(rs.copyOfRange(32, 64))
        return byteArrayOf(0x30, body.size.toByte()) + body
    }
}
