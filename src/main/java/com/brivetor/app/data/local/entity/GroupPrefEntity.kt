package com.brivetor.app.data.local.entity

import androidx.room.Entity

/**
 * Per-profile, per-playlist, per-category user preferences.
 */
@Entity(
    tableName = "group_prefs",
    primaryKeys = ["profileId", "playlistId", "type", "categoryId"],
)
/**
 * The four key columns allow one row per combination. profileId falls back to 1 when it is not
 * given.
 */
data class GroupPrefEntity(
    val profileId: Long = 1L,
    val playlistId: Long,
    val type: String,
    val categoryId: String,
    val hidden: Boolean = false,
    /** -1 = not pinned; otherwise small int used for ordering pinned rows. */
    val pinnedRank: Int = -1,
)
