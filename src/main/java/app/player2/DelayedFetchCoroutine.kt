/*
 * Runs a StreamFetchTask for at most three seconds and returns an empty list on timeout or null.
 */
package app.player2

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun DelayedFetchCoroutine(
    viewModel: PlayerViewModel,
    imdbId: String,
    isSeries: Boolean,
    season: Int?,
    episode: Int?,
): List<*> =
    withTimeoutOrNull(3_000) { StreamFetchTask(viewModel, imdbId, isSeries, season, episode).run() }
        ?: emptyList<Any?>()
