package app.navigation

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.home.LiveRouteLambda
import app.home.NavArgumentConfigurer
import app.home.NavigateAction2
import app.multiview.MultiviewScreen

/**
 * The destinations of the app's NavHost (`HomeContent`), under the routes that the click handlers build
 * (`NavigateAction`, `NavigateAction2`, `UrlBuilders`, the route lambdas). Each opens the screen the code
 * names for it, its view model taken from the DI graph (`hiltViewModel()`). [appState] is the app state
 * view model of `HomeContent`; [navigationState] carries the tab the next playlist destination opens on.
 */
fun NavGraphBuilder.appNavGraph(navController: NavHostController, appState: ViewModel, navigationState: PlaylistState) {
    // Opened by RouteLambda and ItemNavAction with the channel to start on; full screen plays it live.
    composable(
        "multiview/{playlistId}?channelId={channelId}",
        arguments = listOf(
            navArgument("playlistId") { NavArgumentConfigurer(1)(this) },
            navArgument("channelId") { NavArgumentConfigurer(0)(this) },
        ),
    ) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        MultiviewScreen(
            sourceId = playlistId,
            channelId = entry.arguments?.getString("channelId")?.takeIf { it.isNotEmpty() },
            onBack = { NavigateAction2(navController, 0)() },
            onFullScreen = { LiveRouteLambda(navController, 0)(playlistId, it.id, it.categoryId.orEmpty()) },
            viewModel = hiltViewModel(),
        )
    }
}
