/*
 * Runs the repository stale-cache clear, turning any thrown exception into a failed Result.
 */
package app.guide

import app.catalog.Channel

private suspend fun GuideViewModel.clearStaleCacheTask(channel: Channel): Result<Unit> =
    runCatching { timeShiftRepository.clearStaleCache(channel.id, channel.key) }
