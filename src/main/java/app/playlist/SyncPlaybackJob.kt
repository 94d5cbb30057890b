/*
 * Restores the preview for playlist channelKey. It looks up the remembered channel, or else the
 * fallback channel, and makes sure the list shows it. Only then does it set the channel as preview
 * and launch ProgramListUpdater. Each waiting step has a 6-second limit, and a timeout or null
 * result ends the job without changing the preview.
 */
package app.playlist

import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class SyncPlaybackJob(private val viewModel: LiveTvViewModel, private val channelKey: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val j = channelKey;
        val repository = viewModel.repository;
        val uiState = viewModel.uiState;
        val prefs = viewModel.prefs;
        // The remembered channel only counts for the playlist it was saved with.
        val key = if (prefs.lastPlaylistKey == j) {
            prefs.lastChannelId;
        } else {
            null
        };

        var channel: Channel? = null;
        if (key != null) {
            channel = runCatching { repository.findChannel(key, j) }.getOrNull();
        }
        if (channel == null) {
            // If neither lookup finds a channel, or both lookups throw, nothing changes.
            channel = runCatching { repository.findChannel(viewModel.fallbackChannelId, j) }.getOrNull() ?: return;
        }

        val code = channel.code;
        if (viewModel.entries.value.isEmpty()) {
            val pending = viewModel.pendingCode;
            // When pendingCode already equals this code, loading is skipped and the preview is set
            // at once.
            if (pending.value != code) {
                pending.value = code;
                withTimeoutOrNull(6000L, ItemsLoader(viewModel, j)) ?: return;
            }
        } else {
            val id = channel.id;
            // Key of the entry that holds this channel
            val n = "p" + id + "/c" + code;
            // An entry that is already selected skips expanding, finding and fetching.
            if (uiState.value.selectedKey != n) {
                viewModel.expandedIds.value = setOf(id);

                val subsInfo = withTimeoutOrNull(6000L, ChannelFinder(viewModel, n)) ?: return;
                viewModel.selectedEntry.value = subsInfo;
                uiState.value = uiState.value.copy(selectedKey = n);
                withTimeoutOrNull(6000L, ItemsFetcher2(channel, viewModel, j)) ?: return;
            }
        }
        uiState.value = uiState.value.copy(previewTimestamp = channel.timestamp, previewChannel = channel);
        // This is launched in viewModel.scope rather than in the scope passed in.
        viewModel.scope.launch(block = ProgramListUpdater(channel, viewModel));
    }
}
