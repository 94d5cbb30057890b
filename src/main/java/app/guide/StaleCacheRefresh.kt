/*
 * Reloads channels without forcing and keeps any existing window start.
 */
package app.guide

class StaleCacheRefresh(
    private val repository: GuideViewModel,
    private val guideSummary: GuideGroupRow,
) {

    suspend fun run() {
        val existing = repository.uiState.value.windowStartMillis
        // When no window start is set yet, the start falls back to the clock floored to 30
        // minutes: 3700000 ms becomes 3600000.
        val start = if (existing > 0L) existing
                    else System.currentTimeMillis() / 1800000L * 1800000L
        repository.loadChannels(start, guideSummary, force = false)
    }
}
