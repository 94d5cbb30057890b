/*
 * Runs the download check for the item through a keyed loader, but only when the current look
 * enables a fullscreen backdrop.
 */
package app.home2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.core.HomeLook

class PlayerStartContinuation(
    private val gate: KeyedLoader,
    private val playerState: MutableState<HomeLook>,
    private val repository: HomeViewModel,
    private val context: Context
) {
    suspend operator fun invoke(stateValue: PopularItem) {
        if (playerState.value.fullscreenBackdrop) {
            // The same id loaded as series and as non-series yields two keys, such as true:x and
            // false:x.
            val key = "${stateValue.isSeries}:${stateValue.imdbId}"
            val action = DownloadCheckContinuation(repository, stateValue, context)

            gate.loadOnce(key, action::invoke)
        }
    }
}
