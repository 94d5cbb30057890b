package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Remote copy of an addon reference: the manifest URL plus cached
 * manifest metadata.
 */
@JsonClass(generateAdapter = true)
data class RemoteAddonDto(
    @Json(name = "manifestUrl") val manifestUrl: String,
    @Json(name = "baseUrl") val baseUrl: String = "",
    @Json(name = "addonId") val addonId: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "description") val description: String? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "types") val types: String = "",
    @Json(name = "catalogs") val catalogs: String = "",
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "position") val position: Int = 0,
    @Json(name = "addedAtMillis") val addedAtMillis: Long = 0L,
)
