/*
 * Sets the channel flag for source, playlistId and url; any exception comes back as a failed
 * Result.
 */
package app.guide2

import app.model.StreamInfo

private suspend fun ChannelTvViewKt(u: GuideViewModel, source: String, channel: StreamInfo): Result<Unit> =
    runCatching {
        u.settingsRepository.setChannelFlag(source, channel.playlistId, channel.url)
    }
