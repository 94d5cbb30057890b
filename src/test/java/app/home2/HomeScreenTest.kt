/*
 * Renders HomeContent directly from hand-built HomeUiState values, with no view model, and records
 * the routes its callbacks produce. The first test checks that a menu entry runs its own lambda
 * and that each title click yields a movie-detail route built from the playlist id and the item's
 * fields. The second test checks the hint shown when there is no playlist.
 */
package app.home2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The loading flag fills two fields and its negation a third, so one argument switches the
     * state between loading and loaded; the other fields are fixed.
     */
    private fun state(rows: List<HomeRow>, loading: Boolean = false) =
        HomeUiState(loading, false, null, null, true, emptySet(), false, loading, !loading, rows, null, true)

    @Test
    fun rowsOfTheStateShowAndATitleOpensItsDetailRoute() {
        // In the expected route this item gives movieId=42, imdbId=tt0111161 and series=false. The
        // show below has empty ids and series=true, and both get tmdbId=-1.
        val movie = PopularItem("tt0111161", "The Long Road", null, "1994", false, true, "42")
        val show = PopularItem("", "Night Shift", null, null, true, true, null)
        val routes = mutableListOf<String>()
        // Each menu entry is a label, an icon and an action; ColorPainter supplies an icon without
        // needing resources.
        val menu = arrayListOf(Triple<String, Painter, () -> Unit>("Live TV", ColorPainter(Color.Red), { routes += "livetv/7" }))
        compose.setContent {
            HomeContent(
                state(listOf(HomeRow("Popular Movies", listOf(TitleKey(movie)), "popular"), HomeRow("Series", listOf(TitleKey(show)), "series"))),
                7L,
                { routes += it },
                menu,
            )
        }
        compose.onNodeWithText("Live TV").performClick()
        compose.onNodeWithText("Popular Movies").assertIsDisplayed()
        compose.onNodeWithText("Night Shift").assertIsDisplayed()
        compose.onNodeWithText("The Long Road").performClick()
        compose.onNodeWithText("Night Shift").performClick()
        // The routes appear in click order: the menu entry first, then the two titles.
        assertEquals(
            listOf(
                "livetv/7",
                "moviedetail/7?movieId=42&imdbId=tt0111161&series=false&tmdbId=-1",
                "moviedetail/7?movieId=&imdbId=&series=true&tmdbId=-1",
            ),
            routes,
        )
    }

    @Test
    fun noPlaylistShowsTheHintInsteadOfRows() {
        // With hasPlaylist false, the hint is expected in place of the rows.
        compose.setContent { HomeContent(state(emptyList()).copy(hasPlaylist = false), 1L, {}) }
        compose.onNodeWithText("No playlist yet").assertIsDisplayed()
    }
}
