/*
 * Holds server details decoded from JSON by Moshi. Every field is nullable and none has a default,
 * so each must be passed to the constructor. timestampNow is the only numeric field, and the ports
 * are strings.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamServerInfoDto(
    @Json(name = "url") val url: String?,
    @Json(name = "port") val port: String?,
    @Json(name = "https_port") val httpsPort: String?,
    @Json(name = "server_protocol") val serverProtocol: String?,
    @Json(name = "timezone") val timezone: String?,
    @Json(name = "time_now") val timeNow: String?,
    @Json(name = "timestamp_now") val timestampNow: Long?,
)
