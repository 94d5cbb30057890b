package app.sync2

import app.catalog.ContentType
import app.data.query.CategoryDao
import app.data.query.GroupPrefDao
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.GroupPrefEntity
import kotlinx.coroutines.flow.Flow

/**
 * Per-category group preferences of the current profile.
 *
 * [getOrCreate] returns the stored row when one exists, otherwise a new,
 * unsaved entity with default values.
 */
class GroupPrefRepository(
    val categories: CategoryDao,
    val profiles: ProfileRepository,
    val dao: GroupPrefDao,
) {
    suspend fun getOrCreate(playlistId: Long, type: ContentType, categoryId: String): GroupPrefEntity {
        val profileId = profiles.getCurrentProfileId()
        // All rows for the profile, playlist and type are loaded, then the category is matched in
        // memory.
        val existing = dao.getByCategory(profileId, playlistId, type.name)
            .firstOrNull { it.categoryId == categoryId }
        if (existing != null) return existing
        // The new entity is not saved here, so the caller must persist it.
        return GroupPrefEntity(
            profileId = profiles.getCurrentProfileId(),
            playlistId = playlistId,
            type = type.name,
            categoryId = categoryId,
        )
    }

    /** The playlist's categories of [type], again on every change. */
    fun loadGroupPref(playlistId: Long, type: String): Flow<List<CategoryEntity>> = categories.observeCategories(playlistId, type)

    /** Pins or unpins one category ([CategoryPinner]). */
    suspend fun setGroupPinned(playlistId: Long, type: ContentType, categoryId: String, pinned: Boolean) =
        CategoryPinner(this, playlistId, type, categoryId, pinned).pin()

    /** Enabled un-hides every hidden category; disabled hides them all ([GroupPrefSyncer]). */
    suspend fun setMasterEnabled(playlistId: Long, type: ContentType, enabled: Boolean) =
        GroupPrefSyncer(this, playlistId, type, !enabled).sync()
}
