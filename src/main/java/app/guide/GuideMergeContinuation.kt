/*
 * Fetches programmes for one page of channels over the snapshot's time window and merges them into
 * the live guide rows. Rows match on the channel id and name joined with "|". A fresh row replaces
 * the current one only when it carries more programmes. The focused programme is then recomputed
 * from the focused time. Matched row indices and keys are recorded in the view model's merge sets.
 * The merge is skipped after cancellation, when the page count no longer equals firstPage, or when
 * the window start has moved.
 */
package app.guide

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlin.coroutines.coroutineContext

class GuideMergeContinuation(
    private val uiState: TvGuideUiState,
    private val repository: GuideViewModel,
    private val pageEntries: ArrayList<GuideRow>,
    private val firstPage: Int,
    private val lastPage: Int,
    private val pageCount: Int,
) {

    suspend fun run() {
        val channels = pageEntries.map { it.channel }
        val originalStart = uiState.windowStartMillis
        val rows = repository.fetchGuide(channels, originalStart, uiState.windowEndMillis)

        // The map keeps rows in fetch order. When two rows share a key, the later one wins.
        val freshRows = LinkedHashMap<String, GuideRow>()
        for (row in rows) {
            val ch = row.channel
            val key = ch.channelId + "|" + ch.name
            freshRows[key] = row
        }

        coroutineContext.ensureActive()

        // Drop the merge if the reload has replaced the list meanwhile.
        if (firstPage != repository.pageCount) return

        repository.uiState.update { state ->
            if (state.windowStartMillis == originalStart) {
                val merged = state.rows.toMutableList()
                for (index in merged.indices) {
                    val current = merged[index]
                    val fresh = freshRows[current.channel.channelId + "|" + current.channel.name]
                    // Keep whichever row carries more programs.
                    if (fresh != null && fresh.programmes.size > current.programmes.size) {
                        merged[index] = fresh
                    }
                }
                val focusTime = state.focusedTime
                val focusedProgram = if (focusTime != null) {
                    findProgramAt(merged.getOrNull(state.focusedRowIndex)?.programmes ?: emptyList(), focusTime)
                } else {
                    state.focusedProgram
                }
                state.copy(rows = merged, focusedProgram = focusedProgram)
            } else {
                state
            }
        }

        // This loop scans the snapshot's rows, not the merged state, from lastPage to pageCount
        // inclusive. Indices past the end are skipped through getOrNull.
        for (index in lastPage..pageCount) {
            val channel = uiState.rows.getOrNull(index)?.channel ?: continue
            if (!freshRows.containsKey(channel.channelId + "|" + channel.name)) continue
            repository.mergedRowIndices.add(index)
        }
        for (key in freshRows.keys) {
            repository.mergedRowKeys.add(key)
        }
    }
}
