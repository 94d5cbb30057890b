/*
 * One mutable object does three unrelated jobs, chosen by the constructor used: a growable chain
 * of 64-bit words with set, clear, insert and remove, an okio header-line reader with a shrinking
 * budget, and a drag-slop detector for pointer input. The bit-set methods handle indexes 0 to 63
 * in this word and pass larger indexes to the child in payload after subtracting 64, so each level
 * covers the next 64 positions. Insert and remove carry one bit across the word boundary to keep
 * positions contiguous.
 */
package app.player2

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import app.util.PathBuilder
import kotlinx.coroutines.Job
import okhttp3.Headers
import okio.BufferedSource

/**
 * Shared holder whose meaning depends on [kind]: 1 is a 64-bit set chained to further sets through
 * [payload], 2 reads header lines from a [BufferedSource] with [bits] as the remaining byte limit,
 * 3 accumulates a packed [Offset] in [bits] for an optional [Orientation].
 */
class PackedBitSet {
    /**
     * No method checks kind; each one casts payload to the type its own kind stores, so callers
     * must use only the methods that match the constructor.
     */
    val kind: Int
    var payload: Any? = null
    var bits = 0L

    constructor(initialAxis: Orientation?) {
        kind = 3
        payload = initialAxis
        bits = 0L
    }

    constructor(source: BufferedSource) {
        kind = 2
        payload = source
        // The starting budget is passed as the line limit to readUtf8LineStrict and shrinks as
        // lines are read.
        bits = 262144L
    }

    /**
     * For kind 1, payload stays null until ensureChild creates the next word.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> bits = 0L
        }
    }

    fun computeOffset(change: PointerInputChange, touchSlop: Float): Offset? {
        var scaleX: Float
        val scaleY: Float
        val positionChange = change.position - change.previousPosition
        // Adds this event's movement to the running total packed into bits; the total is never
        // cleared here, so it keeps growing across calls.
        bits = (Offset(bits) + positionChange).packedValue
        val axis2 = payload as Orientation?
        var offset: Offset? = null
        val totalDeltaMag = if (axis2 != null) {
            Math.abs(if (axis2 == Orientation.Horizontal) Offset(bits).x else Offset(bits).y)
        } else {
            Offset(bits).getDistance()
        }
        if (totalDeltaMag >= touchSlop) {
            if (axis2 == null) {
                val total = Offset(bits)
                val distance = total.getDistance()
                scaleX = total.x / distance
                scaleY = total.y / distance
                // Removes the slop along the drag direction: a total of (30, 40) with slop 10 has
                // distance 50 and unit vector (0.6, 0.8), giving (24, 32).
                offset = Offset(bits) - Offset(scaleX, scaleY) * touchSlop
            } else {
                val total = Offset(bits)
                val axisDistance = if (axis2 == Orientation.Horizontal) total.x else total.y
                // Only the locked axis loses the slop, in the sign of its movement: a horizontal
                // total of (-30, 5) with slop 18 gives (-12, 5).
                val applyDelta = axisDistance -
                        touchSlop * Math.signum(
                    if (axis2 == Orientation.Horizontal) Offset(bits).x else Offset(bits).y
                )
                val crossDelta = if (axis2 == Orientation.Horizontal) Offset(bits).y else Offset(bits).x
                offset = if (axis2 == Orientation.Horizontal) Offset(applyDelta, crossDelta) else Offset(crossDelta, applyDelta)
            }
        }
        // Null until the slop is reached.
        return offset
    }

    /**
     * Increments bits by one, cancels any Job held in payload and drops the reference.
     */
    fun release() {
        ++this.bits
        val value = payload as Job?
        value?.cancel(null)
        this.payload = null
    }

    fun readHeaders(): Headers {
        val builder = PathBuilder(2, 0.toByte())
        while (true) {
            // okio throws EOFException if no newline appears within the remaining budget.
            val line = (payload as BufferedSource).readUtf8LineStrict(bits)
            // Subtracts the character count of the line without its terminator.
            bits -= line.length
            if (line.length == 0) {
                return builder.build()
            }
            // The search starts at 1, so a colon in the first position is not the separator:
            // ":status: 200" splits into ":status" and " 200".
            val colon = line.indexOf(':', 1)
            if (colon != -1) {
                builder.add(
                    line.substring(0, colon),
                    line.substring(colon + 1)
                )
                continue
            }
            // A leading colon with no other colon gives an empty name and the rest of the line as
            // the value.
            if (line[0] == ':') {
                builder.add("", line.substring(1))
                continue
            }
            builder.add("", line)
        }
    }

