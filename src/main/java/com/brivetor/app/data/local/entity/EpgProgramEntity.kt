package com.brivetor.app.data.local.entity

import androidx.room.PrimaryKey

/**
 * One programme row from the XMLTV feed. [channelId] joins to [EpgChannelEntity.id]
 * (which itself joins to [ChannelEntity.epgChannelId]).
 *
 * Start/end are stored as epoch milliseconds.
 */
data class EpgProgramEntity(
    @PrimaryKey val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val startTimeMillis: Long,
    val endTimeMillis: Long,
    // Which EPG source wrote this row.
    val sourceId: Int = 0,
)
