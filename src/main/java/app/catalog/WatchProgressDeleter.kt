/*
 * Asks the API to delete one content's watch progress for the session's current profile.
 * runCatching swallows anything thrown, including from profileId().
 */
package app.catalog

import com.brivetor.app.data.remote.dto.WatchProgressDeleteRequest

suspend fun deleteWatchProgress(repository: WatchProgressRepository, contentId: String) {
    runCatching {
        repository.api.deleteProgress(
            WatchProgressDeleteRequest(
                profileId = repository.account.session.profileId(),
                contentId = contentId,
            ),
        )
    }
}
