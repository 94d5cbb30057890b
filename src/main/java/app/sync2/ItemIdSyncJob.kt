package app.sync2

import kotlinx.coroutines.CoroutineScope

/**
 * Syncs each id returned for [listId] one at a time.
 */
class ItemIdSyncJob(private val sportsMatcher: SportsMatcher, private val listId: Long) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        for (channelId in sportsMatcher.getHalfSize(listId)) {
            // Ids sync one call at a time, in order; a throw skips the rest.
            sportsMatcher.syncChannels(listOf(channelId))
        }
    }
}
