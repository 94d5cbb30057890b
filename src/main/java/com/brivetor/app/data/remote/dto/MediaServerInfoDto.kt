/*
 * Holds four nullable strings read from the ServerName, ProductName, Version and Id keys of a JSON
 * object.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaServerInfoDto(
    @param:Json(name = "ServerName") val serverName: String?,
    @param:Json(name = "ProductName") val productName: String?,
    @param:Json(name = "Version") val version: String?,
    @param:Json(name = "Id") val id: String?
)
