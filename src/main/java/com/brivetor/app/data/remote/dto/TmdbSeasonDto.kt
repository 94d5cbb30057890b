/*
 * Season payload holding its episodes; a missing episodes key leaves the list empty.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSeasonDto(
    @Json(name = "episodes") val episodes: List<TmdbSeasonEpisodeDto> = emptyList()
)
