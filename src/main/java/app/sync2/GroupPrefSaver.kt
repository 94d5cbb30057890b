package app.sync2

import app.catalog.ContentType

/**
 * Updates the hidden flag on a group preference row, keeping its other fields.
 */
public suspend fun GroupPrefRepository.setGroupVisible(
    playlistId: Long,
    type: ContentType,
    groupId: String,
    isHidden: Boolean,
) {
    // Read before writing so fields other than hidden survive the upsert.
    val current = getOrCreate(playlistId, type, groupId)
    dao.upsertAll(listOf(current.copy(hidden = isHidden)))
}
