/*
 * Checks that MovieNavAction navigates to the player route with the movie's type, playlist id and
 * content id. The test uses a bare NavHostController with a ComposeNavigator and no UI. The host
 * lifecycle must be RESUMED and the graph set before navigating. Each navigation needs settle()
 * afterwards, so entries finish their transition as a NavHost would mark them.
 */
package app.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationHandlerTest {
    /**
     * Lifecycle owner for the controller; createUnsafe skips LifecycleRegistry's main-thread
     * checks.
     */
    private val host = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun movieClickOpensThePlayerWithItsIds() {
        // Resumed, so the controller can move back-stack entries up to RESUMED.
        host.registry.currentState = Lifecycle.State.RESUMED
        val nav = NavHostController(ApplicationProvider.getApplicationContext())
        val navigator = ComposeNavigator()
        nav.navigatorProvider.addNavigator(navigator)
        nav.setLifecycleOwner(host)
        nav.graph = nav.createGraph(startDestination = "home") {
            composable("home") {}
            composable("player/{type}/{playlistId}/{contentId}?catchupStart={catchupStart}&catchupEnd={catchupEnd}&catchupTitle={catchupTitle}&restart={restart}&group={group}") {}
        }
        // As the NavHost does once a screen's enter animation ends.
        val settle = { navigator.backStack.value.forEach(navigator::onTransitionComplete) }
        settle()
        val home = nav.currentBackStackEntry!!

        // Invoked with the content id "m1" and the playlist id 7.
        MovieNavAction(nav, home)("m1", 7L)
        settle()
        val player = nav.currentBackStackEntry!!
        // All three arguments come back as strings: "MOVIE", "7" and "m1".
        assertEquals(listOf("MOVIE", "7", "m1"), listOf("type", "playlistId", "contentId").map { player.arguments!!.getString(it) })
    }
}
