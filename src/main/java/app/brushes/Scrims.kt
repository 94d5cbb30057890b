package app.brushes

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.LayoutDirection

/** A horizontal gradient from the start edge of the layout direction: [colors] run right to left in RTL. */
fun horizontalScrim(colors: List<Color>, layoutDirection: LayoutDirection): Brush =
    Brush.horizontalGradient(if (layoutDirection == LayoutDirection.Rtl) colors.reversed() else colors)
