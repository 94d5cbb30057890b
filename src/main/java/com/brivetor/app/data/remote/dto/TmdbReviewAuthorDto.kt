package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The author_details block of a TMDB review. Read reflectively. */
@JsonClass(generateAdapter = false)
data class TmdbReviewAuthorDto(
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "avatar_path") val avatarPath: String? = null,
)
