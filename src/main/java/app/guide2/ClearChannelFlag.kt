/*
 * Clears the channel flag for source, playlistId and url; any exception comes back as a failed
 * Result.
 */
package app.guide2

import app.model.StreamInfo

private suspend fun LiveTvView(u: GuideViewModel, source: String, channel: StreamInfo): Result<Unit> =
    runCatching {
        u.settingsRepository.clearChannelFlag(source, channel.playlistId, channel.url)
    }
