/*
 * Pairs a token with a list of watch progress entries for a JSON body; neither property has a
 * default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchProgressPushRequest(
    @Json(name = "token") val token: String,
    @Json(name = "entries") val entries: List<WatchProgressDto>,
)
