/*
 * Holds the two string fields of a header object, alg and typ.
 */
package com.brivetor.app.data.remote.dto

import m3.JsonClass

@JsonClass(generateAdapter = true)
data class FreeAccessHeader(
    val alg: String,
    val typ: String
)
