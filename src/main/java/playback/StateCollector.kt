/*
 * Decides, one gesture at a time, whether a stylus or eraser press becomes a handwriting stroke.
 * It waits for an unconsumed first down and lets every other pointer type pass untouched. The
 * pointer must then move farther than the handwriting slop before the long-press timeout ends, and
 * owner must still report active. When that happens the move is consumed, and so is every later
 * change of that pointer until it lifts or is consumed by others. A press outside the bounds, when
 * owner is not live, is watched in the Main pass instead of Initial.
 */
package playback

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType

internal class StateCollector(private val owner: PlaybackOwner) {

    suspend fun AwaitPointerEventScope.emit() {
        val initial = PointerEventPass.Initial
        // Passing true means a down that is already consumed is not taken as the start of a
        // gesture.
        val wildcardState: PointerInputChange = awaitFirstDown(true, initial)
        if (wildcardState.type != PointerType.Stylus && wildcardState.type != PointerType.Eraser) return

        val cx = wildcardState.position
        var mode = initial

        val packed = size
        // When owner is live the bounds check is skipped, so presses anywhere stay on the Initial
        // pass.
        val withinSource = owner.isLive || run {
            val px = cx.x
            val py = cx.y
            val w = packed.width
            val h = packed.height
            px >= 0f && px < w && py >= 0f && py < h
        }
        if (!withinSource) {
            mode = PointerEventPass.Main
        }

        var event = awaitPointerEvent(mode)
        while (true) {
            var selected: PointerInputChange? = null
            for (holder in event.changes) {
                // Only the pressed, unconsumed change of the pointer that started the gesture is
                // followed; other pointers are ignored.
                if (holder.isConsumed || holder.id != wildcardState.id || !holder.pressed) continue
                selected = holder
                break
            }

            if (selected == null) return
            // Holding still for the long-press timeout gives the gesture up, so long presses are
            // left for others to handle.
            if (selected.uptimeMillis - wildcardState.uptimeMillis >= viewConfiguration.longPressTimeoutMillis) return
            // Distance from the first down; moving from (10, 10) to (13, 14) gives 5.
            val d = (selected.position - cx).getDistance()
            if (!(d > viewConfiguration.handwritingSlop)) {
                // Still within the slop: wait for the next event of the same pointer.
                event = awaitPointerEvent(mode)
                continue
            }
            // The slop has been passed, but without an active owner the stroke is left unconsumed.
            if (!owner.isActive()) return

            selected.consume()
            break
        }

        // Consume the rest of the stroke until the pointer is released or consumed elsewhere.
        while (true) {
            // The rest of the stroke is read in the Initial pass so this code consumes each change
            // before later handlers see it.
            event = awaitPointerEvent(PointerEventPass.Initial)
            var found: PointerInputChange? = null
            for (holder in event.changes) {
                if (holder.isConsumed || holder.id != wildcardState.id || !holder.pressed) continue
                found = holder
                break
            }
            // The loop stops when the pointer lifts or another handler consumes it.
            if (found == null) return
            found.consume()
        }
    }
}
