/*
 * Adds one channel to a custom group, discarding any failure.
 */
package app.playlist

import app.catalog.Channel

internal suspend fun LiveTvViewModel.addChannelToGroup(groupId: Long, channel: Channel) {
    runCatching { customGroupRepository.addChannelsToGroup(groupId, listOf(channel)) }
}
