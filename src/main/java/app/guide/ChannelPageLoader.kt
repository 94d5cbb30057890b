/*
 * Fetches one page of channels and appends each one to the guide state as a row with no
 * programmes. Without a cursor it asks for channels after the already loaded ids; with a cursor it
 * resumes from that cursor. In both cases it passes the running count. The result is dropped when
 * the page number or the active load no longer match. Only the newest page clears the pending
 * scroll.
 */
package app.guide

import android.util.Log
import app.catalog.Channel
import app.sync2.PlaylistSyncManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class ChannelPageLoader(
    private val loadAttempts: LoadAttempts,
    private val repository: GuideViewModel,
    private val pageNumber: Int,
) {

    suspend fun run() {
        try {
            val token = loadAttempts.cursor
            val page: List<Channel> = if (token == null) {
                (repository.playlistRepository as PlaylistSyncManager).fetchChannelPage(
                    repository.loadedChannelIds, 400, loadAttempts.count
                )
            } else {
                (repository.playlistRepository as PlaylistSyncManager).fetchChannelPageAt(token, loadAttempts.count)
            }
            // Ignore the page if another load has taken over.
            if (pageNumber != repository.pageCount || repository.activeLoad !== loadAttempts) return
            // The count adds up the channels received across pages and is sent with the next
            // fetch.
            loadAttempts.count += page.size
            loadAttempts.flag = page.isEmpty()
            if (page.isNotEmpty()) {
                repository.uiState.update { state ->
                    state.copy(rows = state.rows + page.map { GuideRow(it, emptyList()) })
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being logged as a failed
            // load.
            throw e
        } catch (e: Exception) {
            // Loading a channel page failed; report it and leave the guide intact.
            Log.w("GuideLoad", "Channel page could not be loaded", e)
        } finally {
            // This runs after success, failure and stale results alike.
            if (pageNumber == repository.pageCount) {
                repository.pendingScroll = null
            }
        }
    }
}
