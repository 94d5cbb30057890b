/*
 * Holds the decoded addon list and timestamp. Both have defaults, so an empty JSON object yields
 * no addons and 0.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddonsResponse(
    @Json(name = "addons") val addons: List<RemoteAddonDto> = emptyList(),
    @Json(name = "updatedAtMillis") val updatedAtMillis: Long = 0L,
)
