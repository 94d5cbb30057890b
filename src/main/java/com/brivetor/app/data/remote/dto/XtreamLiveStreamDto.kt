/*
 * Holds one live stream entry as Moshi reads it; name and streamId have no default, so the
 * generated adapter always passes them, while each other field falls back to null when its key is
 * absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class XtreamLiveStreamDto(
    @Json(name = "num") val num: Int? = null,
    @Json(name = "name") val name: String?,
    @Json(name = "stream_id") val streamId: Int?,
    @Json(name = "stream_icon") val streamIcon: String? = null,
    @Json(name = "epg_channel_id") val epgChannelId: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
    @Json(name = "tv_archive") val tvArchive: Int? = null,
    @Json(name = "tv_archive_duration") val tvArchiveDuration: Int? = null,
)
