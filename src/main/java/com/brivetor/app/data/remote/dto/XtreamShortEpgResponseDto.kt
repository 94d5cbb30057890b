/*
 * Wraps the epg_listings array of a short EPG reply, which stays null when not supplied.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamShortEpgResponseDto(
    @Json(name = "epg_listings") val epgListings: List<XtreamEpgListingDto>? = null,
)
