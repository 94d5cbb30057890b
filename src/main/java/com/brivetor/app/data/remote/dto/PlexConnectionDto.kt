/*
 * Holds one JSON connection entry: a uri plus local and relay flags, all nullable.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlexConnectionDto(
    @Json(name = "uri") val uri: String?,
    @Json(name = "local") val local: Boolean?,
    @Json(name = "relay") val relay: Boolean?,
)
