/*
 * Sets the channel flag on the IO dispatcher, then refreshes the guide whether or not
 * ChannelTvViewKt succeeded.
 */
package app.guide2

import app.model.StreamInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ChannelTvView(u: GuideViewModel, c: StreamInfo, source: String) {
    withContext(Dispatchers.IO) { ChannelTvViewKt(u, source, c) }
    u.refreshGuide()
}
