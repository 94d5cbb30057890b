/*
 * Holds the two string fields of a header object, alg and typ.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeAccessHeader(
    val alg: String,
    val typ: String
)
