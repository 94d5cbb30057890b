/*
 * Runs a ClearChannelFlag block on the IO dispatcher, then refreshes the guide once it completes.
 */
package app.guide2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stream.StreamInfo

suspend fun pageFetchJob(owner: GuideViewModel, cacheKey: String, request: StreamInfo): Any {
    withContext(Dispatchers.IO, ClearChannelFlag(owner, cacheKey, null, request))
    owner.refreshGuide()
    return Unit
}
