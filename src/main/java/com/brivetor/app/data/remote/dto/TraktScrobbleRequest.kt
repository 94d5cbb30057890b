/*
 * Scrobble request body: the movie, show and episode objects default to null, while progress is a
 * required Double.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktScrobbleRequest(
    @param:Json(name = "movie") val movie: TraktScrobbleTitleDto? = null,
    @param:Json(name = "show") val show: TraktScrobbleTitleDto? = null,
    @param:Json(name = "episode") val episode: TraktScrobbleEpisodeDto? = null,
    @param:Json(name = "progress") val progress: Double,
)
