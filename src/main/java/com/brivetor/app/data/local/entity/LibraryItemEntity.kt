package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A library item is a single (profile, playlist, content) triple with
 * favorite/watched flags and an update timestamp. The `contentKey` is a single
 * string column used as the primary key across content types.
 */
@Entity(
    tableName = "library_items",
    indices = [
        Index("profileId"),
        Index("playlistId"),
        Index("contentType"),
        Index("isFavorite"),
        Index("syncedToServer"),
    ]
)
/**
 * contentKey alone is the primary key, so each distinct profile, playlist and content combination
 * needs its own key. Nothing checks those other columns for uniqueness. profileId defaults to 1.
 */
data class LibraryItemEntity(
    @PrimaryKey
    val contentKey: String,
    val profileId: Long = 1L,
    val playlistId: Long,
    val contentType: String,
    val contentId: String,
    val title: String,
    val posterUrl: String?,
    val isFavorite: Boolean,
    val isWatched: Boolean,
    val updatedAtMillis: Long,
    /** Whether the latest local state has been synced to the server. */
    val syncedToServer: Boolean = false,
)
