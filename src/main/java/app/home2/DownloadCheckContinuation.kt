/*
 * Looks up a backdrop URL for the hero item on the IO dispatcher, then passes it to
 * confirmRecording. A null URL yields false without calling it.
 */
package app.home2

import android.content.Context
import app.sync2.backdropLookup
import app.ui.util.confirmRecording
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class DownloadCheckContinuation(
    private val repository: HomeViewModel,
    private val heroState: PopularItem,
    private val context: Context
) {
    suspend operator fun invoke(): Boolean {
        val imdbId = heroState.imdbId
        val repository2 = repository.tmdbRepository
        val isSeries = heroState.isSeries
        val backdropUrl = withContext(Dispatchers.IO) {
            backdropLookup(repository2, imdbId, isSeries)
        }
        // Throws if the coroutine was cancelled during the lookup, so confirmRecording is never
        // reached after cancellation.
        coroutineContext.ensureActive()
        return if (backdropUrl == null) false
        else confirmRecording(context, backdropUrl)
    }
}
