package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One Trakt catalog item: a wrapped movie or show, or a flat entry. */
@JsonClass(generateAdapter = true)
data class TraktCatalogItemDto(
    @Json(name = "movie") val movie: TraktTitleDto? = null,
    @Json(name = "show") val show: TraktTitleDto? = null,
    // Flat entries carry title/year/ids at top level.
    @Json(name = "title") val title: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
) {
    /**
     * movie wins over show, and show wins over a flat entry. A flat entry counts only when it has
     * a title, otherwise the result is null.
     */
    val resolved: TraktTitleDto? get() = movie ?: show ?: title?.let { TraktTitleDto(it, year, ids) }
}
