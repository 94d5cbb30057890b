/*
 * Stores user-made channel groups as Room rows, each tied to a profile; deleting that profile
 * cascades to delete its groups.
 */
package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * User-defined cross-playlist channel group. Only membership rows
 * reference its auto-generated `id`.
 */
@Entity(
    tableName = "custom_groups",
    foreignKeys = [
        ForeignKey(
            entity = ProfileEntity::class,
            parentColumns = ["id"],
            childColumns = ["profileId"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("profileId", "name")],
)
/**
 * An id of 0 lets Room assign a new id on insert; a group built without a profileId belongs to
 * profile 1.
 */
data class CustomGroupEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Long = 1L,
    val name: String,
    val position: Int = 0,
)
