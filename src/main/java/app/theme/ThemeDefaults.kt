/*
 * Central theme catalogue: observable accent, font and corner-radius state, fixed option lists,
 * and lookups that turn stored keys or colors back into options. No lookup fails on an unknown
 * key; each falls back to a fixed entry, and the custom key builds an option from a raw ARGB
 * integer labelled with its hex code. The color helpers choose foreground colors by luminance, and
 * the font helper swaps in a bundled family for right-to-left languages.
 */
package app.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivetor.app.R

object ThemeDefaults {
    /**
     * Writing these states recomposes any composable that reads them. The accent starts as the
     * first accent option's color, and the radius starts at 22, the pill radius.
     */
    val accentColorState: MutableState<Color> = mutableStateOf(Color(4287830710L))

    val fontFamilyState: MutableState<FontFamily> = mutableStateOf(FontFamily.Default)

    val cornerRadiusState: MutableState<Int> = mutableStateOf(22)

    private val shapeOptions = listOf(
        CornerOption("sharp", "Sharp", 0),
        CornerOption("subtle", "Subtle", 4),
        CornerOption("classic", "Classic", 8),
        CornerOption("rounded", "Rounded", 14),
        CornerOption("pill", "Pill", 22)
    )

    /**
     * The first entry, with a null color, is the fallback that findBackdropOption returns.
     */
    private val backdropOptions = listOf(
        BackdropOption(key = "default", label = "Default", color = null),
        BackdropOption(key = "black", label = "Black", color = Color.Black),
        BackdropOption(key = "navy", label = "Navy", color = Color(4279248194L)),
        BackdropOption(key = "ocean", label = "Ocean", color = Color(4278926429L)),
        BackdropOption(key = "forest", label = "Forest", color = Color(4279252266L)),
        BackdropOption(key = "plum", label = "Plum", color = Color(4281012288L)),
        BackdropOption(key = "wine", label = "Wine", color = Color(4281995038L)),
        BackdropOption(key = "ember", label = "Ember", color = Color(4282195466L)),
        BackdropOption(key = "slate", label = "Slate", color = Color(4280033833L)),
        BackdropOption(key = "teal", label = "Teal", color = Color(4278925882L)),
        BackdropOption(key = "midnight", label = "Midnight", color = Color(4278852143L)),
        BackdropOption(key = "moss", label = "Moss", color = Color(4279644187L)),
        BackdropOption(key = "cocoa", label = "Cocoa", color = Color(4280949522L)),
        BackdropOption(key = "aubergine", label = "Aubergine", color = Color(4280422458L))
    )

    /**
     * The first entry, purple, is the fallback for unknown accent keys and matches the initial
     * accent state.
     */
    private val accentOptions = listOf(
        AccentOption(key = "purple", label = "Purple", color = Color(4287830710L)),
        AccentOption(key = "green", label = "Emerald", color = Color(4282244228L)),
        AccentOption(key = "ocean", label = "Ocean", color = Color(4281297919L)),
        AccentOption(key = "violet", label = "Violet", color = Color(4288433663L)),
        AccentOption(key = "crimson", label = "Crimson", color = Color(4293216333L)),
        AccentOption(key = "amber", label = "Amber", color = Color(4294942474L)),
        AccentOption(key = "rose", label = "Rose", color = Color(4294197132L)),
        AccentOption(key = "cyan", label = "Cyan", color = Color(4279878614L)),
        AccentOption(key = "white", label = "White", color = Color(4294309624L)),
        AccentOption(key = "teal", label = "Teal", color = Color(4279548070L)),
        AccentOption(key = "indigo", label = "Indigo", color = Color(4284177366L)),
        AccentOption(key = "coral", label = "Coral", color = Color(4294929226L)),
        AccentOption(key = "lime", label = "Lime", color = Color(4288931381L))
    )

    /**
     * Built from three bundled weights; resolveFontFamily returns it for right-to-left languages.
     */
    val defaultFontFamily = run {
        val weights = arrayOf(
            Font(R.font.noto_sans, FontWeight.Normal),
            Font(R.font.noto_sans_medium, FontWeight.Medium),
            Font(R.font.noto_sans_bold, FontWeight.Bold)
        )
        FontFamily(weights.asList())
    }

