/*
 * Room table row for one episode of a series, keyed by playlist and episode id, holding playback,
 * descriptive and fetch-time fields.
 */
package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key lets one provider episode id appear once per playlist, and the seriesId index
 * serves lookups of a series' episodes.
 */
@Entity(
    tableName = "episodes",
    primaryKeys = ["playlistId", "id"],
    indices = [Index("playlistId"), Index("seriesId")]
)
data class EpisodeEntity(
    /** Provider episode id. */
    val id: String,
    val playlistId: Long,
    /** Owning series id. */
    val seriesId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val streamUrl: String,
    val plot: String?,
    val thumbnailUrl: String?,
    val durationSecs: Int?,
    val rating: Float,
    val airDate: String?,
    val fetchedAtMillis: Long = 0
)
