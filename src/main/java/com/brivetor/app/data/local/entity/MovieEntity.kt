package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/** One VOD movie of a playlist; ids are unique only within their playlist. */
@Entity(
    tableName = "movies",
    primaryKeys = ["id", "playlistId"],
    indices = [Index(value = ["playlistId", "categoryId"])]
)
data class MovieEntity(
    val id: String,
    val playlistId: Long,
    val name: String,
    val posterUrl: String?,
    val categoryId: String?,
    val streamUrl: String,
    val rating: Float,
    val plot: String?,
    val genre: String?,
    val releaseDate: String?,
    val addedAtMillis: Long = 0,
)
