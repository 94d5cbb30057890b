/*
 * Holds a nonce, public key and signature; the snake_case property names match the JSON keys.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceProofReview(
    val nonce: String,
    val public_key: String,
    val signature: String,
)
