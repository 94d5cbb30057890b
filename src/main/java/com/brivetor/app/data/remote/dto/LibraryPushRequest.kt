package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Uploads a list of library entries. */
@JsonClass(generateAdapter = true)
data class LibraryPushRequest(
    @Json(name = "token") val token: String,
    @Json(name = "entries") val entries: List<LibraryItemDto>
)
