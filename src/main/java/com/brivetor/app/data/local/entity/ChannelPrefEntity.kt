/*
 * Holds per-profile settings for each channel. It declares no foreign keys, so its rows outlive a
 * deleted playlist or channel.
 */
package com.brivetor.app.data.local.entity

import androidx.room.Entity

@Entity(tableName = "channel_prefs", primaryKeys = ["profileId", "playlistId", "channelId"])
data class ChannelPrefEntity(
    val profileId: Long,
    val playlistId: Long,
    val channelId: String,
    val name: String? = null,
    val searchName: String = "",
    val rank: Double? = null,
    val favoriteRank: Double? = null,
)
