/*
 * Refreshes the repository for the channel's stream id, then enters the channel's category as LIVE
 * content and returns that call's result.
 */
package app.player2

import app.catalog.Channel
import app.catalog.ContentType

class ChannelSwitcher(
    private val channel: Channel,
    private val viewModel: PlayerViewModel,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val repo = viewModel.repository
        repo.refresh(channel.streamId)
        return repo.enterCategory(channel.streamId, ContentType.LIVE, channel.categoryId)
    }
}
