package app.ui.screen

import app.details.DetailsFixture
import app.sync2.ItemType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The library lists the profile's favourite movies and series, not channels; removing a title takes its copies from other playlists too. */
@RunWith(RobolectricTestRunner::class)
class LibraryViewModelTest {
    @Test
    fun favouriteTitlesAreListedAndRemoved() {
        val f = DetailsFixture()
        runBlocking {
            f.library.addFavorite(1, ItemType.MOVIE, "http://tv/movie/m1.mp4", "Long Night", null)
            f.library.addFavorite(2, ItemType.MOVIE, "http://other/m9.mp4", "Long Night (2019)", null)
            f.library.addFavorite(1, ItemType.SERIES, "s1", "Dark", null)
            f.library.addFavorite(1, ItemType.CHANNEL, "c1", "News", null)
        }
        // Built with the arguments of app/di/SwitchingProvider2, view model 4.
        val vm = LibraryViewModel(f.library, f.playlists, f.profiles)
        fun await(size: Int) = f.waitFor({ vm.items.value }) { it.size == size }
        assertEquals(setOf("Long Night", "Long Night (2019)", "Dark"), await(3).map { it.title }.toSet())
        vm.remove(vm.items.value.first { it.contentId == "http://tv/movie/m1.mp4" })
        assertEquals(listOf("Dark"), await(1).map { it.title })
        f.close(vm)
    }
}
