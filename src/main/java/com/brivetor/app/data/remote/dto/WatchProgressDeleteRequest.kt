/*
 * Request body pairing a token with a content key, both required and non-null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchProgressDeleteRequest(
    @param:Json(name = "token") val token: String,
    @param:Json(name = "contentKey") val contentKey: String,
)
