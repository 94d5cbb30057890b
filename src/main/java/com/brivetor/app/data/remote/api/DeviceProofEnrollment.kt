package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

/**
 * Device-proof enrollment payload: the signed server nonce, the public key and an
 * optional attestation certificate chain.
 */
@JsonClass(generateAdapter = true)
data class DeviceProofEnrollment(
    val nonce: String,
    val public_key: String,
    val signature: String,
    val attestation_chain: List<String>? = null,
)
