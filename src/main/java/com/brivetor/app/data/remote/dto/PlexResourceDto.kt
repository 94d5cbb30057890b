package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so a resource missing any of these keys, including connections, still
 * parses.
 */
@JsonClass(generateAdapter = true)
data class PlexResourceDto(
    @Json(name = "name") val name: String?,
    @Json(name = "provides") val provides: String?,
    @Json(name = "clientIdentifier") val clientIdentifier: String?,
    @Json(name = "accessToken") val accessToken: String?,
    @Json(name = "owned") val owned: Boolean?,
    @Json(name = "connections") val connections: List<PlexConnectionDto>?
)
