/*
 * Wraps a Compose ShaderBrush and an alpha as a Brush; its fallback color is always
 * Color.Unspecified's value as a Long.
 */
package app.ui.brush

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Brush as GraphicsBrush

data class BrushStyle(
    val value: ShaderBrush,
    override val alpha: Float
) : Brush {
    override fun getBrush(): GraphicsBrush = value

    override fun getFallbackColor(): Long = Color.Unspecified.value.toLong()
}
