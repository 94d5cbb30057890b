/*
 * Holds a ratings reply: ok and cached flags that default to false, and optional ratings that
 * default to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FleetRatingsResponse(
  @param:Json(name = "ok") val ok: Boolean = false,
  @param:Json(name = "cached") val cached: Boolean = false,
  @param:Json(name = "ratings") val ratings: FleetRatingsDto? = null,
)
