package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Минимальный разбор прогресса просмотра сериала в Trakt. */
@JsonClass(generateAdapter = true)
public data class TraktShowProgressDto(
    @Json(name = "last_watched_at")
    public val lastWatchedAt: String? = null,
    @Json(name = "last_episode")
    public val lastEpisode: TraktEpisodeRefDto? = null,
    @Json(name = "next_episode")
    public val nextEpisode: TraktEpisodeRefDto? = null,
)
