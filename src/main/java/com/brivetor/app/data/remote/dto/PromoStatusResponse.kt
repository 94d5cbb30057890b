/*
 * Promo status reply, read through PromoStatusResponseJsonAdapter. Absent members default to
 * false, an empty string or 0, and none may be JSON null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoStatusResponse(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "enabled") val enabled: Boolean = false,
    @Json(name = "plan") val plan: String = "",
    @Json(name = "limit") val limit: Int = 0,
    @Json(name = "claimed") val claimed: Int = 0,
    @Json(name = "remaining") val remaining: Int = 0,
)
