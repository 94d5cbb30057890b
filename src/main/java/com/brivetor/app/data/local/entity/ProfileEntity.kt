package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A user profile; profile 1 is the default one that migration 21 -> 22 seeds. */
@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val avatarKey: String,
    val avatarUrl: String?,
    val kind: String,
    val position: Int,
    val createdAtMillis: Long,
) {
    val isKids: Boolean get() = kind == "kids"
}
