/*
 * Switches playback to the channel that lies step places away in the full stored channel list,
 * wrapping around at either end.
 */
package com.brivetor.app.player

import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.utils.XtreamUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.zapRelativeChannel(step: Int, saved: Triple<String, String, String>) {
    val allChs = withContext(Dispatchers.IO) { AppContainer.get(this@zapRelativeChannel).db.channelDao().getAll() }
    if (allChs.isEmpty()) return
    // An unknown current channel counts from index 0. For example, step -1 from index 0 in 5
    // channels gives index 4.
    val currentIndex = allChs.indexOfFirst { it.id == currentChannelId }.takeIf { it >= 0 } ?: 0
    // Wraps around in both directions.
    val nextIndex = (currentIndex + step).mod(allChs.size)
    val nextCh = allChs[nextIndex]
    // A fragment URL drops everything after '#'. A blank URL is built from the saved Triple's
    // parts and the channel id.
    val nextUrl = when {
        isVodFragmentUrl(nextCh.streamUrl) -> nextCh.streamUrl.substringBefore('#')
        nextCh.streamUrl.isNotBlank() -> nextCh.streamUrl
        else -> XtreamUrlBuilder.live(saved.third, saved.first, saved.second, nextCh.id)
    }
    applyChannelPlayback(nextCh, nextUrl, forceM3uVod = isVodFragmentUrl(nextCh.streamUrl))
}
