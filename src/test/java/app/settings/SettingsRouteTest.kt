package app.settings

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.MainActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Behind the activation gate: the settings route as the graph builds it, its view models from the DI graph. */
@RunWith(RobolectricTestRunner::class)
class SettingsRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun anAddOnInstalledFromItsAddressIsListedAndThePlaylistCardOpensTheAddStep() {
        // An add-on host: its manifest declares streams.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = """{"id":"demo","name":"Demo","resources":["stream"],"types":["movie"]}"""
                ex.sendResponseHeaders(200, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        try {
            compose.runOnUiThread {
                compose.activity.setContent {
                    AppTheme {
                        val nav = rememberNavController()
                        val appState = viewModel<app.home.PlayerViewModel>()
                        NavHost(nav, "settings/1") { appNavGraph(nav, appState, PlaylistState()) }
                    }
                }
            }
            compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Add-ons"))
            compose.onAllNodesWithText("Add-ons")[0].performClick()
            compose.onNode(hasSetTextAction()).performTextInput("http://127.0.0.1:${server.address.port}/addon/manifest.json")
            compose.onNodeWithText("Install").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Demo · enabled").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Turn on/off").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Demo · disabled").fetchSemanticsNodes().isNotEmpty() }
            // The playlists' add card opens the onboarding's add step.
            compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Playlists"))
            compose.onAllNodesWithText("Playlists")[0].performClick()
            compose.onNodeWithText("Add a playlist").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Manual entry").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            server.stop(0)
        }
    }
}
