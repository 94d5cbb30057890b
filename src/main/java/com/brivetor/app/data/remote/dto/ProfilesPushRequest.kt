package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Request body for pushing profiles. */
@JsonClass(generateAdapter = true)
data class ProfilesPushRequest(
  @Json(name = "token") val token: String,
  @Json(name = "profiles") val profiles: List<RemoteProfileDto>,
  @Json(name = "updatedAtMillis") val updatedAtMillis: Long
)
