/*
 * Holds a watch progress reply; since every property has a default, an empty JSON object yields ok
 * false, two empty lists and no sync flags.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchProgressResponse(
  @Json(name = "ok") val ok: Boolean = false,
  @Json(name = "entries") val entries: List<WatchProgressDto> = emptyList(),
  @Json(name = "shared") val shared: List<WatchProgressDto> = emptyList(),
  @Json(name = "sync") val sync: ProgressSyncFlags? = null,
)
