/*
 * Builds the home view model through the app's Hilt components, with playlist id 1 in its saved
 * state. It checks the continue-watching row's content and order, how a tapped continue-watching
 * item resolves to a route, and the title-tag stripper. The row test seeds three progress entries
 * and polls uiState while idling the main looper until rows appear. With catalog rows turned off,
 * the continue-watching row is the only row expected.
 */
package app.home2

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.di.ActivityComponentImpl
import app.di.ActivityRetainedComponentImpl
import app.di.AppComponent
import app.di.ViewModelComponentImpl
import com.brivetor.app.IPTVApplication
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.SeriesEntity
import com.brivetor.app.data.local.entity.WatchProgressEntity
import app.sync2.ContinueWatchingItem
import app.player2.ContentType
import app.core.AppPreferences
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home view model, built through the app's graph: its rows lead with the unfinished titles of the Room progress table; a tapped continue-watching title is looked up in the playlist. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @Test
    fun continueWatchingRowHoldsTheUnfinishedTitlesNewestFirst() {
        val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
        val component = app.generatedComponent() as AppComponent
        // No catalog rows: they would come from the network.
        (component.appPreferencesProvider.get() as AppPreferences).profilePrefs.edit().putBoolean("home_popular_enabled", false).commit()
        val dao = (component.databaseProvider.get() as IptvDatabase).watchProgressDao()
        // Every entry is a 6 000 000 ms movie in playlist 1; only the content id, title, position
        // and update time vary.
        fun entry(id: String, title: String, position: Long, updated: Long) =
            WatchProgressEntity("1:MOVIE:$id", 1L, 1L, "MOVIE", id, title, null, position, 6_000_000L, updatedAtMillis = updated)
        runBlocking {
            dao.upsert(entry("1", "Heat", 3_000_000L, 1_000L))
            dao.upsert(entry("2", "Ronin", 5_900_000L, 3_000L)) // past 90%: finished
            dao.upsert(entry("3", "Alien", 600_000L, 2_000L))
        }
        val vm = homeViewModel(component)

        val deadline = System.currentTimeMillis() + 10_000
        // Loops until the first rows arrive or ten seconds pass, idling the main looper between
        // polls.
        while (vm.uiState.value.rows.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val rows = vm.uiState.value.rows
        assertEquals(listOf(HomeViewModel.CONTINUE_WATCHING_ID), rows.map { it.catalogId })
        // Heat at 50% (3 000 000 of 6 000 000) and Alien at 10% remain, ordered newest update
        // first: Alien (2 000) before Heat (1 000).
        assertEquals(listOf("Alien", "Heat"), rows[0].items.map { (it as TitleKey).item.title })
        // playlistItemId carries the stored content id, "3" for Alien.
        assertEquals("3", (rows[0].items[0] as TitleKey).item.playlistItemId)
    }

    @Test
    fun aTappedEpisodeOpensItsShowFoundByTitleAndAnUnknownTitleIsNotFound() {
        val component = ApplicationProvider.getApplicationContext<IPTVApplication>().generatedComponent() as AppComponent
        val db = component.databaseProvider.get() as IptvDatabase
        runBlocking { db.seriesDao().insertAll(listOf(SeriesEntity("s9", 1L, "Night Shift", null, null, 0f, null, null, null))) }
        val vm = homeViewModel(component)
        fun item(type: ContentType, title: String) =
            ContinueWatchingItem("1:$type:x", 1L, type, "x", title, null, 1L, 10L, null, null, null, null, null, emptyList(), 0L)
        runBlocking {
            // The episode's title carries a " · S01E02" suffix, yet the test expects it to find
            // series s9, stored as "Night Shift".
            assertEquals(HomeRoute.OpenSeries("s9"), vm.resolveItem(item(ContentType.EPISODE, "Night Shift · S01E02")))
            // A movie title with no stored match resolves to NotFound.
            assertEquals(HomeRoute.NotFound, vm.resolveItem(item(ContentType.MOVIE, "No Such Film")))
        }
    }

    @Test
    fun trailingTagsAreStrippedFromATitle() {
        // A bracketed year and a parenthesised tag at the end are both removed; a title without
        // tags comes back unchanged.
        assertEquals("Heat", HomeViewModel.stripTrailingTags("Heat [1995] (EN)"))
        assertEquals("Heat", HomeViewModel.stripTrailingTags("Heat"))
    }

    /**
     * Uses the same hand wiring as the startup test: retained component, then activity component,
     * then a view-model component whose saved state supplies playlistId 1 to the view model.
     */
    private fun homeViewModel(component: AppComponent): HomeViewModel {
        val retained = component.retainedComponentBuilder().build() as ActivityRetainedComponentImpl
        val viewModels = ActivityComponentImpl(component, retained).viewModelComponentBuilder
            .savedStateHandle(SavedStateHandle(mapOf("playlistId" to 1L)))
            .viewModelLifecycle(RetainedLifecycleImpl())
            .build() as ViewModelComponentImpl
        return (viewModels.hiltViewModelMap[HomeViewModel::class.java] as Provider<*>).get() as HomeViewModel
    }
}
