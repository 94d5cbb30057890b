package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance

/** Text colours that stay readable on the theme's surfaces. */
object ColorUtils {
    private val dark = Color(0xFF111111)

    /** The title and subtitle colours for text on [background], laid over the theme's background. */
    fun contentColorsFor(background: Color): Pair<Color, Color> {
        val light = background.compositeOver(ThemeColors.background()).luminance() > 0.5f
        val title = if (light) dark else ThemeColors.textPrimary
        return title to title.copy(alpha = 0.7f)
    }

    /** The text colour on the accent colour. */
    fun onAccentColor(): Color = if (ThemeColors.accent().luminance() > 0.5f) dark else Color.White
}
