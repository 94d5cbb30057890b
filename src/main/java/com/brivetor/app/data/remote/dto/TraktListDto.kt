/*
 * Holds a nullable name with no default, plus an item count and ids that both default to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktListDto(
    @Json(name = "name") val name: String?,
    @Json(name = "item_count") val itemCount: Int? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
)
