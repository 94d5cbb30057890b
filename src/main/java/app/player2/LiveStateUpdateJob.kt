/*
 * Refreshes the EPG of the channel's playlist if needed, then returns the live categories for that
 * playlist and the channel's category. If the repository is not a PlaylistSyncManager, the cast
 * throws.
 */
package app.player2

import app.catalog.Channel
import app.catalog.ContentType
import app.sync2.PlaylistSyncManager

internal class LiveStateUpdateJob(
    private val hasUserActivity: Channel,
    private val contextViewModel: PlayerViewModel
) {
    suspend operator fun invoke(): Any? {
        val context = contextViewModel.playlistRepository as PlaylistSyncManager
        context.refreshEpgIfNeeded(hasUserActivity.playlistId)
        return context.fetchCategories(hasUserActivity.playlistId, ContentType.LIVE, hasUserActivity.categoryId)
    }
}
