/*
 * Tests GroupViewModel against LiveTvFixture's playlist, whose two live groups are News and Sport,
 * using group-preference and custom-group repositories on the fixture's database. Each test builds
 * a new view model and changes visibility, pins, order or picks through its methods or through
 * GroupsScreen. awaitMain then polls until the state or the stored rows catch up. The fixture
 * belongs to the test instance and is closed after each test.
 */
package app.groups

import androidx.lifecycle.SavedStateHandle
import app.catalog.ContentType
import app.playlist.LiveTvFixture
import app.sync2.CustomGroupRepository
import app.sync2.GroupPrefRepository
import app.sync2.setGroupVisible
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.input.key.Key
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class GroupViewModelTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own fixture and database.
     */
    private val fixture = LiveTvFixture()

    @get:Rule
    val compose = createComposeRule()

    /**
     * Both repositories work on the fixture's database and profiles, the same data the view model
     * reads through fixture.playlists.
     */
    private val prefs = GroupPrefRepository(fixture.db.categoryDao(), fixture.profiles, fixture.db.groupPrefsDao())
    private val custom = CustomGroupRepository(fixture.db.customGroupDao(), fixture.profiles, fixture.playlists)

    /**
     * playlistId comes from the fixture, and contentType LIVE selects the live groups.
     */
    private fun viewModel() = GroupViewModel(prefs, custom, fixture.playlists,
        SavedStateHandle(mapOf("playlistId" to fixture.playlistId, "contentType" to "LIVE")))

    @After
    fun close() = fixture.close()

    @Test
    fun showsThePlaylistsGroupsWithTheirPreferencesAndTheUsersOwnGroups() {
        runBlocking {
            // After this call the view model reports News with hidden set to true.
            prefs.setGroupVisible(fixture.playlistId, ContentType.LIVE, "news", true)
            custom.createCustomGroup("Favourites")
        }
        val viewModel = viewModel()

        // Waits until both groups and at least one custom group have arrived before reading them.
        val state = fixture.awaitMain({ viewModel.state.value }) { it.groups.size == 2 && it.customGroups.isNotEmpty() }
        assertEquals(listOf("News" to true, "Sport" to false), state.groups.map { it.category.name to it.hidden })
        assertEquals(listOf("Favourites"), state.customGroups.map { it.category.name })
    }

    @Test
    fun theListsLeaveHiddenGroupsOutAndPutPinnedOnesFirst() {
        val viewModel = viewModel()
        // Destructured in the view model's order: News, then Sport.
        val (news, sport) = fixture.awaitMain({ viewModel.state.value.groups }) { it.size == 2 }
        // The lists that live TV, the movie and series lists and the guide read.
        val listed = { runBlocking { fixture.playlists.observeCategories(fixture.playlistId, ContentType.LIVE, true).first().map { it.name } } }
        viewModel.toggleGroup(FilterMode.PIN, sport)
        // Pinning Sport moves it ahead of News.
        assertEquals(listOf("Sport", "News"), fixture.awaitMain(listed) { it.first() == "Sport" })
        viewModel.toggleGroup(FilterMode.SHOW_HIDE, news)
        // Hiding News leaves only Sport in the list.
        assertEquals(listOf("Sport"), fixture.awaitMain(listed) { it.size == 1 })
    }

    /** Lets the view model's work and the screen's frames run until [text] is on screen, for up to five seconds. */
    private fun shows(text: String) = fixture.awaitMain({
        // Lets Compose finish pending frames before the nodes are looked up.
        compose.waitForIdle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }) { it }

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun theScreenHidesAndReordersGroups() {
        val viewModel = viewModel()
        compose.setContent { GroupsScreen(onBack = {}, viewModel = viewModel) }
        fixture.awaitMain({ viewModel.state.value.groups.size }) { it == 2 }
        // The counter reads 0/2 before any change and 1/2 once News is hidden.
        compose.onNodeWithText("0/2").assertIsDisplayed()
        // Taken once both groups have loaded. news and sport are reused for the toggles below.
        val (news, sport) = viewModel.state.value.groups
        viewModel.toggleGroup(FilterMode.SHOW_HIDE, news)
        assertTrue(shows("1/2"))
        compose.onNodeWithText("Hidden").assertIsDisplayed()

        // sortedVisibleGroups grows to 1 after news is pinned and to 2 after sport. Each step is
        // waited out before the next one.
        viewModel.toggleGroup(FilterMode.PIN, news)
        fixture.awaitMain({ viewModel.state.value.sortedVisibleGroups().size }) { it == 1 }
        viewModel.toggleGroup(FilterMode.PIN, sport)
        fixture.awaitMain({ viewModel.state.value.sortedVisibleGroups().size }) { it == 2 }
        viewModel.setMode(FilterMode.REORDER)
        // Picks the second of the sorted groups, and movePicked(-1) moves it up one place. The
        // test expects true.
        viewModel.toggleGroup(FilterMode.REORDER, viewModel.state.value.sortedVisibleGroups()[1])
        assertTrue(viewModel.movePicked(-1))
        // After the move, the group with id sport heads the list.
        fixture.awaitMain({ viewModel.state.value.sortedVisibleGroups().first().category.id }) { it == "sport" }
        assertTrue(shows("Select a pinned group, then move it up or down."))
        // Compares the nodes' vertical positions, so the new order is checked on screen as well as
        // in state.
        val top = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Sport") < top("News"))
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    @OptIn(ExperimentalTestApi::class)
    fun rightFromTheTabsWithNoPinnedGroupsLeavesTheScreenUp() {
        val viewModel = viewModel()
        compose.setContent { GroupsScreen(onBack = {}, viewModel = viewModel) }
        fixture.awaitMain({ viewModel.state.value.groups.size }) { it == 2 }
        // In reorder mode with no pinned group, the screen shows the empty message instead of a
        // list.
        viewModel.setMode(FilterMode.REORDER)
        val empty = "No pinned groups yet. Pin some in \"Pin Groups\" first."
        assertTrue(shows(empty))
        // Pressing right from the tabs must leave the same message on screen.
        compose.onRoot().performKeyInput { pressKey(Key.DirectionRight) }
        assertTrue(shows(empty))
    }

    @Test
    fun thePickerAddsChosenChannelsToAnOwnGroup() {
        // Mine starts with the channels of the sport group, so the picker marks those as already
        // in.
        val groupId = runBlocking { custom.createCustomGroup("Mine").also { custom.addChannelsToGroup(it, fixture.playlists.observeLiveChannels(fixture.playlistId, "sport").first()) } }
        val viewModel = viewModel()
        viewModel.openPicker(groupId, "Mine")
        val picker = fixture.awaitMain({ viewModel.state.value }) { !it.pickerLoading }
        val results = picker.pickerResults.filterIsInstance<PickableChannel>()
        // Only PickableChannel entries are kept. sport 3 is the only one already in Mine.
        assertEquals(listOf("news 1" to false, "news 2" to false, "sport 3" to true), results.map { it.channel.name to it.alreadyIn })

        // Picking news 2 counts one. Picking sport 3, already in the group, leaves the count at 1.
        viewModel.togglePick(results[1])
        viewModel.togglePick(results[2])
        assertEquals(1, viewModel.state.value.pickedCount)
        viewModel.addPicked()
        // addPicked also closes the picker, which clears pickingForGroupId.
        assertEquals(null, viewModel.state.value.pickingForGroupId)
        // The channels are written asynchronously, so the stored list is polled until Mine holds
        // 2.
        fixture.awaitMain({ runBlocking { custom.getGroupChannels(groupId) } }) { it.size == 2 }
        // The order is the order of adding: sport 3 from the start, then news 2 from the picker.
        assertEquals(listOf("sport 3", "news 2"), runBlocking { custom.refreshGroupChannels(groupId, fixture.playlistId) }.map { it.name })
    }

    @Test
    fun channelsPickedUnderAnEarlierSearchAreAddedToo() {
        val groupId = runBlocking { custom.createCustomGroup("Mine") }
        val viewModel = viewModel()
        viewModel.openPicker(groupId, "Mine")
        fixture.awaitMain({ viewModel.state.value }) { !it.pickerLoading }
        // Each search replaces the query, waits for the reload and expects exactly one channel in
        // the results.
        val search = { query: String ->
            viewModel.updateQuery(query)
            fixture.awaitMain({ viewModel.state.value }) { !it.pickerLoading }.pickerResults.filterIsInstance<PickableChannel>().single()
        }
        // news 2 is picked under the first query. The second query drops it from the results, but
        // the pick is kept.
        viewModel.togglePick(search("news 2"))
        viewModel.togglePick(search("sport"))
        viewModel.addPicked()
        // Both picks are added, in the order they were picked.
        assertEquals(listOf("news 2", "sport 3"), fixture.awaitMain({ runBlocking { custom.refreshGroupChannels(groupId, fixture.playlistId) }.map { it.name } }) { it.size == 2 })
    }
}
