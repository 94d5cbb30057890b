/*
 * Clears the channel's cache on the IO dispatcher, then refreshes the guide even if the clear
 * fails.
 */
package app.guide

import app.catalog.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun GuideViewModel.cacheClearJob(channel: Channel) {
    withContext(Dispatchers.IO) { clearCacheTask(channel) }
    startGuideRefresh()
}
