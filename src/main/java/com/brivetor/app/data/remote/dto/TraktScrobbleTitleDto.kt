/*
 * Holds the title, year and ids of a scrobbled item, and each property defaults to null when
 * omitted.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TraktScrobbleTitleDto(
    @Json(name = "title")
    public val title: String? = null,
    @Json(name = "year")
    public val year: Int? = null,
    @Json(name = "ids")
    public val ids: TraktScrobbleIdsDto? = null,
)
