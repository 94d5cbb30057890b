/*
 * Robolectric test that builds ContentDetailViewModel for playlist 1's movies from
 * DetailsFixture's database, Retrofit, preferences and repositories, then waits on uiState through
 * the fixture's waitFor and checks the category list, the first selection, the focus kept across a
 * category change and a movie's stream URL.
 */
package app.detail

import androidx.lifecycle.SavedStateHandle
import app.details.DetailsFixture
import app.network2.MdbListApi
import app.network2.OmdbApi
import app.network2.TraktApi
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import app.sync2.TraktRepository
import app.sync2.WatchProgressSyncRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The movie list of a playlist opens on its first category, keeps the focus by id and lists every movie under "All". */
@RunWith(RobolectricTestRunner::class)
class ContentDetailViewModelTest {
    @Test
    fun categoriesAndTheirMoviesAreListed() {
        val f = DetailsFixture()
        val progress = WatchProgressSyncRepository(f.db.watchProgressDao(), f.api, f.pairing, f.profiles, f.scope)
        val trakt = TraktRepository(f.retrofit.create(TraktApi::class.java), f.prefs)
        // Built with the arguments of app/di/SwitchingProvider2, view model 24.
        val vm = ContentDetailViewModel(
            f.playlists, f.tmdb, OmdbRatingsRepository(f.retrofit.create(OmdbApi::class.java), f.prefs),
            MdbListRepository(f.retrofit.create(MdbListApi::class.java), f.prefs, f.tmdb), f.prefs, progress, f.library, trakt,
            SavedStateHandle(mapOf("playlistId" to 1L, "contentType" to "MOVIE")),
        )
        // await polls uiState through f.waitFor until test accepts a state, then returns that
        // state.
        fun await(test: (VodUiState) -> Boolean) = f.waitFor({ vm.uiState.value }, test)
        val first = await { it.items.isNotEmpty() }
        // "__all__" comes first, ahead of the categories "a" and "d", yet the screen opens on "a",
        // which holds only "Long Night".
        assertEquals(listOf("__all__", "a", "d"), first.categories.map { (it as app.catalog.Category).id })
        assertEquals("a", first.selectedCategoryId)
        assertEquals(listOf("Long Night"), first.items.map { it.title })
        assertEquals("Long Night", first.focusedItem?.title)
        vm.selectCategory("__all__")
        // Under "__all__" both movies are listed, so the wait is for two items.
        val all = await { it.items.size == 2 }
        assertEquals(listOf("Long Night", "Short Day"), all.items.map { it.title })
        // The focused movie is still listed, so it stays focused.
        assertEquals("m1", all.focusedItem?.id)
        // loadStreamUrl is a suspend function, run here with runBlocking; for the second movie,
        // m2, it yields the asserted URL.
        assertEquals("http://tv/movie/m2.mp4", runBlocking { vm.loadStreamUrl(all.items[1]) })
        f.close(vm)
    }
}
