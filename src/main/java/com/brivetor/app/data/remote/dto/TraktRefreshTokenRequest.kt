/*
 * Request body sent to refresh an OAuth token, with a snake_case JSON name set on each field.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Callers pass only the token and client credentials, because grant_type and redirect_uri have
 * defaults.
 */
@JsonClass(generateAdapter = true)
data class TraktRefreshTokenRequest(
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "client_id") val clientId: String,
    @Json(name = "client_secret") val clientSecret: String,
    @Json(name = "grant_type") val grantType: String = "refresh_token",
    @Json(name = "redirect_uri") val redirectUri: String = "urn:ietf:wg:oauth:2.0:oob",
)
