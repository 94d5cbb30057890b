/*
 * Invoked as a plain function, the kind picks one of three actions: mark a tile failed, bind a
 * tile, or match channel ids.
 */
package app.multiview

import app.catalog.Channel

internal class ChannelAction(
    private val kind: Int,
    private val channel: Channel
) : (Any?) -> Any? {
    /**
     * Kinds other than 0 and 1 expect a Channel argument.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> (arg as Tile).copy(error = "This channel could not be opened", channel = channel)
        1 -> (arg as Tile).copy(error = null, channel = channel)
        else -> (arg as Channel).id == channel.id
    }
}
