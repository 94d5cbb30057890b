package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * Membership of a channel in a custom user-defined group. `playlistId` is
 * denormalized so cleanup queries (e.g. "delete all rows for this channel
 * when its playlist is removed") can run without a join.
 */
@Entity(
    tableName = "custom_group_channels",
    primaryKeys = ["groupId", "channelId"],
    indices = [
        Index(value = ["groupId", "position"]),
        Index(value = ["channelId"]),
        Index(value = ["playlistId"]),
    ],
)
/**
 * The composite key allows a channel at most once per group, so re-adding it conflicts. `position`
 * orders members within one group.
 */
data class CustomGroupChannelEntity(
    val groupId: Long,
    val playlistId: Long,
    val channelId: String,
    val position: Int = 0,
)
