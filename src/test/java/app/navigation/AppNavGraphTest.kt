package app.navigation

import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.theme.AppTheme
import com.brivetor.app.AppRunner
import com.brivetor.app.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Behind the activation gate: HomeContent's graph opens each built screen under its route, its view model from the DI graph. */
@RunWith(RobolectricTestRunner::class)
class AppNavGraphTest {
    @Test
    fun routesOpenTheirScreens() {
        val runner = AppRunner(".MainActivity", log = {})
        lateinit var nav: NavHostController
        (runner.activity as MainActivity).setContent {
            AppTheme {
                nav = rememberNavController()
                val appState = viewModel<app.home.PlayerViewModel>()
                NavHost(nav, "settings/1") { appNavGraph(nav, appState, PlaylistState()) }
            }
        }
        runner.idle()
        assertTrue(runner.texts().toString(), "Settings" in runner.texts())
        nav.navigate("multiview/1?channelId=")
        runner.idle()
        assertTrue(runner.texts().toString(), "No channel yet" in runner.texts())
    }
}
