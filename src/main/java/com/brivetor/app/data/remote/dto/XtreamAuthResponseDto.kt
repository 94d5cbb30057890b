package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Top-level DTO for the Xtream authentication response.
 *
 * Both [userInfo] and [serverInfo] are nullable.
 */
@JsonClass(generateAdapter = true)
data class XtreamAuthResponseDto(
    @Json(name = "user_info") val userInfo: XtreamUserInfoDto?,
    @Json(name = "server_info") val serverInfo: XtreamServerInfoDto?,
)
