package com.brivetor.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Addon installed by the user, stored with its manifest URL.
 */
@Entity(tableName = "addons",
    indices = [
        Index(value = ["manifestUrl"], unique = false)
    ])
/**
 * The manifestUrl index is not unique, so the same manifest can be stored in more than one row. id
 * 0 lets Room assign the key on insert. addedAtMillis is taken when the object is constructed, not
 * when it is inserted.
 */
data class AddonEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** URL of the addon manifest. */
    val manifestUrl: String,
    /** Base URL of the addon. */
    val baseUrl: String,
    /** Addon id. */
    val addonId: String,
    /** Human-readable addon name. */
    val name: String,
    /** Short description (nullable). */
    val description: String? = null,
    /** Version string (nullable). */
    val version: String? = null,
    val types: String = "",
    val resources: String = "",
    val catalogs: String = "",
    /** Whether this addon is enabled for use. */
    val enabled: Boolean = true,
    /** Sort position. */
    val position: Int = 0,
    /** Timestamp when the addon was added. */
    val addedAtMillis: Long = System.currentTimeMillis()
)
