/*
 * Forces a channel reload from the start of the current half-hour slot and ignores any existing
 * window start.
 */
package app.guide

class ForcedGuideRefresh(
    private val repository: GuideViewModel,
    private val guideSummary: GuideGroupRow,
) {

    suspend fun run() {
        // Start of the current half-hour slot.
        val now = System.currentTimeMillis() / 1800000L * 1800000L
        repository.loadChannels(now, guideSummary, force = true)
    }
}
