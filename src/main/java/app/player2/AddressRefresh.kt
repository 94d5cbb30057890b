/*
 * Handles a refused stream address by showing a loading state and fetching fresh streams for the
 * same title. If a stream matching the current address comes back, it is loaded at the saved
 * position. Cancellation is rethrown, and any other fetch failure counts as an empty list.
 */
package app.player2

import android.util.Log
import app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

private const val TAG = "PlayerEngine"

class AddressRefresh(
    private val engine: PlayerViewModel,
    private val title: String,
    private val sourceId: String?,
    private val trackIndex: Int,
    private val sessionId: Int,
    private val position: Long,
) {
    suspend operator fun invoke() {
        engine.uiState.update {
            it.copy(
                isLoading = true,
                awaitingReadyPlay = true,
                statusMessage = null,
                error = null,
            )
        }

        // A trackIndex of 0 or below gives null here, so the fetch runs with false and no season
        // or kind.
        val s = engine.trackIndex.takeIf { it > 0 }
        // The session id is passed only when a track index was taken above.
        val mediaKind = engine.sessionId.takeIf { s != null }
        val fresherUrl = try {
            engine.sources.fetchStreams(title, s != null, s, mediaKind)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (gone: Exception) {
            emptyList()
        }

        // Drop the result if another title, source or episode was chosen meanwhile.
        if (engine.contentKey() != title || engine.uiState.value.sourceId != sourceId
            || engine.trackIndex != trackIndex || engine.sessionId != sessionId
        ) return

        val chosen = engine.sources.pickMatching(engine.streamUrl, fresherUrl)
        // No match, which includes an empty list after a failure, ends loading with an error. That
        // error is lastError's description when one exists, otherwise the string resource.
        if (chosen == null) {
            Log.w(TAG, "the source had no new address for this title")
            engine.uiState.update {
                it.copy(
                    isLoading = false,
                    awaitingReadyPlay = false,
                    statusMessage = null,
                    error = engine.lastError?.let { e -> engine.describe(e) }
                        ?: engine.context.getString(R.string.player_un_toate_sursele_blocate),
                )
            }
            return
        }

        Log.i(TAG, "the address was refused; playing a fresh one from the source")
        // resolvedUrl is used when present, otherwise the plain url.
        engine.streamUrl = chosen.resolvedUrl ?: chosen.url
        // This is set before loadStream so the reload can use the resume position.
        engine.resumePosition = position
        engine.loadStream(chosen.request, engine.subtitleTracks)
        // The seek is skipped when player() returns null.
        engine.player()?.seekTo(position)
    }
}
