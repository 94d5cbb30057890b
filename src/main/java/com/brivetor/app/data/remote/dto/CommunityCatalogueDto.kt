package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wire form of one community catalogue and its [folders].
 *
 * [tileShape] is optional; null means no shape was given.
 */
@JsonClass(generateAdapter = true)
data class CommunityCatalogueDto(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "official") val official: Boolean = false,
    @Json(name = "catalogueOnly") val catalogueOnly: Boolean = false,
    @Json(name = "tileShape") val tileShape: String? = null,
    @Json(name = "folders") val folders: List<CommunityFolderDto> = emptyList()
)
