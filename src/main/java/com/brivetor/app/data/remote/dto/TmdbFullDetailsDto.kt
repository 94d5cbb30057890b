package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A TMDB movie or TV details answer with its appended blocks (credits, videos, similar,
 * recommendations, reviews, keywords, release dates, content ratings). Only id is required.
 */
@JsonClass(generateAdapter = true)
data class TmdbFullDetailsDto(
    @Json(name = "id") val id: Int,
    @Json(name = "status") val status: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "first_air_date") val firstAirDate: String? = null,
    @Json(name = "imdb_id") val imdbId: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "credits") val credits: TmdbCreditsDto? = null,
    @Json(name = "videos") val videos: TmdbVideosDto? = null,
    @Json(name = "similar") val similar: TmdbSearchResponseDto? = null,
    @Json(name = "recommendations") val recommendations: TmdbSearchResponseDto? = null,
    @Json(name = "reviews") val reviews: TmdbReviewsDto? = null,
    @Json(name = "production_companies") val productionCompanies: List<TmdbCompanyDto> = emptyList(),
    @Json(name = "networks") val networks: List<TmdbCompanyDto> = emptyList(),
    @Json(name = "keywords") val keywords: TmdbKeywordsDto? = null,
    @Json(name = "release_dates") val releaseDates: TmdbReleaseDatesDto? = null,
    @Json(name = "content_ratings") val contentRatings: TmdbContentRatingsDto? = null,
)
