package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Categoría de una playlist. */
@Entity(
    tableName = "categories",
    indices = [Index(value = ["name"])]
)
/**
 * The primary key is id alone, so ids must be unique across all playlists.
 */
data class CategoryEntity(
    @PrimaryKey val id: String,
    val playlistId: Long,
    val name: String,
    /** Tipo de contenido de la categoría. */
    val type: String
)
