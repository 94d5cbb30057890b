package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Catálogo de streaming. Campos con valores por defecto para tolerar
 * respuestas incompletas.
 */
@JsonClass(generateAdapter = true)
data class StreamingCatalogDto(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "updatedAt") val updatedAt: Long? = null,
    @Json(name = "top10") val top10: List<StreamingTitleDto> = emptyList(),
    @Json(name = "movies") val movies: List<StreamingTitleDto> = emptyList(),
    @Json(name = "series") val series: List<StreamingTitleDto> = emptyList(),
    @Json(name = "upcoming") val upcoming: List<StreamingTitleDto> = emptyList(),
)
