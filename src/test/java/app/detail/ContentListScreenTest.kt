/*
 * Renders ContentListContent and MovieDetailContent straight from hand-built UI states, with no
 * view model behind them. The tests click text nodes and check what reaches the callbacks. Each
 * test gathers the callback arguments in a local list and compares the whole list once the clicks
 * are done, so both order and count are checked.
 */
package app.detail

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.details.MovieDetailContent
import app.details.MovieDetailUiState
import app.details.MovieSource
import app.sync2.SimilarTitle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The VOD list and movie details screens show their state and hand a chosen title on. */
@RunWith(RobolectricTestRunner::class)
class ContentListScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun aCategoryIsChosenAndItsTitleOpened() {
        // Only night has a plot, and it is also the state's last argument, so "A night." on screen
        // can only come from it.
        val night = VodItem("m1", 1, "Long Night", null, null, 7.5f, "A night.", null, null, 0)
        val day = VodItem("m2", 1, "Short Day", null, null, 0f, null, null, null, 0)
        val state = VodUiState(app.catalog.ContentType.MOVIE,
            listOf(app.catalog.Category("a", 1, "Action", app.catalog.ContentType.MOVIE), app.catalog.Category("d", 1, "Drama", app.catalog.ContentType.MOVIE)),
            "a", listOf(night, day), night)
        val chosen = mutableListOf<String>()
        // Both callbacks append to the same list. The first receives the chosen category's id and
        // the second the clicked item, reduced to its id.
        compose.setContent { ContentListContent(state, { chosen += it }, { chosen += it.id }) }
        compose.onNodeWithText("A night.").assertExists()
        compose.onNodeWithText("Drama").performClick()
        compose.onNodeWithText("Short Day").performClick()
        // In click order: d is Drama's category id and m2 is the id of Short Day.
        assertEquals(listOf("d", "m2"), chosen)
    }

    @Test
    fun movieDetailsShowTheirSourcesAndOpenASimilarTitle() {
        val state = MovieDetailUiState(
            isLoading = false, title = "Long Night", year = "2019", rating = 7.5f,
            sources = listOf(MovieSource("http://a/1.mp4", 1, "Long Night HD", null), MovieSource("http://b/1.mp4", 2, "Long Night", null)),
            serverNames = mapOf(1L to "Home", 2L to "Cabin"), moreLikeThis = listOf(SimilarTitle(604, "Longer Night", null, false)),
        )
        val opened = mutableListOf<Pair<Int, Boolean>>()
        // isFavorite is passed in as true, so "In your library" comes from this flag alone, and
        // message is null, so no message is shown.
        compose.setContent { MovieDetailContent(state, isFavorite = true, message = null, onOpen = { id, series -> opened += id to series }) }
        compose.onNodeWithText("2019 · IMDb 7.5").assertExists()
        compose.onNodeWithText("In your library").assertExists()
        // The second source's key 2 is looked up in serverNames, so its line reads the source name
        // followed by Cabin.
        compose.onNodeWithText("Long Night · Cabin").assertExists()
        compose.onNodeWithText("Longer Night").performClick()
        // 604 and false are the values SimilarTitle was built with, handed on by onOpen as its id
        // and series arguments.
        assertEquals(listOf(604 to false), opened)
    }
}
