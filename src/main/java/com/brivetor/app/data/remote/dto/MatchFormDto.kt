/*
 * Carries a match's result, opponent, score, date and competition as optional strings, plus a home
 * flag that defaults to false when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchFormDto(
    @Json(name = "result") val result: String? = null,
    @Json(name = "opponent") val opponent: String? = null,
    @Json(name = "score") val score: String? = null,
    @Json(name = "date") val date: String? = null,
    @Json(name = "home") val home: Boolean = false,
    @Json(name = "competition") val competition: String? = null,
)
