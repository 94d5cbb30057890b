package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Cast and crew of a TMDB title. Read reflectively. */
@JsonClass(generateAdapter = false)
data class TmdbCreditsDto(
    @Json(name = "cast") val cast: List<TmdbCastDto> = emptyList(),
    @Json(name = "crew") val crew: List<TmdbCrewDto> = emptyList(),
)

/** One crew member; the director is the one whose job is "Director". */
@JsonClass(generateAdapter = false)
data class TmdbCrewDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "job") val job: String? = null,
)
