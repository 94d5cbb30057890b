package com.brivetor.app.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A live channel; sortOrder keeps the playlist order and the player shows sortOrder + 1 as its number. */
@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val iconUrl: String?,
    val streamUrl: String,
    val sortOrder: Int,
    val categoryId: String?,
    val epgChannelId: String?,
    val hasArchive: Boolean,
    val archiveDurationHours: Int
)

/** Live, VOD ("vod:" ids) and series ("series:" ids) categories; type is "live", "vod" or "series". */
@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val type: String
)

@Entity(tableName = "vod")
data class VodEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val categoryId: String,
    val sortOrder: Int,
    val streamExtension: String,
    val poster: String?
)

@Entity(tableName = "series")
data class SeriesEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val categoryId: String,
    val cover: String?
)

/** One programme of the XMLTV guide; channelId is the guide's channel id (ChannelEntity.epgChannelId). */
@Entity(tableName = "epg")
data class EpgEntity(
    val channelId: String,
    val title: String,
    val description: String,
    val iconUrl: String?,
    val start: Long,
    val end: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)

@Entity(tableName = "vod_progress")
data class VodProgressEntity(
    @PrimaryKey val vodId: Int,
    val positionMs: Long,
    val updatedAt: Long
)
