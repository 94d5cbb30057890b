package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One user review (`results` inside [TmdbReviewsDto]). */
@JsonClass(generateAdapter = true)
data class TmdbReviewDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "author") val author: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "author_details") val authorDetails: TmdbReviewAuthorDto? = null
)
