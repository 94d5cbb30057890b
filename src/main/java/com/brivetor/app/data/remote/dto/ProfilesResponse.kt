/*
 * Holds a profile list and a timestamp, each with a default when absent from the JSON.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfilesResponse(
  @Json(name = "profiles") val profiles: List<RemoteProfileDto> = emptyList(),
  @Json(name = "updatedAtMillis") val updatedAtMillis: Long = 0L
)
