/*
 * Computes the theme's colours and gradients from fixed colours and Compose states. When
 * isDynamicEnabled is set, fixed colours are used. Otherwise isDarkTheme picks a dark or light
 * base, which is blended toward overrideColor, while overrideLight and overrideDark feed the
 * gradients. The getters read the states on every call, so composables that use them recompose
 * when the settings change those states.
 */
package app.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

object ThemeColors {
    /**
     * Declared without a value and assigned in the init block below.
     */
    val colorBlack: Color
    val colorBlue: Color
    @JvmField val colorPalette: List<Color>
    val colorError = Color(4279370810L)
    @JvmField val isDarkTheme: MutableState<Boolean> = mutableStateOf(false)
    @JvmField val isDynamicEnabled: MutableState<Boolean> = mutableStateOf(false)
    val colorPrimary = Color(4281012309L)
    val colorSecondary = Color(4282064494L)
    val colorTertiary = Color(4282720894L)
    val colorNeutral = Color(4281998702L)
    val colorGreen = Color(4278914580L)
    val colorTeal = Color(4279111960L)
    val colorSlate = Color(4279045389L)
    val colorSurface = Color(4294951175L)
    @JvmField val overrideColor: MutableState<Color?> = mutableStateOf(null)
    @JvmField val overrideDark: MutableState<Color?> = mutableStateOf(null)
    @JvmField val overrideLight: MutableState<Color?> = mutableStateOf(null)
    val colorOutline = Color(4279248194L)
    val colorRipple = Color(4294309624L)
    val colorShadow = Color(4287271846L)

    /** Light text on the dark backdrops. */
    val textPrimary: Color get() = colorRipple
    val textSecondary: Color get() = colorShadow

    /**
     * Kotlin runs initialisers in textual order, so this block must stay below colorSurface, which
     * it reads.
     */
    init {
        colorBlack = Color.Black
        colorBlue = Color(4279638563L)
        colorPalette = listOf(colorSurface, Color(4294922834L), Color(4282434815L), Color(4285132974L), Color(4294934699L))
    }

    /** The accent: the same state as getSurfaceColor. */
    fun accent(): Color = getSurfaceColor()

    /** The screens' background: the primary container. */
    fun background(): Color = getPrimaryContainer()

    /**
     * In dark mode without overrideLight, moves from the primary container toward the accent at
     * 2.2 times fraction (0.1 gives 0.22); otherwise it moves toward white at fraction itself. A
     * set overrideLight then pulls the result 35% of the way toward it.
     */
    fun blendWithPrimary(fraction: Float): Color {
        var darkWithoutLight = false
        if (isDarkTheme.value) {
            if (overrideLight.value == null) {
                darkWithoutLight = true
            }
        }
        val base = if (darkWithoutLight) getSurfaceColor() else Color.White
        var blend = lerp(getPrimaryContainer(), base, if (darkWithoutLight) fraction * 2.2f else fraction)
        val light = overrideLight.value
        if (light != null) {
            blend = lerp(blend, light, 0.35f)
        }
        return blend
    }

    /**
     * With no override, the gradient runs from base to the primary container. With an override, base
     * is ignored: colorBlack in dark mode or colorGreen otherwise is followed by the override.
     */
    fun buildPalette(override: Color?, base: Color): Brush {
        val colors = if (override == null) {
            listOf(base, getPrimaryContainer())
        } else {
            listOf(if (isDarkTheme.value) colorBlack else colorGreen, override)
        }
        // The gradient runs from top to bottom, from the first colour to the second.
        return Brush.verticalGradient(colors, 0.0f)
    }

    fun getOnSurfaceVariant(): Color {
        var color: Color
        // Dynamic mode takes the fixed colour; otherwise the theme's base moves 62% toward
        // overrideColor when one is set.
        if (isDynamicEnabled.value) {
            color = colorTertiary
        } else {
            color = if (isDarkTheme.value) {
                colorBlack
            } else {
                colorTeal
            }
            color = blendWithOverride(color, 0.62f)
        }
        return color
    }

    fun getOnPrimaryContainer(): Brush {
        // With no overrideLight, both ends are the primary container, so the brush is one flat
        // colour.
        return buildPalette(overrideLight.value, getPrimaryContainer())
    }

    fun getOutlineVariant(): Color {
        var color: Color
        if (isDynamicEnabled.value) {
            color = colorSecondary
        } else {
            color = if (isDarkTheme.value) {
                colorSlate
            } else {
                colorBlue
            }
            // Moves 40% toward overrideColor, less than the primary container's 50% and
            // getOnSurfaceVariant's 62%.
            color = blendWithOverride(color, 0.4f)
        }
        return color
    }

    /**
     * Backs background(), blendWithPrimary and both gradients, so a change here changes all of
     * them. Not dynamic and dark, with an override set, it is halfway between colorBlack and the
     * override.
     */
    fun getPrimaryContainer(): Color {
        var color: Color
        if (isDynamicEnabled.value) {
            color = colorPrimary
        } else {
            color = if (isDarkTheme.value) {
                colorBlack
            } else {
                colorGreen
            }
            color = blendWithOverride(color, 0.5f)
        }
        return color
    }

    fun getRippleColor(): Color {
        return colorRipple
    }

    fun getOnSurface(): Brush {
        val baseColor: Color
        val dark = overrideDark.value
        // Dark mode starts the gradient at the primary container and light mode at colorOutline; a
        // set overrideDark replaces this start, as buildPalette describes.
        baseColor = if (isDarkTheme.value) {
            getPrimaryContainer()
        } else {
            colorOutline
        }
        return buildPalette(dark, baseColor)
    }

    fun getShadowColor(): Color {
        return colorShadow
    }

    /**
     * Outside dynamic mode, this is the accent state (ThemeDefaults.accentColorState).
     */
    fun getSurfaceColor(): Color {
        // Dynamic mode ignores the chosen accent.
        return if (isDynamicEnabled.value) {
            colorSurface
        } else {
            ThemeDefaults.accentColorState.value
        }
    }

    /**
     * Returns color unchanged when overrideColor is unset. Otherwise fraction is passed through as
     * the blend fraction.
     */
    fun blendWithOverride(color: Color, fraction: Float): Color {
        val override = overrideColor.value
        if (override != null) {
            return lerp(color, override, fraction)
        }
        return color
    }
}
