/*
 * Holds a list of media server items and a total record count, either of which may be absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaServerItemsDto(
    @Json(name = "Items") val items: List<MediaServerItemDto>?,
    @Json(name = "TotalRecordCount") val totalRecordCount: Int?,
)
