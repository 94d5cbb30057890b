package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Упрощённый объект названия из Trakt для разбора ответа. */
@JsonClass(generateAdapter = true)
public data class TraktTitleDto(
    @Json(name = "title")
    public val title: String?,
    @Json(name = "year")
    public val year: Int?,
    @Json(name = "ids")
    public val ids: TraktIdsDto? = null,
)