    /**
     * Counts set bits at positions below index across the chain; for example, bits 0b1011 with
     * index 2 masks to 0b11 and returns 2.
     */
    fun countBitsBefore(index: Int): Int {
        val currentChild = payload as PackedBitSet?
        if (currentChild == null) {
            return when {
                // Without a child, an index of 64 or more counts all 64 bits; index 0 masks to
                // zero and counts none.
                index >= 64 -> bits.countOneBits()
                else -> (bits.let { it and ((1L shl index) - 1L) }).countOneBits()
            }
        }
        return when {
            index < 64 -> (bits.let { it and ((1L shl index) - 1L) }).countOneBits()
            else -> {
                // For index 70, this counts the child's bits below 6 and adds all of this word's
                // set bits.
                val child = currentChild.countBitsBefore(index-64)
                child + bits.countOneBits()
            }
        }
    }

    fun clearBit(index: Int) {
        when {
            // Clearing past the end of the chain does nothing, because no child is created.
            index >= 64 -> (payload as PackedBitSet?)?.clearBit(index-64)
            else -> bits = bits and (1L shl index).inv()
        }
    }

    fun setBit(index: Int) {
        when {
            index >= 64 -> {
                ensureChild()
                (payload as PackedBitSet).setBit(index-64)
            }
            else -> bits = bits or (1L shl index)
        }
    }


    fun getBit(index: Int): Boolean {
        when {
            index >= 64 -> {
                // Reading past the end creates a zeroed child at each level it passes, so the read
                // returns false but the chain grows.
                ensureChild()
                return (payload as PackedBitSet).getBit(index -64)
            }
            else -> return bits and (1L shl index) != 0L
        }
    }

    fun ensureChild() {
        when {
            payload as PackedBitSet? == null -> payload = PackedBitSet(1)
        }
    }

    /**
     * Keeps the chain but zeroes every word in it.
     */
    fun reset() {
        bits = 0L
        (payload as PackedBitSet?)?.reset()
    }

    fun insertBit(index: Int, value: Boolean) {
        if (index >= 64) {
            ensureChild()
            (payload as PackedBitSet).insertBit(index-64, value)
        } else {
            // Bit 63 is shifted out by the insert and carried into the child.
            val ls = (bits and Long.MIN_VALUE) != 0L
            val b64 = ((1L shl index) - 1L)
            val remain = (bits and b64.inv())
            // Shifts the bits at index and above up by one: bits 0b101 with index 1 becomes
            // 0b1001, and then setting the value gives 0b1011.
            bits = (remain shl 1) or (bits and b64)
            if (value) setBit(index) else clearBit(index)
            // An existing child always takes the carry, even if it is 0, so its own bits move up
            // as well.
            if (ls || payload as PackedBitSet? != null) {
                ensureChild()
                (payload as PackedBitSet).insertBit(0, ls)
            }
        }
    }

    fun removeBit(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (payload as PackedBitSet).removeBit(index-64)
        }
        val mask = (1L shl index)
        val value = (bits and mask) != 0L
        bits = bits and mask.inv()
        val m64 = (mask - 1L)
        // Rotating the upper part moves the cleared bit to position 63: bits 0b1101 with index 2
        // becomes 0b101, and the removed bit is returned as true.
        bits = (bits and m64) or (bits and m64.inv()).rotateRight(1)
        val c = payload as PackedBitSet?
        when {
            c == null -> Unit
            // Pulls the child's bit 0 into the now-empty bit 63, then the following removeBit
            // shifts the child down to match.
            c.getBit(0) -> setBit(63)
        }
        if (c != null) {
            (payload as PackedBitSet).removeBit(0)
        }
        return value
    }

    override fun toString(): String {
        return when (this.kind) {
            1 -> {
                when {
                    payload as PackedBitSet? == null -> {
                        // Leading zeros are dropped, and higher words are printed to the left of
                        // lower ones, separated by "xx".
                        java.lang.Long.toBinaryString(bits)
                    }
                    else -> {
                        (payload as PackedBitSet).toString() + "xx" + java.lang.Long.toBinaryString(bits)
                    }
                }
            }

            else -> super.toString()
        }
    }
}
