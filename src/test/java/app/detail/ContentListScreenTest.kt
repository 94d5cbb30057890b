package app.detail

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import app.details.DetailsFixture
import app.details.MovieDetailContent
import app.details.MovieDetailUiState
import app.details.MovieSource
import app.network2.MdbListApi
import app.network2.OmdbApi
import app.network2.TraktApi
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.SimilarTitle
import app.sync2.TraktRepository
import app.sync2.WatchProgressSyncRepository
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
        val f = DetailsFixture()
        val vm = ContentDetailViewModel(
            f.playlists, f.tmdb, OmdbRatingsRepository(f.retrofit.create(OmdbApi::class.java), f.prefs),
            MdbListRepository(f.retrofit.create(MdbListApi::class.java), f.prefs, f.tmdb), f.prefs,
            WatchProgressSyncRepository(f.db.watchProgressDao(), f.api, f.pairing, f.profiles, f.scope), f.library,
            TraktRepository(f.retrofit.create(TraktApi::class.java), f.prefs), SavedStateHandle(mapOf("playlistId" to 1L, "contentType" to "MOVIE")),
        )
        val opened = mutableListOf<String>()
        compose.setContent { ContentListScreen({ opened += it.id }, vm) }
        f.waitFor({ vm.uiState.value }) { it.items.isNotEmpty() }
        compose.onNodeWithText("Drama").performClick()
        f.waitFor({ vm.uiState.value }) { it.selectedCategoryId == "d" && it.items.isNotEmpty() }
        compose.onNodeWithText("Short Day").performClick()
        assertEquals(listOf("m2"), opened)
        assertEquals("m2", vm.uiState.value.focusedItem?.id)
        f.close(vm)
    }

    @Test
    fun movieDetailsShowTheirSourcesAndOpenASimilarTitle() {
        val state = MovieDetailUiState(
            isLoading = false, title = "Long Night", year = "2019", rating = 7.5f,
            sources = listOf(MovieSource("http://a/1.mp4", 1, "Long Night HD", null), MovieSource("http://b/1.mp4", 2, "Long Night", null)),
            serverNames = mapOf(1L to "Home", 2L to "Cabin"), moreLikeThis = listOf(SimilarTitle(604, "Longer Night", null, false)),
        )
        val opened = mutableListOf<Pair<Int, Boolean>>()
        compose.setContent { MovieDetailContent(state, isFavorite = true, message = null, onOpen = { id, series -> opened += id to series }) }
        compose.onNodeWithText("2019 · IMDb 7.5").assertExists()
        compose.onNodeWithText("In your library").assertExists()
        compose.onNodeWithText("Long Night · Cabin").assertExists()
        compose.onNodeWithText("Longer Night").performClick()
        assertEquals(listOf(604 to false), opened)
    }
}
