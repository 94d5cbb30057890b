package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One episode of an Xtream series info answer. Season and episode number may be missing; the
 * stream URL is built from id and containerExtension. Read reflectively (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class XtreamEpisodeDto(
    @Json(name = "id") val id: String,
    @Json(name = "season") val season: Int? = null,
    @Json(name = "episode_num") val episodeNum: Int? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "container_extension") val containerExtension: String? = null,
    @Json(name = "info") val info: XtreamEpisodeInfoDto? = null,
)
