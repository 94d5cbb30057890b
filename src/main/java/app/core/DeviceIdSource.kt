/*
 * Computes the two identifiers that DeviceIdentity exposes lazily. Kind 0 yields a hashed stable
 * ID, and any other kind derives a MAC-style address from that ID.
 */
package app.core

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

class DeviceIdSource(val owner: DeviceIdentity, private val kind: Int) : () -> String {
    override fun invoke(): String = when (kind) {
        0 -> {
            // Uses ANDROID_ID unless it is blank or equals one excluded value. Otherwise a random
            // UUID is generated once and stored under "fallback", so later runs reuse it.
            val androidId = Settings.Secure.getString(owner.context.contentResolver, Settings.Secure.ANDROID_ID)
                ?.takeUnless { it.isBlank() || it == "9774d56d682e549c" }
                ?: owner.context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
                    .let { prefs ->
                        prefs.getString("fallback", null) ?: UUID.randomUUID().toString()
                            .also { prefs.edit().putString("fallback", it).apply() }
                    }
            // The digest is 32 bytes, and %02x renders each one, negatives included, as two hex
            // digits, giving 64 characters.
            val digest = MessageDigest.getInstance("SHA-256")
                .digest("m3ufy:$androidId".toByteArray())
            digest.joinToString("") { String.format("%02x", it) }
        }
        else -> {
            // Reading deviceId runs kind 0 first if it has not been computed yet.
            val bytes = owner.deviceId.take(12)
                .chunked(2)
                .map { it.toInt(16) }
                .toMutableList()
            // Set the locally administered bit and clear the multicast bit
            bytes[0] = (bytes[0] and 0xFE) or 0x02
            // For example, a first byte of 0xa5 becomes 0xa6, so the result looks like "a6:…" with
            // six pairs.
            bytes.joinToString(":") { String.format("%02x", it) }
        }
    }
}
