/*
 * Stops any trailer recorded as playing, then waits delayMs and asks onReady for a trailer for the
 * focused item, which it plays on the shared ExoPlayer. index holds the position whose trailer was
 * last started, or -1 when none is.
 */
package app.home2

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer
import app.sync2.TrailerStream
import app.ui.KeyedLoader
import app.ui.PlayerBinder
import kotlinx.coroutines.delay

class PlayerStarter(
    private val player: ExoPlayer?,
    private val items: List<PopularItem>,
    private val delayMs: Long,
    private val index: MutableIntState,
    private val focusState: MutableIntState,
    private val onReady: suspend (PopularItem) -> Any?,
    private val onEnded: suspend (PopularItem) -> Any?,
) {
    suspend fun start() {
        val exoPlayer = player
        if (index.intValue >= 0) {
            index.intValue = -1
            runCatching { exoPlayer?.stop(); exoPlayer?.clearMediaItems() }
        }
        // With no player, index has still been reset to -1 but nothing starts.
        exoPlayer ?: return
        val focusedIndex = focusState.intValue
        val item = items.getOrNull(focusedIndex) ?: return
        delay(delayMs)
        // A throwing onReady or a result that is not a TrailerStream ends the start with index
        // left at -1.
        val trailer = runCatching { onReady(item) as? TrailerStream }.getOrNull() ?: return
        runCatching {
            PlayerBinder.attach(exoPlayer, trailer, KeyedLoader(onEnded, 2))
            exoPlayer.play()
        }
        // Records the position read before the wait, the one whose trailer plays, so the next start stops it.
        index.intValue = focusedIndex
    }
}
