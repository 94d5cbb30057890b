/*
 * Restarts preview playback for the focused popular item. It stops any current playback and waits
 * delayMillis. It then loads a PlayableMedia for the item, plays it and records the focused
 * position in index. index stays -1 from the stop until the new item starts.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer
import app.catalog.PlayableMedia
import app.check.PlaybackCallback
import app.check.PlaybackSetup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PlayerStartup(
    private val player: ExoPlayer?,
    private val items: List<PopularItem>,
    private val delayMillis: Long,
    private val index: MutableIntState,
    private val focusState: MutableIntState,
    private val onLoad: suspend (PopularItem) -> Any?,
    private val onEnded: Function2<*, *, *>,
) : suspend (CoroutineScope) -> Unit {
    private var playerRef: ExoPlayer? = player

    override suspend fun invoke(scope: CoroutineScope) {
        val currentIndex = index.intValue
        // An index of -1 means nothing was started, so stop and clearMediaItems are skipped.
        if (currentIndex >= 0) {
            index.intValue = -1

            runCatching {
                playerRef?.stop()
                playerRef?.clearMediaItems()
            }
        }

        // With no player, or no item at the focused position, it returns after the reset and
        // leaves index at -1.
        val exoPlayer = playerRef ?: return
        val focusedIndex = focusState.intValue
        val item =
            items.getOrNull(focusedIndex)
                ?: return

        delay(delayMillis)

        val playerItem =
            try {
                // A thrown error or a result that is not a PlayableMedia ends the call without
                // playing.
                onLoad.invoke(item) as? PlayableMedia
            } catch (e: Throwable) {
                null
            }

        if (playerItem == null) return

        runCatching {
            PlaybackSetup.load(
                exoPlayer,
                playerItem,
                PlaybackCallback(onEnded, 2),
            )

            exoPlayer.play()
        }

        // This records the position read before the wait. It is also set when load or play threw,
        // because runCatching swallows the failure.
        index.intValue = focusedIndex
    }
}
