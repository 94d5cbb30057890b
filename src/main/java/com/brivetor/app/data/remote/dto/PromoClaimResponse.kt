/*
 * Reply to a promo claim, read through PromoClaimResponseJsonAdapter; each absent member takes its
 * default of false or null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoClaimResponse(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "error") val error: String? = null,
    @Json(name = "plan") val plan: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
)
