package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

/**
 * The app's theme: the dark colours of ThemeColors with the chosen accent, and every text style in
 * the chosen font family (ThemeDefaults.fontFamilyState, which the appearance settings set).
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val family = ThemeDefaults.fontFamilyState.value
    val typography = remember(family) { typographyIn(family) }
    val colors = darkColorScheme(
        primary = ThemeColors.accent(),
        // The contrast colour of a light accent; on a dark one the light text colour.
        onPrimary = ThemeDefaults.getAccentColor().takeOrElse { ThemeColors.textPrimary },
        background = ThemeColors.background(),
        onBackground = ThemeColors.textPrimary,
        surface = ThemeColors.colorBlue,
        onSurface = ThemeColors.textPrimary,
        onSurfaceVariant = ThemeColors.textSecondary,
    )
    MaterialTheme(colorScheme = colors, typography = typography, content = content)
}

private fun typographyIn(family: FontFamily): Typography {
    val base = Typography()
    fun TextStyle.inFamily() = copy(fontFamily = family)
    return Typography(
        base.displayLarge.inFamily(), base.displayMedium.inFamily(), base.displaySmall.inFamily(),
        base.headlineLarge.inFamily(), base.headlineMedium.inFamily(), base.headlineSmall.inFamily(),
        base.titleLarge.inFamily(), base.titleMedium.inFamily(), base.titleSmall.inFamily(),
        base.bodyLarge.inFamily(), base.bodyMedium.inFamily(), base.bodySmall.inFamily(),
        base.labelLarge.inFamily(), base.labelMedium.inFamily(), base.labelSmall.inFamily(),
    )
}
