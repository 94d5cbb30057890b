/*
 * Runs PrepareSync on the IO dispatcher, attempts a playlist sync, then loads channels on IO only
 * when pendingChannels is still empty, publishing the result there.
 */
package app.guide2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoadChannelsJob(u: GuideViewModel) {
    withContext(Dispatchers.IO) { PrepareSync(u) }
    // A failed sync is ignored; the guide falls back to what is already stored.
    runCatching {
        u.epgRepository.syncAllPlaylists()
    }
    if (u.pendingChannels.value.isEmpty()) {
        val loaded = withContext(Dispatchers.IO) { LoadChannels(u) }
        u.pendingChannels.value = loaded
    }
}
