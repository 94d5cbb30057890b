/*
 * Keeps offline licence state in private preferences and derives the current time from the largest
 * of the wall clock, a stored high-water mark, and elapsed realtime measured from an in-memory
 * anchor. Because of this, setting the device clock back does not move the result back. The
 * constructor decides the grace period once per install, and both licence checks read the time
 * through trustedNow under the same lock.
 */
package app.sync2

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import com.brivetor.app.data.repository.NativeLicenceCheck

// Offline signed licence state, checked against a clock that never runs backwards.
class LicenceGate(
    context: Context,
    internal val deviceId: DeviceIdentity,
    internal val signature: AppIdentity,
    appPreferences: AppPreferences
) {
    internal val appContext = context
    internal val prefs = context.getSharedPreferences("signed_licence", Context.MODE_PRIVATE)
    private val clock: ClockState

    init {
        // Starting the anchor at the stored mark means time never restarts below what earlier runs
        // saw.
        val wall = maxOf(System.currentTimeMillis(), prefs.getLong("high_water", 0L))
        clock = ClockState().apply { wallMillis = wall; elapsedMillis = SystemClock.elapsedRealtime() }
        if (!prefs.contains("migration_decided")) {
            val isUpdate = appPreferences.getActivePlaylistId() != null ||
                appPreferences.profilePrefs.getString("activation_status", null) != null ||
                appPreferences.profilePrefs.getString("activation_device_key", null) != null
            val isReinstall = isUpdate && runCatching {
                @Suppress("DEPRECATION")
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                // Counts as a reinstall only when earlier app data exists and the last update came
                // more than 60,000 ms after first install; a failed package lookup counts as not a
                // reinstall.
                info.lastUpdateTime - info.firstInstallTime > 60_000L
            }.getOrDefault(false)
            // Existing users of an updated install get a three-day grace period.
            prefs.edit()
                .putBoolean("migration_decided", true)
                .putLong("grace_until", if (isReinstall) trustedNow() + 259_200_000L else 0L)
                .apply()
        }
    }

    @Synchronized fun trustedNow(): Long {
        val elapsed = SystemClock.elapsedRealtime()
        val state = clock
        val wall = System.currentTimeMillis()
        val stored = prefs.getLong("high_water", 0L)
        // Example: with the anchor at 1,000,000 and elapsed 5,000, at elapsed 65,000 with the wall
        // clock moved back to 900,000, this gives 1,060,000, which is returned.
        val elapsedClaim = state.wallMillis + (elapsed - state.elapsedMillis).coerceAtLeast(0L)
        val trusted = maxOf(wall, stored, elapsedClaim)
        if (trusted > elapsedClaim) {
            state.wallMillis = trusted
            state.elapsedMillis = elapsed
        }
        // Persisting only after a 60,000 ms advance limits preference writes.
        if (trusted - prefs.getLong("high_water", 0L) >= 60_000L) {
            prefs.edit().putLong("high_water", trusted).apply()
        }
        return trusted
    }

    @Synchronized fun isLicensed(): Boolean = signature.flag &&
        NativeLicenceCheck.verifySignature(appContext) &&
        prefs.getLong("grace_until", 0L) > trustedNow()

    @Synchronized fun activeLicence(): LicenseState? {
        if (!signature.flag) return null
        if (!NativeLicenceCheck.verifyStrict(appContext, prefs.getString("last_good", null), deviceId.deviceId, trustedNow())) return null
        return LicenseVerifier.parseLicense(
            prefs.getString("last_good", null),
            trustedNow(),
            deviceId.deviceId,
            signature.signatureHash
        )?.status
    }
}
