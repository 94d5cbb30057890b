package app.groups

import androidx.lifecycle.SavedStateHandle
import app.catalog.ContentType
import app.playlist.LiveTvFixture
import app.sync2.CustomGroupRepository
import app.sync2.GroupPrefRepository
import app.sync2.setGroupVisible
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupViewModelTest {
    private val fixture = LiveTvFixture()

    @After
    fun close() = fixture.close()

    @Test
    fun showsThePlaylistsGroupsWithTheirPreferencesAndTheUsersOwnGroups() {
        val prefs = GroupPrefRepository(fixture.db.categoryDao(), fixture.profiles, fixture.db.groupPrefsDao())
        val custom = CustomGroupRepository(fixture.db.customGroupDao(), fixture.profiles, fixture.playlists)
        runBlocking {
            prefs.setGroupVisible(fixture.playlistId, ContentType.LIVE, "news", true)
            custom.createCustomGroup("Favourites")
        }
        val viewModel = GroupViewModel(prefs, custom, fixture.playlists,
            SavedStateHandle(mapOf("playlistId" to fixture.playlistId, "contentType" to "LIVE")))

        val state = fixture.awaitMain({ viewModel.state.value }) { it.groups.size == 2 && it.customGroups.isNotEmpty() }
        assertEquals(listOf("News" to true, "Sport" to false), state.groups.map { it.category.name to it.hidden })
        assertEquals(listOf("Favourites"), state.customGroups.map { it.category.name })
    }
}
