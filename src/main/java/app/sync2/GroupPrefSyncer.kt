package app.sync2

import app.catalog.ContentType
import com.brivetor.app.data.local.entity.GroupPrefEntity

class GroupPrefSyncer internal constructor(
    private val repo: GroupPrefRepository,
    private val playlistId: Long,
    private val contentType: ContentType,
    private val hiddenOnly: Boolean,
) {
    /**
     * If [hiddenOnly], marks every category of the playlist hidden, creating prefs that are
     * not yet persisted. Otherwise, un-hides any `hidden = true` rows back to visible.
     */
    suspend fun sync() {
        val allPrefs = repo.dao.getByCategory(
            repo.profiles.getCurrentProfileId(), playlistId, contentType.name
        )
        // Only hidden rows are rewritten; categories without a stored pref get no row.
        if (!hiddenOnly) {
            // Un-filter: turn any hidden=true rows back to hidden=false.
            allPrefs.filter { it.hidden }
                .map { it.copy(hidden = false) }
                .let { repo.dao.upsertAll(it) }
            return
        }

        // Existing prefs keep their other fields; only hidden changes, and missing ones are
        // created.
        val prefsByCategoryId = allPrefs.associateBy { it.categoryId }
        // Stored prefs for categories not returned here are left as they are.
        val categories = repo.categories.getCategoriesByPlaylistIdsOnce(listOf(playlistId), contentType.name)

        categories.map { category ->
            (prefsByCategoryId[category.id]
                ?: GroupPrefEntity(repo.profiles.getCurrentProfileId(), playlistId, contentType.name, category.id)
                    ).copy(hidden = true)
        }.let { repo.dao.upsertAll(it) }
    }
}
