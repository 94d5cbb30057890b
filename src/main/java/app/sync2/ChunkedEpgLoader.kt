package app.sync2

import app.catalog.EpgProgram
import app.mappers.toEpgProgram

/**
 * Loads the EPG rows of the given channels, querying the channel ids in chunks of 500,
 * and groups the programs by channelId.
 */
suspend fun EpgRepository.loadChunkedEpg(
    channelIds: List<String>,
    startMillis: Long,
    endMillis: Long
): Map<String, List<EpgProgram>> {
    // Empty input returns early, so no query runs with an empty id list.
    if (channelIds.isEmpty()) return emptyMap()
    val result = ArrayList<EpgProgram>()
    // Each query gets at most 500 ids: 1,200 ids make three queries (500, 500, 200).
    for (chunk in channelIds.chunked(500)) {
        result.addAll(programDao.fetchByChannels(chunk, startMillis, endMillis).map { it.toEpgProgram() })
    }
    // Channels with no programs in range have no key.
    return result.groupBy { it.channelId }
}
