package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Trakt "playback" (em andamento). Um DTO genérico cobre filme/episódio/show — os campos
 * aninhados variam conforme [type].
 */
@JsonClass(generateAdapter = true)
data class TraktPlaybackDto(
    @Json(name = "progress") val progress: Double?,
    @Json(name = "paused_at") val pausedAt: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "movie") val movie: TraktTitleDto?,
    @Json(name = "show") val show: TraktTitleDto?,
    @Json(name = "episode") val episode: TraktPlaybackEpisodeDto?,
)
