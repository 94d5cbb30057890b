/*
 * Looks up the channel's index by name and source in the view model's repository and opens it
 * there, returning null if no index is found.
 */
package app.player2

import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope

class OpenChannelTask(
    private val viewModel: PlayerViewModel,
    private val channel: Channel,
    private val source: String
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val index = viewModel.repository.findIndex(channel.name, source, true) ?: return null
        return viewModel.repository.openAt(index, true)
    }
}
