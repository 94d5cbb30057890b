/*
 * One source: a required numeric id and type string, plus nullable strings for name, url, base,
 * credentials, portal, mac and epgUrl. Only portal, mac and epgUrl carry null defaults in the
 * constructor.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSourceDto(
    @Json(name = "id") val id: Long,
    @Json(name = "type") val type: String,
    @Json(name = "name") val name: String?,
    @Json(name = "url") val url: String?,
    @Json(name = "base") val base: String?,
    @Json(name = "username") val username: String?,
    @Json(name = "password") val password: String?,
    @Json(name = "portal") val portal: String? = null,
    @Json(name = "mac") val mac: String? = null,
    @Json(name = "epgUrl") val epgUrl: String? = null,
)
