package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wire form of one folder of a community catalogue. Everything except [id] and [name] is optional.
 */
@JsonClass(generateAdapter = true)
data class CommunityFolderDto(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "background") val background: String? = null,
    @Json(name = "accent") val accent: String? = null,
    @Json(name = "accentDeep") val accentDeep: String? = null,
    @Json(name = "onAccent") val onAccent: String? = null,
    @Json(name = "logoSuffix") val logoSuffix: String? = null,
    @Json(name = "tile") val tile: String? = null
)
