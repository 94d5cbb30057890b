/*
 * Points one channel in a playlist at a different EPG channel id, with one row per channel.
 * Cascades delete the row when its playlist or channel is deleted.
 */
package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(tableName = "channel_guide_overrides", primaryKeys = ["playlistId", "channelId"], foreignKeys = [ForeignKey(PlaylistEntity::class, ["id"], ["playlistId"], onDelete = ForeignKey.CASCADE), ForeignKey(ChannelEntity::class, ["id", "playlistId"], ["channelId", "playlistId"], onDelete = ForeignKey.CASCADE)])
data class ChannelGuideOverrideEntity(val playlistId: Long, val channelId: String, val epgChannelId: String)
