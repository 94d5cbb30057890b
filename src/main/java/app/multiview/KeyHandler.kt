/*
 * Turns key-down events into navigation across multiview state: focusing tiles, choosing a
 * category or channel for a tile, moving through tracks, and confirming choices. Each event is
 * checked against three modes in priority order: a tile awaiting a channel (selectedChannel
 * non-null), then track mode, then plain tile focus. KeyHandlerEffect puts a new handler in the
 * global KeyDispatch slot when the effect starts. On dispose it clears that slot only if it still
 * holds the same handler. Returning false lets unhandled keys fall through, including Back when no
 * mode is open.
 */
package app.multiview

import android.view.KeyEvent
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.catalog.Category
import app.catalog.Channel
import app.input.KeyDispatch

class KeyHandler(
    private val controller: MultiPlayerViewModel,
    private val items: List<Category?>,
    private val tracks: List<UrlBuilder>,
    private val counter: MutableIntState,
    private val selectedChannel: MutableState<Int?>,
    private val channelState: MutableState<MultiviewState>,
    private val channelIndex: MutableState<Int>,
    private val isPickingChannel: MutableState<Boolean>,
    private val isTrackMode: MutableState<Boolean>,
    private val trackIndex: MutableState<Int>,
    private val itemIndex: MutableState<Int>,
    private val nextContent: (Any?) -> Unit
) : (KeyEvent) -> Boolean {
    /**
     * Returns true when the key is consumed. Every key-down is counted before dispatch, even a key
     * that ends up unhandled.
     */
    override fun invoke(event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled
        if (event.action != 0) return false

        // Count every key-down event
        counter.intValue++

        val tileId = selectedChannel.value
        // State is read once here, so every branch below tests the state as it was before this key
        // changed anything.
        val channels = channelState.value.channels
        val activeTrack = isTrackMode.value
        val picking = isPickingChannel.value
        val cIdx = channelIndex.value
        val channelSize = channels.size

        when (event.keyCode) {
            // KEYCODE_DPAD_RIGHT
            22 -> {
                if (tileId != null) {
                    // Right moves from the category picker to the channel list, but only when
                    // there are channels. Otherwise the picker stays open.
                    if (channels.isNotEmpty()) isPickingChannel.value = false
                } else if (!activeTrack) {
                    // With neither a tile selection nor track mode open, Right focuses the next
                    // tile. The index is not clamped here.
                    controller.selectTile(channelState.value.focused + 1)
                }
            }
            // KEYCODE_DPAD_LEFT
            21 -> {
                if (tileId != null) {
                    isPickingChannel.value = true
                } else if (!activeTrack) {
                    controller.selectTile(channelState.value.focused - 1)
                }
            }
            // KEYCODE_DPAD_UP
            19 -> {
                if (tileId != null && picking && items.isNotEmpty()) {
                    // Adding items.size before the modulo keeps the result non-negative, so Up
                    // from the first entry wraps to the last. With 5 items: (0 - 1 + 5) % 5 = 4.
                    itemIndex.value = (itemIndex.value - 1 + items.size) % items.size
                } else if (tileId != null && channels.isNotEmpty()) {
                    // When the category picker is closed, the channel list has focus and wraps the
                    // same way.
                    channelIndex.value = (channelIndex.value - 1 + channelSize) % channelSize
                } else if (activeTrack && tracks.isNotEmpty()) {
                    // In track mode with no tile selection, Up wraps through the tracks.
                    trackIndex.value = (trackIndex.value - 1 + tracks.size) % tracks.size
                }
            }
            // KEYCODE_DPAD_DOWN
            20 -> {
                if (tileId != null && picking && items.isNotEmpty()) {
                    // Down wraps forward: with 5 items, (4 + 1) % 5 = 0.
                    itemIndex.value = (itemIndex.value + 1) % items.size
                } else if (tileId != null && channels.isNotEmpty()) {
                    channelIndex.value = (channelIndex.value + 1) % channelSize
                } else if (activeTrack && tracks.isNotEmpty()) {
                    trackIndex.value = (trackIndex.value + 1) % tracks.size
                }
            }
            // KEYCODE_DPAD_CENTER, KEYCODE_ENTER
            23, 66 -> {
                handleEnter(tileId, channels)
            }
            // KEYCODE_BACK
            4 -> {
                // Back closes the innermost open mode first: the tile's channel choice, then track
                // mode. With neither open, it returns false so the key propagates.
                if (tileId != null) {
                    selectedChannel.value = null
                    channelIndex.value = 0
                    isPickingChannel.value = false
                } else if (activeTrack) {
                    isTrackMode.value = false
                    trackIndex.value = 0
                } else {
                    return false
                }
            }
            // KEYCODE_PAGE_UP, KEYCODE_CHANNEL_UP
            92, 166 -> {
                if (tileId != null && channels.isNotEmpty()) {
                    // Page keys jump ten channels and clamp instead of wrapping. From index 4:
                    // max(4 - 10, 0) = 0.
                    channelIndex.value = (cIdx - 10).coerceAtLeast(0)
                }
            }
            // KEYCODE_PAGE_DOWN, KEYCODE_CHANNEL_DOWN
            93, 167 -> {
                if (tileId != null && channels.isNotEmpty()) {
                    // With 25 channels at index 20: min(30, 24) = 24.
                    channelIndex.value = (cIdx + 10).coerceAtMost(channels.lastIndex)
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Enter follows the same priority as the arrow keys: the category picker, then the channel
     * list, then the track list. If none of these is open, it enters track mode.
     */
    private fun handleEnter(tileId: Int?, channels: List<Channel>) {
        if (tileId != null && isPickingChannel.value) {
            val cat = items.getOrNull(itemIndex.value)
            // Searches by the highlighted category. A null entry or an out-of-range index passes a
            // null id. The channel index then resets to 0, and focus moves to the channel list.
            controller.search(cat?.id)
            channelIndex.value = 0
            isPickingChannel.value = false
        } else if (tileId != null) {
            val channel = channels.getOrNull(channelIndex.value)
            if (channel != null) {
                // Plays the highlighted channel in the selected tile. The choice closes and resets
                // even when the index is out of range and nothing plays.
                controller.playChannel(tileId, channel)
            }
            selectedChannel.value = null
            channelIndex.value = 0
            isPickingChannel.value = false
        } else if (isTrackMode.value) {
            val track = tracks.getOrNull(trackIndex.value)
            if (track != null) {
                // Hands the chosen track to onTileAction together with the state holders it
                // receives.
                onTileAction(controller, nextContent, channelState, isTrackMode, trackIndex, channelIndex, isPickingChannel, selectedChannel, track)
            }
        } else {
            // Enter on a plainly focused tile opens track mode at the first track.
            trackIndex.value = 0
            isTrackMode.value = true
        }
    }
}

// Installs a KeyHandler as the active key handler while the effect is active
class KeyHandlerEffect(
    private val controller: MultiPlayerViewModel,
    private val items: List<Category?>,
    private val tracks: List<UrlBuilder>,
    private val counter: MutableIntState,
    private val selectedChannel: MutableState<Int?>,
    private val channelState: MutableState<MultiviewState>,
    private val channelIndex: MutableState<Int>,
    private val isPickingChannel: MutableState<Boolean>,
    private val isTrackMode: MutableState<Boolean>,
    private val trackIndex: MutableState<Int>,
    private val itemIndex: MutableState<Int>,
    private val nextContent: (Any?) -> Unit
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val handler = KeyHandler(
            controller,
            items,
            tracks,
            counter,
            selectedChannel,
            channelState,
            channelIndex,
            isPickingChannel,
            isTrackMode,
            trackIndex,
            itemIndex,
            nextContent
        )
        // The effect that ran last owns the global slot and replaces any earlier handler.
        KeyDispatch.keyHandler = handler
        return scope.onDispose {
            // This identity check stops a dispose from clearing a handler that a later effect
            // installed.
            if (KeyDispatch.keyHandler === handler) {
                KeyDispatch.keyHandler = null
            }
        }
    }
}
