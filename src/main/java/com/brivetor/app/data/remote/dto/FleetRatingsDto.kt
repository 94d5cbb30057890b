package com.brivetor.app.data.remote.dto

import e3.Json
import e3.JsonClass

/**
 * Every field has a default, so an empty object yields all nulls.
 */
@JsonClass(generateAdapter = true)
data class FleetRatingsDto(
  @param:Json(name = "imdb") val imdb: String? = null,
  @param:Json(name = "tomatoes") val tomatoes: String? = null,
  @param:Json(name = "metacritic") val metacritic: String? = null,
)
