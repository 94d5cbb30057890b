package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// JSON shape of one watch-progress entry.
@JsonClass(generateAdapter = true)
data class WatchProgressDto(
    @Json(name = "contentKey") val contentKey: String,
    @Json(name = "playlistId") val playlistId: Long,
    @Json(name = "contentType") val contentType: String,
    @Json(name = "contentId") val contentId: String,
    @Json(name = "title") val title: String,
    @Json(name = "posterUrl") val posterUrl: String? = null,
    @Json(name = "positionMs") val positionMs: Long,
    @Json(name = "durationMs") val durationMs: Long,
    @Json(name = "tmdbId") val tmdbId: Int? = null,
    @Json(name = "imdbId") val imdbId: String? = null,
    @Json(name = "audioLanguage") val audioLanguage: String? = null,
    @Json(name = "audioLabel") val audioLabel: String? = null,
    @Json(name = "subtitleLanguage") val subtitleLanguage: String? = null,
    @Json(name = "subtitleLabel") val subtitleLabel: String? = null,
    @Json(name = "subtitlesOff") val subtitlesOff: Boolean? = null,
    @Json(name = "seriesId") val seriesId: String? = null,
    @Json(name = "seasonNumber") val seasonNumber: Int? = null,
    @Json(name = "episodeNumber") val episodeNumber: Int? = null,
    @Json(name = "updatedAtMillis") val updatedAtMillis: Long,
    @Json(name = "profileName") val profileName: String? = null,
    @Json(name = "fromDevice") val fromDevice: String? = null,
)
