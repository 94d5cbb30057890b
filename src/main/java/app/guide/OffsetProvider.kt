/*
 * Offsets by start plus end on x, truncated toward zero (2.7 + 1.5 gives 4), with y always 0.
 */
package app.guide

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

public class OffsetProvider(private val start: Float, private val end: Float) :
        Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        return IntOffset((start + end).toInt(), 0)
    }
}
