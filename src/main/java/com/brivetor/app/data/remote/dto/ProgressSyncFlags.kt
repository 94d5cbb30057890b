package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Per-device feature flags. Missing fields default to off. */
@JsonClass(generateAdapter = true)
data class ProgressSyncFlags(
  @Json(name = "devices") val devices: Boolean = false,
  @Json(name = "profiles") val profiles: Boolean = false
)
