/*
 * Syncs EPG data for the given source and the view model's playlist, then writes a message with
 * the done and total counts into the UI state.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class StatusUpdateAction(
    private val query: HomeViewModel,
    private val source: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A failed sync gives null here.
        val pairs = runCatching {
            query.epgRepository.sync(source, query.playlistId)
        }.getOrNull()

        // With a null result, userMessage is set to null, which clears any earlier message.
        query._uiState.update { prev ->
            prev.copy(
                // Summary message with both counts; no message on failure.
                userMessage = pairs?.let {
                    query.appContext.getString(2131624235, it.done, it.total)
                },
            )
        }
    }
}
