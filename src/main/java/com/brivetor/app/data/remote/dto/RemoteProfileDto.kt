package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Remote copy of a user profile.
 */
@JsonClass(generateAdapter = true)
data class RemoteProfileDto(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String = "",
    @Json(name = "avatarKey") val avatarKey: String = "",
    @Json(name = "avatarUrl") val avatarUrl: String? = null,
    @Json(name = "kind") val kind: String = "normal",
    @Json(name = "position") val position: Int = 0,
    @Json(name = "createdAtMillis") val createdAtMillis: Long = 0L,
)
