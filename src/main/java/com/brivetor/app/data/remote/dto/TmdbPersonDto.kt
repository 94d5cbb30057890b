/*
 * Holds a person's details read from JSON: only id is required, and a missing key leaves its field
 * null. Properties without @Json match keys by their own names, and combined_credits nests a
 * TmdbCombinedCreditsDto.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbPersonDto(
    val id: Int,
    val name: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null,
    val biography: String? = null,
    val birthday: String? = null,
    @Json(name = "place_of_birth") val placeOfBirth: String? = null,
    @Json(name = "known_for_department") val knownForDepartment: String? = null,
    @Json(name = "combined_credits") val combinedCredits: TmdbCombinedCreditsDto? = null
)
