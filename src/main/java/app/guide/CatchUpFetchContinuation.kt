/*
 * Moves the guide back to the nearest earlier catch-up programme on a channel and reloads a
 * one-day window of rows around the selection. A first fetch on that channel alone finds the
 * target. A second fetch loads the surrounding channels from the target's start. After each
 * suspension, the result is kept only if loadGeneration still equals requestId.
 */
package app.guide

import app.catalog.Channel
import app.di.MathUtils
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlin.coroutines.coroutineContext

private suspend fun GuideViewModel.catchUpFetch(
    channel: Channel,
    nowMillis: Long,
    state: TvGuideUiState,
    requestId: Int
) {
    val selected = state.selectedProgramme
    // The range ends one millisecond after the later of now and the selected programme's start.
    val programmes = fetchGuide(
        listOf(channel),
        Enigma2Helpers.minusDaysMillis(channel.catchUpDays, nowMillis),
        maxOf(nowMillis, selected?.startTimeMillis ?: nowMillis) + 1L
    ).firstOrNull()?.programmes.orEmpty()
    // The cursor is the selected programme's start if there is one. Otherwise it is the last
    // programme in list order that is airing at nowMillis, or else nowMillis itself.
    val cursor = selected?.startTimeMillis ?: programmes.asReversed().firstOrNull {
        it.startTimeMillis <= nowMillis && it.endTimeMillis > nowMillis
    }?.startTimeMillis ?: nowMillis
    val earliest = Enigma2Helpers.minusDaysMillis(channel.catchUpDays, nowMillis)
    // The target is the latest-starting programme with positive length that starts before the
    // cursor and ends after the catch-up boundary. With cursor 10:00 and slots 08–09, 09–10 and
    // 10–11, the target is 09–10.
    val target = programmes.filter {
        it.endTimeMillis > it.startTimeMillis && it.startTimeMillis < cursor && it.endTimeMillis > earliest
    }.maxByOrNull { it.startTimeMillis }
    coroutineContext.ensureActive()
    // A newer load has bumped loadGeneration, so this stale result is dropped without touching the
    // state.
    if (requestId != loadGeneration) return
    if (target == null) {
        _uiState.update {
            it.copy(
                isLoading = false,
                isBrowsingCatchup = state.isBrowsingCatchup,
                emptyMessage = "No earlier catch-up programme is available."
            )
        }
        return
    }
    val targetStart = MathUtils.clampedOffset(
        target.startTimeMillis,
        Enigma2Helpers.minusDaysMillis(channel.catchUpDays, nowMillis)
    )
    // Load 25 rows either side of the selection, one day of programmes from the target
    val start = (state.selectedChannelIndex - 25).coerceAtLeast(0)
    // With selected index 10, last visible index 14 and 100 rows, start is 0 and end is 39.
    // subList takes end + 1 because its upper bound is exclusive.
    val end = (maxOf(lastVisibleChannelIndex, state.selectedChannelIndex) + 25)
        .coerceAtMost(state.rows.lastIndex)
    val visibleChannels = state.rows.subList(start, end + 1).map { it.channel }
    val visibleRows = fetchGuide(visibleChannels, targetStart, targetStart + 86_400_000L)
        .associateBy { ChannelIdentity.keyString(it.channel) }
    coroutineContext.ensureActive()
    if (requestId != loadGeneration) return
    // Rows outside the window, or with no fetched result, keep their channel but get an empty
    // programme list.
    val rows = state.rows.map {
        visibleRows[ChannelIdentity.keyString(it.channel)] ?: GuideRow(channel = it.channel, programmes = emptyList())
    }
    for (index in start..end) loadedRowIndices.add(index)
    cachedChannelKeys += visibleRows.keys
    _uiState.update {
        it.copy(
            isLoading = false, rows = rows,
            windowStartMillis = targetStart,
            windowEndMillis = targetStart + 86_400_000L,
            selectedChannelIndex = state.selectedChannelIndex,
            selectedProgramme = target,
            isBrowsingCatchup = Enigma2Helpers.isValidAt(true, target, nowMillis)
        )
    }
}
