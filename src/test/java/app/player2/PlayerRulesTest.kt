/*
 * Pins four string helpers on PlayerViewModel with small literal cases: language matching, track
 * labels, display titles and error texts. It runs under plain JUnit, with no Robolectric runner.
 */
package app.player2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The player view model's rules for track languages, track labels, titles and error texts. */
class PlayerRulesTest {
    @Test
    fun languagesMatchByPrimarySubtagAndAlias() {
        // Case is ignored, a region such as -GB is dropped, and three-letter codes and English
        // names line up with two-letter codes. "Dutch" does not match "nl", and a null language
        // matches nothing.
        assertTrue(PlayerViewModel.matchesLanguage("ENG-GB", "english"))
        assertTrue(PlayerViewModel.matchesLanguage("fre", "FR"))
        assertFalse(PlayerViewModel.matchesLanguage("nl", "Dutch"))
        assertFalse(PlayerViewModel.matchesLanguage(null, "EN"))
    }

    @Test
    fun trackLabelsDropUndeterminedLanguages() {
        assertEquals("EN · Stereo", PlayerViewModel.buildTrackLabel(TrackLabelInfo("en", "Stereo", true, 1)))
        // "und" and blank languages are left out. With no usable title either, the label becomes
        // Audio or Subtitle, chosen by the boolean, followed by the number.
        assertEquals("Audio 2", PlayerViewModel.buildTrackLabel(TrackLabelInfo("und", null, true, 2)))
        assertEquals("Subtitle 3", PlayerViewModel.buildTrackLabel(TrackLabelInfo(" ", "", false, 3)))
    }

    @Test
    fun titlesLoseTheirYearAndFileForm() {
        assertEquals("Heat", PlayerViewModel.displayTitle("Heat (1995)"))
        // Dots and underscores become spaces and the extension goes, but a year without brackets
        // stays. A title that is nothing but a bracketed year is kept, only trimmed.
        assertEquals("The Movie 2019", PlayerViewModel.displayTitle("The.Movie_2019.mkv"))
        assertEquals("(2019)", PlayerViewModel.displayTitle(" (2019) "))
    }

    @Test
    fun aWebPageInsteadOfVideoIsExplained() {
        assertTrue(PlayerViewModel.friendlyErrorMessage("Source error: Text/HTML").startsWith("Your provider did not send this file"))
        assertEquals("This stream could not be played.\nboom", PlayerViewModel.friendlyErrorMessage("boom"))
    }
}
