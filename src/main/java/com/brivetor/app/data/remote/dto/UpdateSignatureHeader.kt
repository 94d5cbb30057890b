/*
 * Carries two required strings, alg and typ, read through a generated Moshi adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateSignatureHeader(
    val alg: String,
    val typ: String
)
