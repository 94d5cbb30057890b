package app.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Theme colors derived from state holders for dark mode, dynamic color and three optional override
 * colors. Getters read these holders on every call, so each result follows the current values.
 */
object ThemeColors {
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

    init {
        val j = Color(4294922834L)
        val j2 = Color(4282434815L)
        val j3 = Color(4285132974L)
        val j4 = Color(4294934699L)
        val j5 = Color(4278190080L)
        colorBlack = j5
        colorBlue = Color(4279638563L)
        // The first palette entry is built from the same value as colorSurface.
        colorPalette = listOf(Color(4294951175L), j, j2, j3, j4)
    }

    /** The accent: the same state as getSurfaceColor. */
    fun accent(): Color = getSurfaceColor()

    /** The screens' background: the primary container. */
    fun background(): Color = getPrimaryContainer()

    /**
     * Blends the primary container with a base color. In dark mode with no overrideLight, the base
     * is the surface color and the fraction is multiplied by 2.2, so 0.2 becomes 0.44. A set
     * overrideLight is then blended in at 0.35.
     */
    fun blendWithPrimary(f: Float): Color {
        var z = false
        if (isDarkTheme.value) {
            if (overrideLight.value == null) {
                z = true
            }
        }
        val j = if (z) getSurfaceColor() else Color.White
        var blend = lerp(getPrimaryContainer(), j, if (z) f * 2.2f else f)
        val color2 = overrideLight.value
        if (color2 != null) {
            blend = lerp(blend, color2, 0.35f)
        }
        return blend
    }

    /**
     * With no override, the gradient runs from j to the primary container. With an override, j is
     * ignored: colorBlack in dark mode or colorGreen otherwise is followed by the override.
     */
    fun buildPalette(color2: Color?, j: Color): Brush {
        val list = if (color2 == null) {
            listOf(j, getPrimaryContainer())
        } else {
            listOf(if (isDarkTheme.value) colorBlack else colorGreen, color2)
        }
        return Brush.verticalGradient(list, 0.0f)
    }

    /**
     * Dynamic mode returns colorTertiary unblended. Otherwise the theme color is blended toward
     * overrideColor at 0.62.
     */
    fun getOnSurfaceVariant(): Color {
        var j: Color
        if (isDynamicEnabled.value) {
            j = colorTertiary
        } else {
            j = if (isDarkTheme.value) {
                colorBlack
            } else {
                colorTeal
            }
            j = blendWithOverride(j, 0.62f)
        }
        return j
    }

    fun getOnPrimaryContainer(): Brush {
        return buildPalette(overrideLight.value, getPrimaryContainer())
    }

    /**
     * Same pattern as getOnSurfaceVariant, with the slate or blue color and a fraction of 0.4.
     */
    fun getOutlineVariant(): Color {
        var j: Color
        if (isDynamicEnabled.value) {
            j = colorSecondary
        } else {
            j = if (isDarkTheme.value) {
                colorSlate
            } else {
                colorBlue
            }
            j = blendWithOverride(j, 0.4f)
        }
        return j
    }

    /**
     * Dynamic mode returns colorPrimary unblended. Otherwise colorBlack or colorGreen, chosen by
     * theme, is blended with overrideColor at 0.5 when one is set.
     */
    fun getPrimaryContainer(): Color {
        var j: Color
        if (isDynamicEnabled.value) {
            j = colorPrimary
        } else {
            j = if (isDarkTheme.value) {
                colorBlack
            } else {
                colorGreen
            }
            j = blendWithOverride(j, 0.5f)
        }
        return j
    }

    fun getRippleColor(): Color {
        return colorRipple
    }

    /**
     * When overrideDark is set, buildPalette ignores this base color.
     */
    fun getOnSurface(): Brush {
        val baseColor: Color
        val color2 = overrideDark.value
        baseColor = if (isDarkTheme.value) {
            getPrimaryContainer()
        } else {
            colorOutline
        }
        return buildPalette(color2, baseColor)
    }

    fun getShadowColor(): Color {
        return colorShadow
    }

    /**
     * Outside dynamic mode, the accent state (ThemeDefaults.accentColorState) must hold a non-null
     * Color, or this throws.
     */
    fun getSurfaceColor(): Color {
        val j: Color
        j = if (isDynamicEnabled.value) {
            colorSurface
        } else {
            ThemeDefaults.accentColorState.value as Color
        }
        return j
    }

    /**
     * Returns j unchanged when overrideColor is unset. Otherwise f is passed through as the blend
     * fraction.
     */
    fun blendWithOverride(j: Color, f: Float): Color {
        val itemStatements = overrideColor
        val color2 = itemStatements.value
        if (color2 != null) {
            return lerp(j, color2, f)
        }
        return j
    }
}
