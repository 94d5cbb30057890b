/*
 * Runs SubSourceSubtitleFetcher as a coroutineScope block, giving it the URL, the owner's tracks
 * and repository, the auto-select flag and the optional size limits.
 */
package app.player2

import app.sync2.SubSourceSubtitleFetcher
import kotlinx.coroutines.coroutineScope

class TrackLoadJob(
    private val owner: PlayerViewModel,
    private val url: String,
    private val autoSelect: Boolean,
    private val maxWidth: Int?,
    private val maxHeight: Int?
) {
    suspend fun run(): Any? {
        val repository = owner.trackRepository
        val tracks = owner.tracks
        // This suspends until the fetcher and any child coroutines finish, then returns the
        // fetcher's result; a child failure cancels the rest and is rethrown.
        return coroutineScope(
            SubSourceSubtitleFetcher(url, tracks, repository, autoSelect, maxWidth, maxHeight)
        )
    }
}
