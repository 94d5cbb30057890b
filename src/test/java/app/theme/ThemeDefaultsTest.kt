/*
 * Pins the fallback and derivation rules of ThemeDefaults and ColorSchemes. A lookup by an unknown
 * key returns a fixed default option, a right-to-left locale overrides the chosen font, and the
 * shapes follow ShapeOptions.defaultRadius.
 */
package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ThemeDefaultsTest {
    @Test
    fun customColoursAndUnknownKeysFallBack() {
        // A custom colour is used only when it is non-zero; its label is the RGB hex, alpha dropped.
        val custom = ThemeDefaults.findAccentOption(0x80FF8000.toInt(), "custom")
        // 0x80FF8000 carries alpha 0x80, so the label keeps only the FF8000 RGB part while the
        // colour keeps the alpha.
        assertEquals("#FF8000", custom.label)
        assertEquals(Color(0x80FF8000.toInt()), custom.color)
        assertEquals("purple", ThemeDefaults.findAccentOption(0, "custom").key)
        assertEquals("default", ThemeDefaults.findBackdropOption(0, "nope").key)
        assertEquals("pill", ThemeDefaults.findShapeOption("nope").key)
        assertEquals("poppins", ThemeDefaults.findFontOption("nope").key)
    }

    @Test
    fun rightToLeftLanguagesGetTheNotoFamily() {
        val chosen = FontFamily.Serif
        assertSame(ThemeDefaults.defaultFontFamily, ThemeDefaults.resolveFontFamily(chosen, "ar-EG"))
        assertSame(chosen, ThemeDefaults.resolveFontFamily(chosen, "en"))
    }

    @Test
    fun shapesScaleFromTheChosenRadiusWithCaps() {
        ShapeOptions.defaultRadius.value = 12
        // Doubling the radius from 12 to 24 moves the compact value only from 19 to 28 dp, so the
        // mapping is not proportional. The radius is shared state and is set back to 12
        // afterwards.
        assertEquals(rounded(19), ColorSchemes.compactScheme())
        ShapeOptions.defaultRadius.value = 24
        assertEquals(rounded(28), ColorSchemes.compactScheme())
        assertEquals(rounded(32), ColorSchemes.expandedScheme())
        ShapeOptions.defaultRadius.value = 12
    }

    private fun rounded(dp: Int) =
        androidx.compose.foundation.shape.RoundedCornerShape(androidx.compose.ui.unit.Dp(dp.toFloat()))
}
