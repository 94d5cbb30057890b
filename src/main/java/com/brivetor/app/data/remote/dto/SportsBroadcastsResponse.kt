/*
 * Holds an ok flag, an optional fixture and an optional channels list, each with a default so any
 * key may be absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportsBroadcastsResponse(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "fixture") val fixture: String? = null,
    @Json(name = "channels") val channels: List<String>? = null,
)
