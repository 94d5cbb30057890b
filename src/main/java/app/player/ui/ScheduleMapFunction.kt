/*
 * Maps two arguments to a value chosen by form. Forms 0, 1, 2, 3, 5 and 9, and any other form,
 * cast the second argument and derive a key from it, such as an event id, a playlist id or a
 * joined string. Forms 4, 6, 7 and 8 treat the first argument as an accumulator. A cast to the
 * wrong type throws ClassCastException.
 */
package app.player.ui

import app.sync2.ChannelItem2
import app.sync2.SportsChannel
import app.sync2.SportsEvent
import app.detail.VodItem

internal class ScheduleMapFunction(private val form: Int) : (Any?, Any?) -> Any? {

    override fun invoke(keyMixin: Any?, arg2: Any?): Any? {
        when (form) {
            0 -> {
                val item = arg2 as SportsEvent
                return item.id
            }
            1 -> {
                val list = arg2 as PlaylistChannels
                return list.playlistId
            }
            2 -> {
                val item = arg2 as SportsChannel
                val playlistId = item.playlistId
                return Pair(playlistId, item.channelId)
            }
            3 -> {
                val item = arg2 as SportsEvent
                return item.id
            }
            4 -> {
                val acc = keyMixin as Int
                return acc + 1
            }
            5 -> {
                val pair = arg2 as ChannelItem2
                // For example, id 12 and kind live give "12-live".
                return "${pair.id}-${pair.kind}"
            }
            6 -> {
                if (arg2 is X4.v_2) {
                    // An accumulator that is not an Int counts as 1 and becomes 2, and an
                    // accumulator of 5 becomes 6.
                    val count: Int = keyMixin as? Int ?: 1
                    return if (count == 0) arg2 else count + 1
                }
                return keyMixin
            }
            7 -> {
                val acc = keyMixin as X4.v_2?
                val found: X4.v_2? = acc ?: (arg2 as? X4.v_2)
                return found
            }
            8 -> {
                val key = keyMixin as X4.y_2
                if (arg2 is X4.v_2) {
                    // Writes at index d of the parallel arrays b and c and then advances d; the
                    // arrays need room at index d, or the write throws.
                    val hash = arg2.b(key.a)
                    val size = key.d
                    key.b[size] = hash
                    key.d = size + 1
                    key.c[size] = arg2
                }
                return key
            }
            9 -> {
                val item = arg2 as VodItem
                // For example, playlist 5 and id x give "5:x".
                return "${item.playlistId}:${item.id}"
            }
            else -> {
                val item = arg2 as VodItem
                return "${item.playlistId}:${item.id}"
            }
        }
    }
}
