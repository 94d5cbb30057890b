/*
 * Computes one of two lazily cached values for AppIdentity, chosen by kind. Kind 0 yields a
 * lowercase hex SHA-256 of the first signing certificate. Any other kind compares that hash with
 * an expected string rebuilt from a built-in table.
 */
package app.core

import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

class LazySupplier(
    val owner:  AppIdentity,
    val kind:   Int
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {

        0 -> {
            owner.context.run {
                // Any exception during lookup or hashing yields "unknown", and a missing signer
                // returns "unknown" directly from invoke.
                runCatching {
                    packageManager.let { pm ->
                        val bytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            pm.getPackageInfo(
                                packageName,
                                PackageManager.GET_SIGNING_CERTIFICATES
                            ).signingInfo?.apkContentsSigners
                                ?.firstOrNull()?.toByteArray()
                                ?: return "unknown"
                        else
                            @Suppress("DEPRECATION")
                            pm.getPackageInfo(
                                packageName,
                                PackageManager.GET_SIGNATURES
                            ).signatures?.firstOrNull()?.toByteArray()
                                ?: return "unknown"
                        // Each digest byte becomes two hex digits, so a hash is 64 characters
                        // long.
                        MessageDigest.getInstance("SHA-256")
                            .digest(bytes)
                            .joinToString("") { "%02x".format(it) }
                    }
                }.getOrDefault("unknown")
            }
        }

        else -> {
            // Reading signatureHash runs kind 0 first if it has not been cached yet.
            val hash = owner.signatureHash
            val mask = intArrayOf(55, 145, 92, 46, 163, 107)
            val codes = intArrayOf(
                84, 242, 100, 76, 154, 91, 5, 240, 100, 31, 146, 95, 83, 165, 61, 77, 154, 89, 0, 167,
                111, 75, 150, 90, 0, 165, 101, 30, 151, 93, 1, 240, 57, 76, 148, 93, 15, 242, 106, 76, 154,
                92, 0, 168, 105, 79, 199, 83, 85, 247, 63, 31, 194, 88, 7, 163, 109, 22, 148, 83, 3, 247,
                62, 27
            )
            // each character is stored xor-ed with the repeating mask
            val builder = StringBuilder(64)
            // Building 64 characters matches the length of a hex SHA-256 hash, and index i uses
            // mask[i % 6], for example i = 7 uses mask[1].
            for (i in 0 until 64) {
                builder.append((codes[i] xor mask[i % 6]).toChar())
            }
            hash == builder.toString()
        }
    }
}
