/*
 * Holds three optional rating strings under the keys imdb, tomatoes and metacritic, each null when
 * absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FleetRatingsDto(
  @param:Json(name = "imdb") val imdb: String? = null,
  @param:Json(name = "tomatoes") val tomatoes: String? = null,
  @param:Json(name = "metacritic") val metacritic: String? = null,
)
