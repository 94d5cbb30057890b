/*
 * Carries a token, a list of RemoteAddonDto and a millisecond timestamp, and all three are
 * required when decoded.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddonsPushRequest(
    @Json(name = "token") val token: String,
    @Json(name = "addons") val addons: List<RemoteAddonDto>,
    @Json(name = "updatedAtMillis") val updatedAtMillis: Long,
)
