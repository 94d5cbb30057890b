/*
 * Holds one library entry for Moshi mapping: content key, playlist, content type and id, title,
 * and update time in milliseconds are required; posterUrl defaults to null, and isFavorite and
 * isWatched default to false.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LibraryItemDto(
    @param:Json(name = "contentKey")
    val contentKey: String,
    @param:Json(name = "playlistId")
    val playlistId: Long,
    @param:Json(name = "contentType")
    val contentType: String,
    @param:Json(name = "contentId")
    val contentId: String,
    @param:Json(name = "title")
    val title: String,
    @param:Json(name = "posterUrl")
    val posterUrl: String? = null,
    @param:Json(name = "isFavorite")
    val isFavorite: Boolean = false,
    @param:Json(name = "isWatched")
    val isWatched: Boolean = false,
    @param:Json(name = "updatedAtMillis")
    val updatedAtMillis: Long,
)
