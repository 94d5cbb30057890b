/*
 * Runs the repository cache clear, turning any thrown exception into a failed Result.
 */
package app.guide

import app.catalog.Channel

private suspend fun GuideViewModel.clearCacheTask(channel: Channel): Result<Unit> =
    runCatching { timeShiftRepository.clearCache(channel.id, channel.key) }
