package com.brivetor.app.data.local.entity

import androidx.room.PrimaryKey

/** EPG channel metadata derived from XMLTV `<channel>` blocks. */
data class EpgChannelEntity(
    @PrimaryKey val id: String,
    val name: String,
    val iconUrl: String? = null,
    // Which EPG source wrote this row.
    val source: String? = null,
)
