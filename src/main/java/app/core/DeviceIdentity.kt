/*
 * Lazily derives a hashed device ID and a fingerprint computed from it.
 */
package app.core

import android.content.Context

class DeviceIdentity(val context: Context) {
    val deviceId by lazy(DeviceIdSource(this, 0))
    val fingerprint by lazy(DeviceIdSource(this, 1))
}
