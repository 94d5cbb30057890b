package com.brivetor.app.data.local.entity

import androidx.room.PrimaryKey

/**
 * Single channel row. Channels from both Xtream Codes and M3U sources are
 * normalised into this shape; from the UI's perspective they look identical.
 */
data class ChannelEntity(
    @PrimaryKey val id: String,
    val playlistId: Long,
    val name: String,
    val logoUrl: String?,
    val categoryId: String?,
    val streamUrl: String,
    val epgChannelId: String?,    // Maps to EpgChannelEntity.id from XMLTV; null = no EPG.
    // User-set EPG mapping flag. When true, automatic EPG resolution should leave
    // the user's manual `epgChannelId` in place.
    val epgManual: Boolean = false,
    // Provider's original logo (M3U `tvg-logo`, Xtream `stream_icon`); null means
    // the provider didn't supply one. `logoUrl` remains the *effective* logo.
    val providerLogoUrl: String? = null,
    // User-set flag. When true, automatic logo matching should leave the user's
    // manually-picked `logoUrl` in place.
    val logoManual: Boolean = false,
    val hasArchive: Boolean,
    val archiveDurationDays: Int,
    val number: Int,
)
