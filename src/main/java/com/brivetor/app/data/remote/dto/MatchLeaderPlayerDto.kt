/*
 * Holds one match leader's player entry decoded from JSON, with every field an optional string.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, and absent keys fall back to the null defaults.
 */
@JsonClass(generateAdapter = true)
public data class MatchLeaderPlayerDto(
  @Json(name = "name") val name: String? = null,
  @Json(name = "number") val number: String? = null,
  @Json(name = "position") val position: String? = null,
  @Json(name = "value") val value: String? = null,
  @Json(name = "photo") val photo: String? = null,
)
