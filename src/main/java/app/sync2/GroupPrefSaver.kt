package app.sync2

import app.catalog.ContentType

/**
 * Updates the hidden flag on a group preference row, keeping its other fields.
 */
public suspend fun GroupPrefRepository.saveGroupPref(
    playlistId: Long,
    type: ContentType,
    groupId: String,
    isHidden: Boolean,
) {
    // Read before writing so fields other than hidden survive the upsert.
    val current = loadGroupPref(playlistId, type, groupId)
    dao.upsert(current.copy(hidden = isHidden))
}
