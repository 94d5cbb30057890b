/*
 * Wraps one optional show object from the key show, null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvmazeSearchItemDto(
    @Json(name = "show") val show: TvmazeShowDto? = null,
)
