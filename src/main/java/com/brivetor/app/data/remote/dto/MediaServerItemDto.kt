/*
 * Holds one item record from the media server: text fields, a genre list, a production year, a
 * rating, a run-time count, index numbers, and string maps of image tags and provider ids. Each
 * property is keyed by the PascalCase JSON name given in its annotation.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable with no default, so a missing or null key yields null instead of a
 * parse failure.
 */
@JsonClass(generateAdapter = true)
data class MediaServerItemDto(
    @param:Json(name = "Id") val id: String?,
    @param:Json(name = "Name") val name: String?,
    @param:Json(name = "Type") val type: String?,
    @param:Json(name = "CollectionType") val collectionType: String?,
    @param:Json(name = "Overview") val overview: String?,
    @param:Json(name = "Genres") val genres: List<String>?,
    @param:Json(name = "ProductionYear") val productionYear: Int?,
    @param:Json(name = "PremiereDate") val premiereDate: String?,
    @param:Json(name = "DateCreated") val dateCreated: String?,
    @param:Json(name = "CommunityRating") val communityRating: Float?,
    @param:Json(name = "RunTimeTicks") val runTimeTicks: Long?,
    @param:Json(name = "ParentIndexNumber") val parentIndexNumber: Int?,
    @param:Json(name = "IndexNumber") val indexNumber: Int?,
    @param:Json(name = "ImageTags") val imageTags: Map<String, String>?,
    @param:Json(name = "ProviderIds") val providerIds: Map<String, String>?
)
