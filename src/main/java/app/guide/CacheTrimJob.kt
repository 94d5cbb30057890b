/*
 * Trims stale cache for the channel on the IO dispatcher, then refreshes the guide even if the
 * trim fails.
 */
package app.guide

import app.catalog.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun GuideViewModel.cacheTrimJob(channel: Channel) {
    withContext(Dispatchers.IO) { clearStaleCacheTask(channel) }
    startGuideRefresh()
}
