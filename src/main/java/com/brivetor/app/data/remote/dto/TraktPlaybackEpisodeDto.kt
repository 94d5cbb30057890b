/*
 * Holds the episode fields nested in a playback entry. Every field is nullable, so missing keys
 * decode to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktPlaybackEpisodeDto(
    @Json(name = "season") val season: Int?,
    @Json(name = "number") val number: Int?,
    @Json(name = "title") val title: String?,
)
