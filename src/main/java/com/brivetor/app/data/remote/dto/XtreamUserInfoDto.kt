package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Xtream Codes API response for the authenticated user account.
 */
@JsonClass(generateAdapter = true)
data class XtreamUserInfoDto(
    @Json(name = "username")        val username: String?,
    @Json(name = "auth")            val auth: Int?,
    @Json(name = "status")          val status: String?,
    @Json(name = "exp_date")        val expDate: String?,
    @Json(name = "is_trial")        val isTrial: String?,
    @Json(name = "max_connections") val maxConnections: String?,
)
