/*
 * Runs one StateCollector over every gesture in a pointer input scope, each gesture starting
 * fresh.
 */
package playback

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

internal class StateObserver(private val owner: PlaybackOwner) {

    suspend fun observe(value: PointerInputScope) {
        // A single collector is reused across gestures.
        val collector = StateCollector(owner)
        value.awaitEachGesture {
            with(collector) { emit() }
        }
    }

}
