/*
 * Loads guide data for one channel and writes its current, next and up to three upcoming programs
 * into the UI state. The guide id is the channel's epgChannelId unless that is null or blank,
 * otherwise the channel key. The current and next query runs on the IO dispatcher; the upcoming
 * list is read afterwards, and any failure there leaves it empty.
 */
package app.playlist

import app.catalog.Channel
import app.catalog.SortComparator
import app.sync2.CurrentAndNextEpgQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramListUpdater(
    private val channel: Channel,
    private val viewModel: LiveTvViewModel
) {
    suspend fun update() {
        val epgId = channel.epgChannelId?.ifBlank { null } ?: channel.key
        val (currentProgram, nextProgram) = withContext(Dispatchers.IO) {
            CurrentAndNextEpgQuery(viewModel.epgRepository, epgId)
        }
        val now = System.currentTimeMillis()
        // Keeps only programs starting after now, orders them with SortComparator(5) and keeps the
        // first three.
        val upcomingPrograms = runCatching {
            viewModel.epgRepository.deleteGuideCache(epgId)
                .filter { it.startTimeMillis > now }
                .sortedWith(SortComparator(5))
                .take(3)
        }.getOrDefault(emptyList())
        // Skips the write if the user moved to another preview channel while the queries ran, so
        // stale programs never replace newer ones.
        if (viewModel.uiState.value.previewChannel?.key == channel.key) {
            viewModel.uiState.value = viewModel.uiState.value.copy(
                currentProgram = currentProgram,
                nextProgram = nextProgram,
                upcomingPrograms = upcomingPrograms
            )
        }
    }
}
