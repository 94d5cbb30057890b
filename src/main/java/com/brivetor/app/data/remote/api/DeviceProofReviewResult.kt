/*
 * Holds ok and state as required fields; device_key and expires_in default to null when the JSON
 * leaves them out.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceProofReviewResult(
    val ok: Boolean,
    val state: String,
    val device_key: String? = null,
    val expires_in: Int? = null,
)
