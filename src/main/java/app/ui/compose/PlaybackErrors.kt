/*
 * True only when an enigma2: URL failed with an IOException anywhere in its cause chain.
 */
package app.ui.compose

import androidx.media3.common.PlaybackException
import java.io.IOException

fun isEnigma2ConnectionError(url: String?, failure: PlaybackException): Boolean {
    var current: Throwable? = failure
    if (url != null && url.startsWith("enigma2:")) {
        val seen = LinkedHashSet<Throwable>()
        // The seen set ends the walk if a cause chain loops back on itself.
        while (current != null && seen.add(current)) {
            if (current is IOException) {
                return true
            }
            current = current.cause
        }
    }
    return false
}
