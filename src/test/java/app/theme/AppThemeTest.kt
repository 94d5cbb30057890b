/*
 * Checks that the font and accent held in ThemeDefaults' shared state are what AppTheme hands to
 * MaterialTheme. The test writes both states, composes AppTheme and captures the body font and the
 * primary colour from inside it, then compares them. The states are process-wide, so at the end it
 * writes back the default font family and the purple accent.
 */
package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.font.FontFamily
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theChosenFontAndAccentReachTheTheme() {
        val lato = ThemeDefaults.findFontOption("lato").family
        ThemeDefaults.fontFamilyState.value = lato
        ThemeDefaults.accentColorState.value = ThemeDefaults.findAccentOption(0, "green").color
        var body: FontFamily? = null
        var primary = ThemeColors.colorBlack
        compose.setContent {
            AppTheme {
                body = MaterialTheme.typography.bodyMedium.fontFamily
                primary = MaterialTheme.colorScheme.primary
            }
        }
        compose.waitForIdle()
        assertEquals(lato, body)
        assertEquals(ThemeDefaults.findAccentOption(0, "green").color, primary)
        ThemeDefaults.fontFamilyState.value = FontFamily.Default
        ThemeDefaults.accentColorState.value = ThemeDefaults.findAccentOption(0, "purple").color
    }
}
