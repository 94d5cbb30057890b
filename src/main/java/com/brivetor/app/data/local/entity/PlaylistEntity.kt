package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One playlist source (Xtream, M3U, Stalker or Enigma2) as stored in the playlists table of schema
 * version 27. id 0 lets the database assign the key on insert.
 */
@Entity(tableName = "playlists")
data class PlaylistEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val displayName: String,
    val sourceType: String,
    val serverUrl: String?,
    val username: String?,
    val password: String?,
    val m3uUrl: String?,
    val lastSyncedAtMillis: Long,
    val serverSourceId: Long? = null,
)
