/*
 * Carries the episodes map, keyed by string with nullable lists and defaulting to null, and the
 * EmptyEpisodesMap annotation marks that field.
 */
package com.brivetor.app.data.remote.dto

import com.brivetor.app.data.remote.EmptyEpisodesMap
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamSeriesInfoDto(
    @EmptyEpisodesMap
    @Json(name = "episodes") val episodes: Map<String, List<XtreamEpisodeDto>?>? = null,
)
