/*
 * Seeks the holder to the size of visibleItems plus seed times factor, passed through
 * MathUtils.clamp with the bounds 0 and the size of totalItems.
 */
package app.playlist

import app.core.MathUtils

class SeekToRandomPosition(private val player: ItemListHolder, private val seed: Int, private val factor: Int) {
    suspend fun run() {
        val length = player.visibleItems.size()
        val bound = player.totalItems.size()
        val targetIndex = MathUtils.clamp(length + seed * factor, 0, bound)
        player.seekTo(targetIndex)
    }
}
