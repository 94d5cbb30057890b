/*
 * Holds an episode's season and number as two required Ints read from same-named keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktScrobbleEpisodeDto(
    @param:Json(name = "season") val season: Int,
    @param:Json(name = "number") val number: Int,
)
