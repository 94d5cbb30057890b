package app.guide

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

private suspend fun loadScheduleWindow(
    state: app.guide.TvGuideUiState,
    vm: GuideViewModel,
    anchorFrom: Long,
    loadGeneration: Int,
    anchorSec: Long,
) {
    // The fetch window runs from 25 rows above the focused row to 25 rows past
    // the further of the focused row and the restore index.
    val live = state.selectedChannelIndex
    val liveRows = state.rows
    val fetchStart = (live - 25).coerceAtLeast(0)
    // With live=10, restoreIndex=40 and 100 rows, this fetches indexes 0..65.
    val fetchEnd = (maxOf(vm.restoreIndex, live) + 25).coerceAtMost(liveRows.lastIndex)
    // subList's end is exclusive, hence +1. 86_400_000 ms gives a 24-hour window.
    val fetchedSlice = vm.fetchGuide(liveRows.subList(fetchStart, fetchEnd + 1).map { it.channel }, anchorFrom, anchorFrom + 86_400_000L)
    val fetchedMap = fetchedSlice.associateBy { channelKey(it.channel) }
    // Throws if cancelled, before any view model state is changed.
    coroutineContext.ensureActive()
    // stale completion — a newer load started meanwhile; its own result applies
    if (loadGeneration != vm.loadGeneration) return
    // Rows outside the fetched slice are reset to no programmes.
    val merged = liveRows.map { row ->
        fetchedMap[channelKey(row.channel)] ?: GuideRow(channel = row.channel, programmes = emptyList())
    }
    // Marks every index in the slice, including rows for which fetchGuide returned nothing.
    for (f in fetchStart..fetchEnd) vm.focusTimes.add(f)
    fetchedMap.keys.forEach { vm.loadedChannelIds.add(it) }
    val liveSelected = state.selectedChannelIndex
    vm.uiState.update {
        it.copy(
            isLoading = false,
            rows = merged, windowStartMillis = anchorFrom,
            windowEndMillis = anchorFrom + 86_400_000L,
            selectedProgramme = merged[liveSelected].programmes.lastOrNull { p -> p.startTimeMillis <= anchorSec && p.endTimeMillis > anchorSec },
            isWindowLoading = false,
            // keep the focus time
            focusTimeMillis = anchorSec,
            pendingWindow = null,
        )
    }
}
