/*
 * Asks the remote API to delete watch progress for one item under the current profile.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.WatchProgressDeleteRequest
import kotlinx.coroutines.CoroutineScope

class WatchProgressDeleter(
    private val repository: WatchProgressSyncRepository,
    private val itemId: String
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        // Any failure, including reading the profile, is swallowed, so callers never learn whether
        // the delete succeeded.
        runCatching {
            val profile = repository.devicePairing.prefs.profileId()
            repository.api.deleteProgress(
                WatchProgressDeleteRequest(profile, itemId)
            )
        }
    }
}
