package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

/**
 * Server reply to a device-proof enrollment.
 */
@JsonClass(generateAdapter = true)
data class DeviceProofEnrollmentResult(
    val ok: Boolean,
    val identityVerified: Boolean,
    val mode: String,
    val keySha256: String? = null,
)
