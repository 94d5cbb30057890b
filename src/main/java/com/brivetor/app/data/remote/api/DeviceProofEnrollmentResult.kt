package com.brivetor.app.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Server reply to a device-proof enrollment.
 */
@JsonClass(generateAdapter = true)
data class DeviceProofEnrollmentResult(
    val ok: Boolean,
    @Json(name = "identity_verified") val identityVerified: Boolean,
    val mode: String,
    @Json(name = "key_sha256") val keySha256: String? = null,
)
