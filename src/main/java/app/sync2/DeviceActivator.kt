/*
 * Keeps the device's activation state in a state flow, seeded from the licence gate or from the
 * status and key stored in profile preferences. Callers can activate, refresh that state, build a
 * registration link and enroll a device-proof key with the backend. fetchUrl() runs activate()
 * first and builds a link only when the result is not usable. enrollDeviceProof() fetches a
 * challenge, syncs the proof interceptor's server clock, may try to enroll a freshly attested key,
 * and otherwise enrolls the active key signed over the challenge nonce.
 */
package app.sync2

import android.net.Uri
import android.util.Base64
import android.util.Log
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.network2.DeviceApi
import com.brivetor.app.data.remote.api.DeviceProofEnrollment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import network.BackendConfig

class DeviceActivator(
    internal val api: DeviceApi,
    internal val deviceIdProvider: DeviceIdentity,
    internal val appPreferences: AppPreferences,
    internal val signatureProvider: AppIdentity,
    internal val licenceGuard: LicenceGate,
    internal val deviceProof: DeviceProofInterceptor
) {
    /**
     * Status prefers the gate's active licence and falls back to the parsed stored text only when
     * there is none; licenceValid is true exactly when such a licence exists.
     */
    internal val stateHolder = MutableStateFlow(
        ActivationState(
            status = licenceGuard.activeLicence() ?: parseLicenseState(appPreferences.profilePrefs.getString("activation_status", null)),
            deviceKey = appPreferences.profilePrefs.getString("activation_device_key", null),
            deviceId = deviceIdProvider.fingerprint,
            licenceValid = licenceGuard.activeLicence() != null,
            upgradeGrace = licenceGuard.isLicensed()
        )
    )
    val stateFlow: StateFlow<ActivationState> = stateHolder.asStateFlow()
    /**
     * Limits enrollDeviceProof() to one run per instance unless forced.
     */
    private var attempted = false

    /** Runs [LicenceActivation] (a redeem re-enrolls the device proof) and returns the new state. */
    suspend fun activate(redeem: Boolean = false): ActivationState =
        coroutineScope { LicenceActivation(this@DeviceActivator, redeem).invoke(this) }

    /** The promotion's remaining free activations as a text to show, or null when there is none. */
    suspend fun getPromoRemaining(): Flow<String>? =
        fetchPromoRemaining()?.let { flowOf("Promotion: $it free activations left") }

    /**
     * The website link that registers this device (by its key, else its id), or null when the
     * activation, asked for again, is already usable.
     */
    suspend fun fetchUrl(): String? {
        // The link depends on a fresh activation result, so an already usable state yields null.
        val state = activate(false)
        if (state.isUsable) return null
        // A key "a b" gives key=a%20b; with no key it uses the state's device id, then the
        // provider's.
        val key = state.deviceKey?.let { "key=" + Uri.encode(it) } ?: ("device_id=" + Uri.encode(state.deviceId ?: deviceIdProvider.deviceId))
        return BackendConfig.baseUrl() + "activate?" + key
    }

    suspend fun enrollDeviceProof(force: Boolean = false) {
        // The flag is set before any network call, so a failed run is not retried unless force is
        // true.
        if (attempted && !force) return
        attempted = true
        runCatching {
            var challenge = api.getProofChallenge(deviceIdProvider.deviceId)
            if (!challenge.ok) return@runCatching
            // Server time and the local elapsed-realtime base are written together inside the
            // interceptor's lock; a zero or negative server time leaves both unchanged.
            synchronized(deviceProof) {
                if (challenge.server_time_ms > 0L) {
                    deviceProof.serverTimeMillis = challenge.server_time_ms
                    deviceProof.elapsedBaseMillis = android.os.SystemClock.elapsedRealtime()
                }
            }
            if (challenge.identity_verified) challenge.enrolled_key_sha256?.let { deviceProof.confirmPendingKey(it) }
            if (challenge.attestation_supported) {
                // The key counts as bound when the server verified the identity and its enrolled
                // hash equals the SHA-256 hex of the active certificate's public key bytes.
                val alreadyHardwareBound = challenge.identity_verified && run {
                    val existingKey = Base64.encodeToString(
                        deviceProof.loadKeyStore().getCertificate(deviceProof.activeAlias).publicKey.encoded,
                        Base64.NO_WRAP
                    )
                    challenge.enrolled_key_sha256 == DeviceProofInterceptor.sha256Hex(Base64.decode(existingKey, Base64.DEFAULT))
                }
                if (!alreadyHardwareBound) {
                    val candidate = deviceProof.attestNewKey(challenge.nonce)
                    if (candidate == null) {
                        // No attested key available: the current key is enrolled below instead.
                        Log.i("M3ufySecurity", "Hardware attestation unsupported; compatibility preserved")
                    } else {
                        // An enrollment failure here becomes null, so the fallback path below
                        // still runs.
                        val result = runCatching {
                            api.enrollProof(
                                deviceIdProvider.deviceId,
                                DeviceProofEnrollment(
                                    challenge.nonce,
                                    candidate.publicKey,
                                    deviceProof.signEnrollmentForCandidate(challenge.nonce, candidate),
                                    candidate.chain
                                )
                            )
                        }.getOrNull()
                        // This needs ok, a verified identity, a returned key hash and the
                        // interceptor accepting the candidate; only then is the plain enrollment
                        // skipped.
                        if (result?.ok == true && result.identityVerified &&
                            result.keySha256 != null && deviceProof.activateCandidate(result.keySha256, candidate)
                        ) {
                            Log.i("M3ufySecurity", "Hardware identity verified")
                            return@runCatching
                        }
                        // A new challenge is fetched so the fallback enrollment signs a different
                        // nonce from the one sent with the candidate.
                        challenge = api.getProofChallenge(deviceIdProvider.deviceId)
                        if (!challenge.ok) return@runCatching
                        synchronized(deviceProof) {
                            if (challenge.server_time_ms > 0L) {
                                deviceProof.serverTimeMillis = challenge.server_time_ms
                                deviceProof.elapsedBaseMillis = android.os.SystemClock.elapsedRealtime()
                            }
                        }
                    }
                }
            }
            // This is reached when attestation is unsupported, the key is already bound, no
            // candidate was made or its enrollment failed; its response is ignored.
            val publicKey = Base64.encodeToString(
                deviceProof.loadKeyStore().getCertificate(deviceProof.activeAlias).publicKey.encoded,
                Base64.NO_WRAP
            )
            api.enrollProof(
                deviceIdProvider.deviceId,
                DeviceProofEnrollment(
                    challenge.nonce,
                    publicKey,
                    deviceProof.signEnrollment(challenge.nonce, publicKey)
                )
            )
        }
    }

    /**
     * This does no network call. A known status is kept, and only UNKNOWN is replaced by an active
     * licence; licenceValid and upgradeGrace always follow the gate.
     */
    fun refreshState(): ActivationState {
        val current = stateHolder.value
        val licence = licenceGuard.activeLicence()
        val updated = current.copy(
            status = if (current.status == LicenseState.UNKNOWN && licence != null) licence else current.status,
            licenceValid = licence != null,
            upgradeGrace = licenceGuard.isLicensed()
        )
        stateHolder.value = updated
        return updated
    }
}
