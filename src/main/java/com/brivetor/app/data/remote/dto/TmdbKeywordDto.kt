/*
 * Holds one keyword's id and name, both nullable and defaulting to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbKeywordDto(
  @Json(name = "id")
  val id: Int? = null,
  @Json(name = "name")
  val name: String? = null
)
