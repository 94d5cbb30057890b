/*
 * Holds one JSON video object; every property is nullable and defaults to null, so objects missing
 * keys still map, and @JsonClass asks Moshi codegen for its adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbVideoDto(
    @Json(name = "key") val key: String? = null,
    @Json(name = "site") val site: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "official") val official: Boolean? = null,
)
