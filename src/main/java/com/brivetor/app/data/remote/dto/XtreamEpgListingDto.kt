package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One programme entry of an EPG listing.
 * All fields except [id] are nullable.
 */
@JsonClass(generateAdapter = true)
data class XtreamEpgListingDto(
    @Json(name = "id") val id: String,
    @Json(name = "epg_id") val epgId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "start_timestamp") val startTimestamp: String? = null,
    @Json(name = "stop_timestamp") val stopTimestamp: String? = null,
    @Json(name = "description") val description: String? = null,
)
