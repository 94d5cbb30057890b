package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An absent cast key gives an empty list; JSON null fails.
 */
@JsonClass(generateAdapter = true)
data class TmdbCombinedCreditsDto(
    // Lista plana de creditos de cast.
    @Json(name = "cast") val cast: List<TmdbPersonCreditDto> = emptyList(),
)
