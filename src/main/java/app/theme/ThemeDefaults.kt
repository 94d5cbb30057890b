package app.theme

import app.R
import app.collections.ArrayUtils
import app.sync.AppHelpers
import f0.Color2
import f0.Shape
import L0.FontFamily
import L0.FontStyleValue
import L0.ResourceFontFamily
import M.ComposeUtils
import M.EmptyMarker
import M.ItemStatements
import R4.StringUtils
import z.CornerBasedShape
import z.RoundedCornerShapes

object ThemeDefaults {
    /**
     * This is the same literal as the first accent option, "purple", which is also the lookup
     * fallback.
     */
    val accentColorState: ItemStatements = ComposeUtils.createState(
        Color2(Shape.fromLong(4287830710L)), EmptyMarker.sourceKey
    )

    val fontFamilyState: ItemStatements = ComposeUtils.createState(
        FontFamily.Default, EmptyMarker.sourceKey
    )

    /**
     * The initial radius of 22 matches "pill", which is also the fallback of findShapeOption.
     */
    val cornerRadiusState: ItemStatements = ComposeUtils.createState(
        22, EmptyMarker.sourceKey
    )

    val shapeOptions = AppHelpers.listOfAll(
        CornerOption(key = "sharp", label = "Sharp", radiusDp = 0),
        CornerOption(key = "subtle", label = "Subtle", radiusDp = 4),
        CornerOption(key = "classic", label = "Classic", radiusDp = 8),
        CornerOption(key = "rounded", label = "Rounded", radiusDp = 14),
        CornerOption(key = "pill", label = "Pill", radiusDp = 22)
    )

    /**
     * Keep "default" first, because findBackdropOption falls back to the first entry. Its null
     * color means no override.
     */
    val backdropOptions = AppHelpers.listOfAll(
        BackdropOption(key = "default", label = "Default", color = null),
        BackdropOption(key = "black", label = "Black", color = Color2(Shape.fromLong(4278190080L))),
        BackdropOption(key = "navy", label = "Navy", color = Color2(Shape.fromLong(4279248194L))),
        BackdropOption(key = "ocean", label = "Ocean", color = Color2(Shape.fromLong(4278926429L))),
        BackdropOption(key = "forest", label = "Forest", color = Color2(Shape.fromLong(4279252266L))),
        BackdropOption(key = "plum", label = "Plum", color = Color2(Shape.fromLong(4281012288L))),
        BackdropOption(key = "wine", label = "Wine", color = Color2(Shape.fromLong(4281995038L))),
        BackdropOption(key = "ember", label = "Ember", color = Color2(Shape.fromLong(4282195466L))),
        BackdropOption(key = "slate", label = "Slate", color = Color2(Shape.fromLong(4280033833L))),
        BackdropOption(key = "teal", label = "Teal", color = Color2(Shape.fromLong(4278925882L))),
        BackdropOption(key = "midnight", label = "Midnight", color = Color2(Shape.fromLong(4278852143L))),
        BackdropOption(key = "moss", label = "Moss", color = Color2(Shape.fromLong(4279644187L))),
        BackdropOption(key = "cocoa", label = "Cocoa", color = Color2(Shape.fromLong(4280949522L))),
        BackdropOption(key = "aubergine", label = "Aubergine", color = Color2(Shape.fromLong(4280422458L)))
    )

    /**
     * Order matters: the first entry is the fallback of findAccentOption.
     */
    val accentOptions = AppHelpers.listOfAll(
        AccentOption(key = "purple", label = "Purple", color = Shape.fromLong(4287830710L)),
        AccentOption(key = "green", label = "Emerald", color = Shape.fromLong(4282244228L)),
        AccentOption(key = "ocean", label = "Ocean", color = Shape.fromLong(4281297919L)),
        AccentOption(key = "violet", label = "Violet", color = Shape.fromLong(4288433663L)),
        AccentOption(key = "crimson", label = "Crimson", color = Shape.fromLong(4293216333L)),
        AccentOption(key = "amber", label = "Amber", color = Shape.fromLong(4294942474L)),
        AccentOption(key = "rose", label = "Rose", color = Shape.fromLong(4294197132L)),
        AccentOption(key = "cyan", label = "Cyan", color = Shape.fromLong(4279878614L)),
        AccentOption(key = "white", label = "White", color = Shape.fromLong(4294309624L)),
        AccentOption(key = "teal", label = "Teal", color = Shape.fromLong(4279548070L)),
        AccentOption(key = "indigo", label = "Indigo", color = Shape.fromLong(4284177366L)),
        AccentOption(key = "coral", label = "Coral", color = Shape.fromLong(4294929226L)),
        AccentOption(key = "lime", label = "Lime", color = Shape.fromLong(4288931381L))
    )

