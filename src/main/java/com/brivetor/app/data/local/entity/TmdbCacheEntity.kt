package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stores TMDB metadata (poster, backdrop, overview, rating, year, genre, title)
 * under a cache key, together with the time it was cached.
 */
@Entity(tableName = "tmdb_cache")
data class TmdbCacheEntity(
    @PrimaryKey val key: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val overview: String?,
    val rating: Float?,
    val releaseYear: String?,
    val genre: String? = null,
    val title: String? = null,
    val cachedAtMillis: Long,
)
