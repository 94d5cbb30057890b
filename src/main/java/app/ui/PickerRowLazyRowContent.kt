/*
 * The mode picks the job. Mode 0 adds one PickerRowItem per row to a LazyListScope and returns
 * Unit. Other modes map an index to a key.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope

private class PickerRowLazyRowContent(
    private val rows: List<Any?>,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (mode) {
        0 -> {
            (arg as LazyListScope).items(rows.size) { index ->
                PickerRowItem(rows[index])
            }
            Unit
        }

        // Item key: the row itself, or a positional fallback.
        else -> {
            val index = arg as Int
            // For example, index 5 with three rows gives "row5".
            rows.getOrElse(index) { "row$it" }
        }
    }
}
