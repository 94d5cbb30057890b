/*
 * Runs one device-licence activation pass and returns the resulting ActivationState. It enrols the
 * device proof, publishes a key fingerprint, reads the activation and registers the device when
 * that read yields nothing. A verified licence is then stored in or cleared from the guard's
 * preferences, and the new state is persisted and written to the state holder.
 */
package app.sync2

import android.util.Base64
import app.core.DeviceProofInterceptor
import com.brivetor.app.data.remote.dto.DeviceActivationResponse
import com.brivetor.app.data.remote.dto.DeviceRegisterRequest
import com.brivetor.app.data.repository.NativeLicenceCheck
import kotlinx.coroutines.CoroutineScope

/**
 * Invoked as a suspend function of a scope; full only sets the first enrollDeviceProof call.
 */
internal class LicenceActivation(
    private val activator: DeviceActivator,
    private val full: Boolean,
) : suspend (CoroutineScope) -> ActivationState {
  override suspend fun invoke(scope: CoroutineScope): ActivationState {
        // 1) Refresh the state, activate and publish this device's
        //    security-key fingerprint.
        this@LicenceActivation.activator.refreshState()
        this@LicenceActivation.activator.enrollDeviceProof(this@LicenceActivation.full)
        // The fingerprint is published before any network call; any failure, such as a missing
        // alias or certificate, stores null.
        this@LicenceActivation.activator.stateHolder.value = this@LicenceActivation.activator.stateHolder.value.copy(
            securityKeyFingerprint = runCatching {
                // Fingerprint of the public key of the active key-store certificate.
                val cert = this@LicenceActivation.activator.deviceProof.loadKeyStore().getCertificate(this@LicenceActivation.activator.deviceProof.activeAlias)
                val fp = Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP)
                // Encoding to Base64 and decoding back yields the same bytes, so the hash covers
                // the encoded public key itself.
                DeviceProofInterceptor.sha256Hex(Base64.decode(fp, Base64.DEFAULT))
            }.getOrNull(),
        )
        // 2) Read this device's activation.
        var r: DeviceActivationResponse? = runCatching {
            // Any exception here is swallowed and treated like a missing activation, which
            // triggers registration below.
            this@LicenceActivation.activator.api.getActivation(this@LicenceActivation.activator.deviceIdProvider.deviceId, this@LicenceActivation.activator.signatureProvider.signatureHash, this@LicenceActivation.activator.deviceIdProvider.deviceId)
        }.getOrNull()
        // 3) Without an activation, register the device; on success activate
        //    again and read the activation once more.
        val needRegister = r == null
        if (needRegister) {
            val reg = runCatching {
                this@LicenceActivation.activator.api.registerDevice(DeviceRegisterRequest(this@LicenceActivation.activator.deviceIdProvider.deviceId, this@LicenceActivation.activator.deviceIdProvider.deviceId))
            }
            // If registration fails, r stays null and the method returns the unchanged state at
            // the next null check.
            if (reg.isSuccess) {
                // Enrolment after registration always passes true, whatever the full flag.
                this@LicenceActivation.activator.enrollDeviceProof(true)
                r = runCatching {
                    this@LicenceActivation.activator.api.getActivation(this@LicenceActivation.activator.deviceIdProvider.deviceId, this@LicenceActivation.activator.signatureProvider.signatureHash, this@LicenceActivation.activator.deviceIdProvider.deviceId)
                }.getOrNull()
            }
        }
        // 4) Without a successful response the current state is kept.
        val resp = r ?: return this@LicenceActivation.activator.stateHolder.value
        // A response with ok false is handled like no response: no preferences change and
        // stateHolder is not replaced.
        if (!resp.ok) return this@LicenceActivation.activator.stateHolder.value

        val lic = parseLicenseState(resp.status)
        val guard = this@LicenceActivation.activator.licenceGuard
        when (lic) {
            LicenseState.ACTIVE,
            LicenseState.TRIAL,
            -> synchronized(guard) {
                val licence = resp.licence
                // When the signature flag is false, nothing is verified or stored for an active or
                // trial status.
                if (guard.signature.flag) {
                    val verified = LicenseVerifier.parseLicense(
                        licence,
                        guard.trustedNow(),
                        guard.deviceId.deviceId,
                        guard.signature.signatureHash,
                    )
                    // All three checks must hold; a server status of ACTIVE with a licence parsing
                    // as TRIAL stores nothing.
                    if (verified != null && NativeLicenceCheck.b(
                            guard.appContext,
                            licence,
                            guard.deviceId.deviceId,
                            guard.trustedNow(),
                        ) && verified.status == lic
                    ) {
                        guard.prefs.edit()
                            .putString("last_good", licence)
                            .putLong("high_water", guard.trustedNow().coerceAtLeast(verified.issuedAtMs))
                            .putLong("grace_until", 0L)
                            .apply()
                    }
                }
            }
            // An expired status drops the stored licence and grace period but keeps the high-water
            // mark.
            LicenseState.EXPIRED -> synchronized(guard) {
                guard.prefs.edit()
                    .remove("last_good")
                    .putLong("grace_until", 0L)
                    .apply()
            }
            else -> Unit
        }
        // Key, id and trial days fall back to the locally known values.
        val newState = ActivationState(
            status = lic,
            plan = resp.plan,
            daysLeft = resp.daysLeft,
            expiresAt = resp.expiresAt,
            deviceKey = resp.deviceKey
                ?: this@LicenceActivation.activator.appPreferences.profilePrefs.getString("activation_device_key", null),
            deviceId = resp.deviceId ?: this@LicenceActivation.activator.deviceIdProvider.deviceId,
            trialDays = resp.trialDays ?: 7,
            securityKeyFingerprint = this@LicenceActivation.activator.stateHolder.value.securityKeyFingerprint,
            licenceValid = guard.activeLicence() != null,
            upgradeGrace = guard.isLicensed(),
        )
        // Persist the status and, when given, the device key.
        this@LicenceActivation.activator.appPreferences.profilePrefs.edit().putString("activation_status", newState.status?.name).apply()
        // Without a key in the response the earlier stored key stays, which the fallback above
        // reads on later passes.
        resp.deviceKey?.let { key ->
            this@LicenceActivation.activator.appPreferences.profilePrefs.edit().putString("activation_device_key", key).apply()
        }
        this@LicenceActivation.activator.stateHolder.value = newState
        return newState
    }
}
