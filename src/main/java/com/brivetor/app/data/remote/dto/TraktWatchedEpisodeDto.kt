/*
 * Holds an episode number and a last-watched time; an absent last_watched_at key defaults to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktWatchedEpisodeDto(
    @Json(name = "number")
    val number: Int?,
    @Json(name = "last_watched_at")
    val lastWatchedAt: String? = null,
)
