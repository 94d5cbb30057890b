package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

/**
 * Top-level SubSource search response.
 */
@JsonClass(generateAdapter = true)
data class SubSourceSearchResponse(
    val success: Boolean = false,
    val data: List<SubSourceMovieDto> = emptyList()
)