    /**
     * Three weights: regular, medium and bold. resolveFontFamily returns this family for the
     * languages in rtlLanguages.
     */
    val defaultFontFamily = run {
        val weights = arrayOf(
            app.ui.screens.createTextLayout(R.font.noto_sans, FontStyleValue.regular),
            app.ui.screens.createTextLayout(R.font.noto_sans_medium, FontStyleValue.medium),
            app.ui.screens.createTextLayout(R.font.noto_sans_bold, FontStyleValue.bold)
        )
        ResourceFontFamily(ArrayUtils.asList(weights))
    }

    val fontOptions = AppHelpers.listOfAll(
        FontOption(key = "default", label = "Default", family = FontFamily.Default),
        FontOption(
            key = "poppins", label = "Poppins",
            family = ResourceFontFamily(ArrayUtils.asList(arrayOf(
                app.ui.screens.createTextLayout(R.font.poppins_regular, FontStyleValue.regular),
                app.ui.screens.createTextLayout(R.font.poppins_medium, FontStyleValue.medium),
                app.ui.screens.createTextLayout(R.font.poppins_medium, FontStyleValue.bold)
            )))
        ),
        FontOption(
            key = "lato", label = "Lato",
            family = ResourceFontFamily(ArrayUtils.asList(arrayOf(
                app.ui.screens.createTextLayout(R.font.lato_regular, FontStyleValue.regular),
                app.ui.screens.createTextLayout(R.font.lato_bold, FontStyleValue.bold)
            )))
        )
    )

    /**
     * These are base language codes only, matched case-sensitively after any region suffix is
     * stripped.
     */
    val rtlLanguages = ArrayUtils.toSet(arrayOf("ar", "fa", "ur"))

    fun getAccentOptions(): List<AccentOption> = accentOptions

    fun getBackdropOptions(): List<BackdropOption> = backdropOptions

    fun getShapeOptions(): List<CornerOption> = shapeOptions

    fun getFontOptions(): List<FontOption> = fontOptions

    fun findBackdropOption(customColor: Int, key: String): BackdropOption {
        // A custom color is used only when the key is "custom" and the color is non-zero. Zero
        // falls through to the list lookup, finds no "custom" entry and returns the first. The hex
        // string serves as the label.
        return if (key == "custom" && customColor != 0) {
            val n = Shape.fromInt(customColor)
            BackdropOption("custom", formatHex(n), Color2(n))
        } else {
            backdropOptions.find { it.key == key } ?: backdropOptions.first()
        }
    }

    fun findAccentOption(customColor: Int, key: String): AccentOption {
        // Same rule as for backdrops: a zero custom color ends up as the first accent.
        return if (key == "custom" && customColor != 0) {
            val n = Shape.fromInt(customColor)
            AccentOption("custom", formatHex(n), n)
        } else {
            accentOptions.find { it.key == key } ?: accentOptions.first()
        }
    }

    fun findShapeOption(key: String): CornerOption =
        shapeOptions.find { it.key == key } ?: shapeOptions.first { it.key == "pill" }

    fun findFontOption(key: String): FontOption =
        fontOptions.find { it.key == key } ?: fontOptions.first { it.key == "poppins" }

    // These languages get the dedicated family instead of the chosen one
    fun resolveFontFamily(family: FontFamily, language: String): FontFamily {
        // With no '-', the whole string is kept. For example, "ar-EG" becomes "ar" and matches;
        // "en" stays "en" and keeps the chosen family.
        val base = StringUtils.substringBefore(language, '-', language)
        val isRtl = rtlLanguages.contains(base)
        return if (isRtl) defaultFontFamily else family
    }

    fun pickOnColor(bg: Long): Long =
        if (Shape.luminance(bg) > 0.6f) LicenceRepository.onColor() else Color2.unspecified

    fun getBackdropColors(tint: Long): Pair<Color2, Color2> {
        // The tint is composited over onColor first, so its alpha affects the luminance test.
        val composited = Shape.compositeOver(tint, LicenceRepository.onColor())
        return if (Shape.luminance(composited) > 0.45f) {
            // The second color is onColor lerped with a fraction of 0.72.
            Pair(Color2(LicenceRepository.onColor()), Color2(Color2.lerpColor(LicenceRepository.onColor(), 0.72f)))
        } else {
            Pair(Color2(LicenceRepository.fallbackStart), Color2(LicenceRepository.fallbackEnd))
        }
    }

    /**
     * Returns the contrast color for the accent, not the accent itself.
     */
    fun getAccentColor(): Long = pickOnColor((accentColorState.value as Color2).value)

    /**
     * A non-integer radius is truncated toward zero.
     */
    fun getCornerShape(): CornerBasedShape = RoundedCornerShapes.fromDp((cornerRadiusState.value as Number).toInt())

    fun formatHex(color: Long): String {
        // The mask drops alpha and %06X pads with zeros. For example, ARGB 0x800000FF gives
        // "#0000FF".
        val rgb = Shape.toArgb(color) and 0x00FFFFFF
        return String.format("#%06X", rgb)
    }
}
