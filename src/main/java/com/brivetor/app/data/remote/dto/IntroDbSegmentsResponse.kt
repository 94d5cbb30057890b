/*
 * Models one segments lookup reply: imdb_id, season and episode, plus optional intro, recap and
 * outro segments; every field defaults to null when its JSON key is absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntroDbSegmentsResponse(
    @param:Json(name = "imdb_id") val imdbId: String? = null,
    @param:Json(name = "season") val season: Int? = null,
    @param:Json(name = "episode") val episode: Int? = null,
    @param:Json(name = "intro") val intro: IntroDbSegmentDto? = null,
    @param:Json(name = "recap") val recap: IntroDbSegmentDto? = null,
    @param:Json(name = "outro") val outro: IntroDbSegmentDto? = null,
)
