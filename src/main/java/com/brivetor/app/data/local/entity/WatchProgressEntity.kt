/*
 * Defines the Room table that stores one playback position per content key and profile, along with
 * the chosen audio and subtitle tracks and any series episode details.
 */
package com.brivetor.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * Because the primary key combines contentKey and profileId, the same content can have separate
 * progress rows for different profiles.
 */
@Entity(
    tableName = "watch_progress",
    primaryKeys = ["contentKey", "profileId"],
    indices = [Index("profileId"), Index("contentKey"), Index("updatedAtMillis")]
)
/**
 * Rows built without an explicit profileId go to profile 1, and new rows start with syncedToServer
 * set to false.
 */
data class WatchProgressEntity(
    val contentKey: String,
    val profileId: Long = 1L,
    val playlistId: Long,
    val contentType: String,
    val contentId: String,
    val title: String,
    val posterUrl: String?,
    val positionMs: Long,
    val durationMs: Long,
    val tmdbId: Int? = null,
    val imdbId: String? = null,
    val audioLanguage: String? = null,
    val audioLabel: String? = null,
    val subtitleLanguage: String? = null,
    val subtitleLabel: String? = null,
    val subtitlesOff: Boolean? = null,
    val seriesId: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val updatedAtMillis: Long,
    @ColumnInfo(name = "syncedToServer")
    val syncedToServer: Boolean = false
)
