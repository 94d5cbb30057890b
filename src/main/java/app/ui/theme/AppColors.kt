package app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

/** The theme's colours under the names the screens use; each read follows the chosen theme ([ThemeColors]). */
object AppColors {
    val background: Color get() = ThemeColors.background()
    val surface: Color get() = ThemeColors.colorBlue
    val accent: Color get() = ThemeColors.accent()
    val textPrimary: Color get() = ThemeColors.textPrimary
    val textSecondary: Color get() = ThemeColors.textSecondary
    val textMuted: Color get() = ThemeColors.textSecondary.copy(alpha = 0.8f)
    val onBackground: Color get() = ThemeColors.textPrimary
    val text: Color get() = ThemeColors.textPrimary
    val backgroundBrush: Brush get() = ThemeColors.getOnPrimaryContainer()
    /** Text on the light (white) buttons. */
    val textDark: Color get() = ThemeColors.colorBlack
}
