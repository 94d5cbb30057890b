/*
 * Presents a read-only window onto another list without copying, mapping index i to list[offset +
 * i].
 */
package app.collections

import app.detail.checkRangeBounds
import java.util.RandomAccess

class SubList<E>(
        val list: AbstractReadOnlyList<E>,
        fromIndex: Int,
        toIndex: Int,
) : AbstractReadOnlyList<E>(), RandomAccess {

    init {
        // The range is checked once against the backing list's count.
        checkRangeBounds(fromIndex, toIndex, list.elementCount())
    }

    val offset = fromIndex
    val length = toIndex - fromIndex

    override fun elementCount(): Int = length

    override fun get(index: Int): E {

        // Bounds apply to the window: with offset 2 and length 3, index 3 is rejected even if
        // list[5] exists.
        if (index < 0 || index >= length)
            throw IndexOutOfBoundsException(
                "index: $index, size: $length"
            )

        return list[offset + index]
    }
}
