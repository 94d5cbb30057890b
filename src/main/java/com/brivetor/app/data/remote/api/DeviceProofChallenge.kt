package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

/** Server challenge for the device proof: a nonce plus the server's view of this device's enrollment. */
@JsonClass(generateAdapter = true)
data class DeviceProofChallenge(
    val ok: Boolean,
    val nonce: String,
    val server_time_ms: Long,
    val attestation_supported: Boolean = false,
    val identity_verified: Boolean = false,
    val enrolled_key_sha256: String? = null,
)
