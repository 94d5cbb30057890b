/*
 * Holds keyword lists from the keywords and results keys; an absent key decodes as an empty list.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbKeywordsDto(
  @Json(name = "keywords") val keywords: List<TmdbKeywordDto> = emptyList(),
  @Json(name = "results")  val results: List<TmdbKeywordDto> = emptyList()
)
