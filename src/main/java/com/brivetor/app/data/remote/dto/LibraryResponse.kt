/*
 * Response body with an ok flag and library entries, each defaulting when absent from JSON.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LibraryResponse(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "entries") val entries: List<LibraryItemDto> = emptyList()
)
