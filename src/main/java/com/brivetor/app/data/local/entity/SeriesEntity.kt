/*
 * Defines the Room table row for one series, keyed by a string id and tied to a playlist through
 * playlistId.
 */
package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexing playlistId speeds queries filtering series by playlist; addedAtMillis defaults to 0
 * when unset.
 */
@Entity(tableName = "series", indices = [Index("playlistId")])
data class SeriesEntity(@PrimaryKey val id: String, val playlistId: Long, val name: String, val posterUrl: String?, val categoryId: String?, val rating: Float, val plot: String?, val genre: String?, val releaseDate: String?, val addedAtMillis: Long = 0)