    private val fontOptions = listOf(
        FontOption(key = "default", label = "Default", family = FontFamily.Default),
        FontOption(
            key = "poppins", label = "Poppins",
            family = FontFamily(listOf(
                Font(R.font.poppins_regular, FontWeight.Normal),
                Font(R.font.poppins_medium, FontWeight.Medium),
                Font(R.font.poppins_medium, FontWeight.Bold)
            ))
        ),
        FontOption(
            key = "lato", label = "Lato",
            family = FontFamily(listOf(
                Font(R.font.lato_regular, FontWeight.Normal),
                Font(R.font.lato_bold, FontWeight.Bold)
            ))
        )
    )

    val rtlLanguages = setOf("ar", "fa", "ur")

    fun getAccentOptions(): List<AccentOption> = accentOptions

    fun getBackdropOptions(): List<BackdropOption> = backdropOptions

    fun getShapeOptions(): List<CornerOption> = shapeOptions

    fun getFontOptions(): List<FontOption> = fontOptions

    fun findBackdropOption(customColor: Int, key: String): BackdropOption {
        // Only a nonzero custom color builds a custom option; custom with 0 matches no listed key
        // and falls back to the default entry.
        return if (key == "custom" && customColor != 0) {
            val color = Color(customColor)
            BackdropOption("custom", formatHex(color), color)
        } else {
            backdropOptions.find { it.key == key } ?: backdropOptions.first()
        }
    }

    fun findAccentOption(customColor: Int, key: String): AccentOption {
        // Follows the same rules as findBackdropOption: a custom color of 0xFF123456 yields key
        // custom and label #123456, while custom with 0 falls back to purple.
        return if (key == "custom" && customColor != 0) {
            val color = Color(customColor)
            AccentOption("custom", formatHex(color), color)
        } else {
            accentOptions.find { it.key == key } ?: accentOptions.first()
        }
    }

    /**
     * first throws if no pill entry exists, so the fallback key must stay in the list.
     */
    fun findShapeOption(key: String): CornerOption =
        shapeOptions.find { it.key == key } ?: shapeOptions.first { it.key == "pill" }

    /**
     * Unknown keys get Poppins rather than the system default, and the same rule about first
     * applies to the poppins key.
     */
    fun findFontOption(key: String): FontOption =
        fontOptions.find { it.key == key } ?: fontOptions.first { it.key == "poppins" }

    // These languages get the dedicated family instead of the chosen one
    fun resolveFontFamily(family: FontFamily, language: String): FontFamily {
        // substringBefore returns the whole tag when there is no hyphen. ar-EG and ar both give ar
        // and the bundled family, while en-US gives en and keeps the chosen family.
        val base = language.substringBefore('-', language)
        val isRtl = rtlLanguages.contains(base)
        return if (isRtl) defaultFontFamily else family
    }

    // onColor is the dark text color (ThemeColors.colorBlack), the fallbacks are the light text colors
    fun pickOnColor(background: Color): Color =
        if (background.luminance() > 0.6f) ThemeColors.colorBlack else Color.Unspecified

    /**
     * The tint is flattened over colorBlack before it is measured, so its alpha counts. Above
     * luminance 0.45 the pair is dark text; otherwise it is the theme's primary and secondary text
     * colors.
     */
    fun getBackdropColors(tint: Color): Pair<Color, Color> {
        val composited = tint.compositeOver(ThemeColors.colorBlack)
        return if (composited.luminance() > 0.45f) {
            // The second color is onColor at an alpha of 0.72.
            Pair(ThemeColors.colorBlack, ThemeColors.colorBlack.copy(alpha = 0.72f))
        } else {
            Pair(ThemeColors.textPrimary, ThemeColors.textSecondary)
        }
    }

    /**
     * Runs the accent through pickOnColor, so it returns the dark text color when the accent's
     * luminance exceeds 0.6 and Color.Unspecified otherwise, never the accent itself.
     */
    fun getAccentColor(): Color = pickOnColor(accentColorState.value)

    /**
     * Reads the state on every call, so a composable using the shape picks up radius changes; the
     * radius is in dp.
     */
    fun getCornerShape(): CornerBasedShape = RoundedCornerShape(cornerRadiusState.value.dp)

    fun formatHex(color: Color): String {
        // Masking drops the alpha and %06X zero-pads to six uppercase digits, so 0x80001A2B
        // becomes #001A2B.
        val rgb = color.toArgb() and 0x00FFFFFF
        return String.format("#%06X", rgb)
    }
}
