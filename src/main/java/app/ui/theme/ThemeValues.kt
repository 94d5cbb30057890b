package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import app.theme.ThemeColors

/** The chosen accent ([ThemeColors.accent]). */
val AccentColor: Color get() = ThemeColors.accent()

/** Light text on the dark backdrops ([ThemeColors.textPrimary]). */
val TextPrimary: Color get() = ThemeColors.textPrimary

/** The pill outline of chips. */
val ChipShape = RoundedCornerShape(50)

/** Text colour that stays readable on [background]: dark on light fills, light on dark ones. */
fun contentColorOn(background: Color): Color =
    if (background.luminance() > 0.5f) ThemeColors.colorBlack else ThemeColors.textPrimary

/** Secondary text ([ThemeColors.textSecondary]). */
val TextSecondary: Color get() = ThemeColors.textSecondary

/** The panel fill and outline of dialogs. */
val DialogSurface: Color get() = ThemeColors.colorSlate
val DialogShape = RoundedCornerShape(16)
