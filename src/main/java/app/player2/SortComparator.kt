/*
 * Compares items by mode: playlists by lowercase name, pairs by their Int second value, otherwise
 * episodes by position. An item of the wrong type for the mode throws ClassCastException.
 */
package app.player2

import app.catalog.Episode
import app.catalog.Playlist

class SortComparator(
    private val mode: Int
) : Comparator<Any> {
    // 0: by name ignoring case, 1: by the pair's second value, otherwise: by position
    override fun compare(left: Any, right: Any): Int {
        return when (mode) {
            0 -> compareValues(
                (left as Playlist).name.lowercase(),
                (right as Playlist).name.lowercase()
            )
            1 -> compareValues((left as Pair<*, *>).second as Int, (right as Pair<*, *>).second as Int)
            2 -> compareValues((left as Episode).position, (right as Episode).position)
            else -> compareValues((left as Episode).position, (right as Episode).position)
        }
    }
}
