/*
 * Returns how many items a ProtoType holds, callable as a function.
 */
package app.playlists

import app.model.ProtoType

internal object PlaylistItemCounter : (ProtoType) -> Int {
    override fun invoke(it: ProtoType): Int {
        return it.items.size
    }
}
