package app.player.ui

import androidx.lifecycle.viewModelScope
import app.sync2.SportsChannel
import app.sync2.SportsEvent
import kotlinx.coroutines.launch

/** Handles a picked channel: with [isResolveFromProgramsList] set it is resolved in the background;
 *  otherwise picking the channel already previewed opens it, and any other pick previews it. */
class ChannelPickHandler(
    private val isResolveFromProgramsList: Boolean,
    private val viewModel: SportsViewModel,
    private val selectedGroup: SportsEvent?,
    private val onOpenChannel: (channelId: Long, sourceGroup: String, initialQuery: String) -> Unit,
) : (SportsChannel) -> Unit {
    override fun invoke(picked: SportsChannel) {
        if (isResolveFromProgramsList) {
            viewModel.viewModelScope.launch {
                PickedChannelLauncher(viewModel, picked, selectedGroup).invoke()
            }
        } else {
            val currentChannel = viewModel.uiState.value.currentChannel
            // A pick counts as the previewed channel only when both channel id and source group
            // match.
            if (currentChannel != null && currentChannel.channelId == picked.channelId &&
                currentChannel.sourceGroup == picked.sourceGroup
            ) {
                viewModel.loadJob?.cancel()
                // With this flag set, the next ON_PAUSE in BackCallbackObserver clears it and
                // skips freezeStopDestroy, so opening the channel does not tear the player down.
                viewModel.isPrefetch = true
                viewModel.simplePlayerPool.ensureVlcPlayer()
                // A null initial query is passed as an empty string.
                onOpenChannel(picked.channelId, picked.sourceGroup, picked.initialQuery ?: "")
            } else {
                viewModel.previewChannel(picked)
            }
        }
    }
}
