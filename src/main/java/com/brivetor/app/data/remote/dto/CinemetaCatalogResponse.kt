package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Cinemeta catalog response: a list of catalog items.
 */
@JsonClass(generateAdapter = true)
data class CinemetaCatalogResponse(
    @param:Json(name = "metas") val metas: List<CinemetaItemDto> = emptyList(),
)
