package app.sync2

import java.util.Locale

/** This device's activation as the backend and the stored signed licence report it. */
data class ActivationState(
    val status: LicenseState? = null,
    val plan: String? = null,
    val daysLeft: Int? = null,
    val expiresAt: String? = null,
    val deviceKey: String? = null,
    val deviceId: String? = null,
    val trialDays: Int = 7,
    val securityKeyFingerprint: String? = null,
    val licenceValid: Boolean = false,
    val upgradeGrace: Boolean = false,
)

/** The backend's status word; anything else is UNKNOWN (same mapping as Enigma2Helpers.parseLicenseState). */
fun parseLicenseState(value: String?): LicenseState =
    when (value?.lowercase(Locale.ROOT)) {
        "trial" -> LicenseState.TRIAL
        "expired" -> LicenseState.EXPIRED
        "active" -> LicenseState.ACTIVE
        else -> LicenseState.UNKNOWN
    }

/**
 * The app opens (and plays) only with an active or trial status and a signed licence that verified,
 * or during the upgrade grace period; a refused or unknown status, or a status alone, never does.
 */
val ActivationState.isUsable: Boolean
    get() = (status == LicenseState.ACTIVE || status == LicenseState.TRIAL) && (licenceValid || upgradeGrace)

/** The same check in the call form `app.home.HomeContent` uses. */
@JvmName("isUsableNow")
fun ActivationState.isUsable(): Boolean = isUsable
