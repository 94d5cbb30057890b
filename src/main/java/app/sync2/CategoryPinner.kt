/*
 * Pins or unpins one category for the current profile, playlist and content kind by rewriting
 * pinnedRank in the group-preference store, where -1 means unpinned. Pinning appends after the
 * highest rank, and unpinning clears the rank and renumbers the other pins.
 */
package app.sync2

import app.catalog.ContentType
import com.brivetor.app.data.local.entity.GroupPrefEntity

class CategoryPinner(
    private val repo: GroupPrefRepository,
    private val playlistId: Long,
    private val kind: ContentType,
    private val categoryId: String,
    private val pinned: Boolean,
) {
    suspend fun pin() {
        val dao = repo.dao
        val profileId = repo.profiles.getCurrentProfileId()
        val all = dao.getByCategory(profileId, playlistId, kind.name)
        val current = all.find { it.categoryId == categoryId } ?: GroupPrefEntity(
            profileId = repo.profiles.getCurrentProfileId(),
            playlistId = playlistId,
            type = kind.name,
            categoryId = categoryId,
        )
        if (pinned) {
            if (current.pinnedRank >= 0) return
            // Ranks -1, 0 and 2 give 3, and with no rows the -1 fallback gives 0.
            val nextRank = (all.maxOfOrNull { it.pinnedRank } ?: -1) + 1
            dao.upsertAll(listOf(current.copy(pinnedRank = nextRank)))
        } else {
            if (current.pinnedRank < 0) return
            // Compact the remaining pins so ranks stay dense 0..n-1.
            val others = all.filter { it.pinnedRank >= 0 && it.categoryId != categoryId }
                .sortedBy { it.pinnedRank }
                .mapIndexed { rank, pref -> pref.copy(pinnedRank = rank) }
            // Unpinning rank 1 of pins 0, 1 and 2 stores 0 and 1 in one write.
            dao.upsertAll(listOf(current.copy(pinnedRank = -1)) + others)
        }
    }
}
