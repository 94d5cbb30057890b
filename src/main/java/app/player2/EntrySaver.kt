/*
 * Saves a channel as a favorite with its name, logo and group; any exception thrown while saving
 * is swallowed.
 */
package app.player2

import app.catalog.Channel

private suspend fun saveChannelEntry(livePlayerViewModel: PlayerViewModel, entry: Channel) {
    runCatching {

        livePlayerViewModel.libraryRepository.addChannelFavoriteWithDetails(
            channelId = entry.id,
            channelName = entry.name,
            logoUrl = entry.logoUrl,
            groupName = entry.group
        )
    }
}
