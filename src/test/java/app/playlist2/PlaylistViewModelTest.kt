/*
 * Tests search in the playlist view model. A PlaylistViewModel is built on the LiveTvFixture
 * playlist plus one added film. A query is set through stateFlow and updateQuery is called, then
 * uiState is polled for results. With no tab chosen, each hit carries the pseudo group name of all
 * channels or all films. Under the all-channels tab, channels carry their own group name.
 */
package app.playlist2

import androidx.lifecycle.SavedStateHandle
import app.network2.TmdbApi
import app.playlist.LiveTvFixture
import app.sync2.TmdbRepository
import com.brivetor.app.data.local.entity.MovieEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistViewModelTest {
    private val fixture = LiveTvFixture()

    @After
    fun close() = fixture.close()

    @Test
    fun searchFindsChannelsAndMoviesUnderTheirGroups() {
        runBlocking {
            // One film titled Sport stories, so the search for sport hits a channel and a film.
            fixture.db.movieDao().insertAll(listOf(MovieEntity("m1", fixture.playlistId, "Sport stories", null, null, "http://localhost/m1.mp4", 0f, null, null, null)))
        }
        val viewModel = PlaylistViewModel(fixture.playlists, TmdbRepository(fixture.retrofit.create(TmdbApi::class.java), fixture.prefs),
            fixture.prefs, fixture.guide, SavedStateHandle(mapOf("playlistId" to fixture.playlistId)))
        // Searching starts only once the view model has loaded its group names.
        fixture.awaitMain({ viewModel.categoryNames }) { it.isNotEmpty() }

        // The query is set by copying the current state with it; updateQuery then acts on that
        // state.
        viewModel.stateFlow.value = viewModel.stateFlow.value.copy(query = "sport")
        viewModel.updateQuery()
        val state = fixture.awaitMain({ viewModel.uiState.value }) { it.results.isNotEmpty() }
        // The channel comes before the film, and each is named after the all-channels or all-films
        // pseudo group.
        assertEquals(listOf("sport 3" to "*all_channels*", "Sport stories" to "*all_films*"), state.results.map { it.name to it.categoryName })

        viewModel.stateFlow.value = state.copy(tab = ItemDefaults.ALL_CHANNELS, query = "news")
        viewModel.updateQuery()
        // Waiting for news 1 as the first result, because the earlier sport results already make
        // the list non-empty.
        val channels = fixture.awaitMain({ viewModel.uiState.value }) { it.results.firstOrNull()?.name == "news 1" }
        assertEquals(listOf("news 1" to "News", "news 2" to "News"), channels.results.map { it.name to it.categoryName })
    }
}
