/*
 * Builds a map from channel id to the program airing now. It returns an empty map when no ids are
 * given or the DAO has no programs.
 */
package app.sync2

import app.catalog.EpgProgram

/** Bulk current-program lookup for a list of channels, keyed by channel id. */
class EpgByChannelLoader(private val channelIds: List<String>, private val repository: EpgSyncManager) {

    suspend operator fun invoke(): Map<String, EpgProgram> {
        if (channelIds.isEmpty()) return emptyMap()
        val dao = repository.programDao
        if (!dao.hasPrograms()) return emptyMap()

        val now = System.currentTimeMillis()
        val result = HashMap<String, EpgProgram>(channelIds.size)
        // Queries run in chunks of 500 ids. A later row for the same channel overwrites an earlier
        // map entry.
        channelIds.chunked(500)
            .onEach { chunk ->
                repository.programDao.getProgramsForChannels(chunk, now).forEach { result.put(it.channelId, it.toEpgProgram()) }
            }
        return result
    }
}
