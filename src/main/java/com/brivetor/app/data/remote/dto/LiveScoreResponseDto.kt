/*
 * Models the top-level response: the livescore array of match entries, or null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveScoreResponseDto(
    @param:Json(name = "livescore") val matches: List<LiveScoreDto>? = null
)
