package app.guide2

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

/** Horizontal offset of [base] plus [extra] pixels. */
private fun PaddingOffset(base: Float, extra: Float): Density.() -> IntOffset = {
    IntOffset((base + extra).toInt(), 0)
}
