/*
 * Starts up to three subtitle searches as async children of the given scope. Two of them are gated
 * by preferences that default to enabled, and the third always runs. Results are awaited and
 * joined in a fixed order, regardless of which search finishes first.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Starts the enabled subtitle searches in parallel and joins their results in order. */
internal class SubtitleSearchCombiner(
    private val viewModel: PlayerViewModel,
    private val query: String,
    private val forceRefresh: Boolean,
    private val seasonNumber: Int?,
    private val episodeNumber: Int?,
) {
    suspend fun run(coroutineScope: CoroutineScope): List<SubtitleInfo> {
        val subdlDeferred = if (viewModel.settings.prefs.getBoolean("subdl_enabled", true)) {
            coroutineScope.async { SubtitleInfoLoader(viewModel, query, forceRefresh, seasonNumber, episodeNumber).run() }
        } else null
        val subsourceDeferred = if (viewModel.settings.prefs.getBoolean("subsource_enabled", true)) {
            coroutineScope.async { SubsourceSearchTask(viewModel, query, forceRefresh, seasonNumber, episodeNumber).run() }
        } else null
        val addonDeferred = coroutineScope.async { SubtitleMainTask(viewModel, query, forceRefresh, seasonNumber, episodeNumber).run() }
        // Awaiting only after all three searches have started lets them run concurrently. A
        // disabled search adds an empty list, so 2 + 0 + 3 results give 5.
        val subdlResults = subdlDeferred?.await() ?: emptyList()
        return subdlResults + (subsourceDeferred?.await() ?: emptyList()) + addonDeferred.await()
    }
}
