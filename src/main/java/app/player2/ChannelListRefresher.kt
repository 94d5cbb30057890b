/*
 * Fetches EPG programs for a channel list and writes them into the view model state as
 * nowPrograms, keyed by channel id, unless the state's channel list has changed by then.
 */
package app.player2

import app.catalog.Channel
import app.catalog.EpgProgram
import app.guide.KeyMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ChannelListRefresher(
    private val viewModel: PlayerViewModel,
    private val channels: List<Channel>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val keyOf = KeyMapper(28)
        // Channels that map to the same key are fetched only once.
        val keys = channels.map(keyOf).distinct()
        val epgMap = viewModel.epgRepository.fetchPrograms(keys)
        // An empty result leaves the existing nowPrograms untouched.
        if (epgMap.isEmpty()) return
        val nowMap = HashMap<String, EpgProgram>(channels.size)
        for (channel in channels) {
            // Channels with no program for their key are left out of the map.
            val program = epgMap[keyOf(channel)] ?: continue
            nowMap[channel.id] = program
        }
        val state = viewModel.state.value.channelList
        // Skip the update when the channel list changed meanwhile
        if (state !== channels && viewModel.state.value.channelList != channels) return
        viewModel.state.update { it.copy(nowPrograms = nowMap) }
    }
}
