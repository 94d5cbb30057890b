package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

/**
 * Server reply to a device-proof enrollment.
 */
@JsonClass(generateAdapter = true)
data class DeviceProofEnrollmentResult(
    val ok: Boolean,
    val identity_verified: Boolean,
    val mode: String,
    val key_sha256: String? = null,
)
