/*
 * Loads one channel's past programmes by taking local guide entries inside the archive window and,
 * when the local guide doesn't reach back far enough, adding the panel archive, then deduplicating
 * and sorting newest first.
 */
package app.catchup

import app.catalog.Channel
import kotlinx.coroutines.flow.update

internal suspend fun loadChannelCatchup(channel: Channel, viewModel: CatchupViewModel, channelId: String) {
    val nowMillis = System.currentTimeMillis()
    // Zero or negative archive days count as one day; three days give 259,200,000 ms.
    val archiveMillis = ((channel.archiveDays.takeIf { it > 0 } ?: 1) * 86400000L)
    val historyCutoffMillis = nowMillis - archiveMillis
    
    val streamId = channel.epgChannelId?.takeIf { it.isNotBlank() } ?: channel.id
    
    val localEpg = viewModel.epgRepository.loadChannelPrograms(streamId)
        .filter { it.endTimeMillis <= nowMillis && it.endTimeMillis >= historyCutoffMillis }
    
    // The panel archive is skipped when the local guide already starts within 12 hours of the cutoff.
    val hasLocalCoverage = (localEpg.minOfOrNull { it.startTimeMillis } ?: Long.MAX_VALUE) <= historyCutoffMillis + 43200000L
    val serverEpg = if (hasLocalCoverage) emptyList() else viewModel.loadArchive(channel)
    
    // Local entries come first, so when two entries share a start minute, the local one is kept.
    val mergedEpg = (localEpg + serverEpg.filter { it.endTimeMillis >= historyCutoffMillis })
        .distinctBy { it.startTimeMillis / 60000 }
        .sortedByDescending { it.startTimeMillis }
        
    viewModel._uiState.update { currentState ->
        if (currentState.selectedChannelId == channelId) {
            currentState.copy(programs = mergedEpg, programsLoading = false)
        } else {
            currentState
        }
    }
}
