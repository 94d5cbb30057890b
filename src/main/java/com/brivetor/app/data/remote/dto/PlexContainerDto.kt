/*
 * Holds a container object: size and totalSize integers plus Directory and Metadata lists, all
 * left null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlexContainerDto(
    @Json(name = "size") val size: Int?,
    @Json(name = "totalSize") val totalSize: Int?,
    @Json(name = "Directory") val directories: List<PlexDirectoryDto>?,
    @Json(name = "Metadata") val metadata: List<PlexMetadataDto>?,
)
