/*
 * Composes the root screen through a chain of gates. While the repository state is unusable, only
 * the activation screen shows. Next, when more than one profile exists and the device preference
 * asks for it, the profile chooser shows. Only after both gates does it show a spinner or the
 * navigation host, whose start route comes from the ready state. A route-change effect and a
 * detail-route listener track navigation, and the alert, root dialog and status overlay read the
 * same current route to stay off player routes.
 */
package app.home

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.activation.ActivationContent
import app.detail.SubscriptionDialog
import app.live.PlayerViewModel
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.sync2.ProfileChooser
import app.sync2.isUsable
import app.theme.ThemeColors
import app.theme.ColorSchemes
import app.ui.DismissibleDialog
import app.ui.profile.ProfileViewModel
import app.home.PlayerViewModel as AppState

/**
 * Each entry is matched with startsWith against the destination's route pattern, so "player/5" or
 * "player/{id}" counts as full screen while "home/3" does not.
 */
val fullScreenPrefixes = listOf(
    "player/", "livetv/", "tvguide/", "multiview/"
)

/**
 * Draws a message pill at the bottom centre over a full-screen box, with focus disabled so the
 * overlay never takes focus from the screen beneath it.
 */
@Composable
fun showMessage(message: String) {
    Box(modifier = Modifier.fillMaxSize()) {
        Text(
            message,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
                .focusProperties { canFocus = false }
                .clip(ColorSchemes.baseScheme())
                .background(Color(0xCC0B0E14))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = ThemeColors.getSurfaceColor(),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
fun HomeContent(
    navController: NavHostController = rememberNavController(),
    appState: AppState = viewModel(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    val readyState by appState.stateFlow.collectAsState()
    val playerViewModel: PlayerViewModel = viewModel()
    val repoState by playerViewModel.repositoryStream.collectAsState()
    // Returns before any other view model or flow is read, so nothing else composes until the
    // repository state is usable. onDone does nothing, so the switch happens only when
    // repositoryStream emits a usable value.
    if (!repoState.isUsable()) {
        ActivationContent(viewModel = playerViewModel, onDone = {})
        return
    }

    val profileViewModel: ProfileViewModel = viewModel()
    // Kept in saved state, so once the chooser is dismissed it stays closed across recreation of
    // this screen.
    var skipProfileChooser by rememberSaveable { mutableStateOf(false) }
    val allProfiles by profileViewModel.profilesFlow.collectAsState()
    // The chooser shows only with two or more profiles. The device preference defaults to true, so
    // a missing key still asks.
    if (!skipProfileChooser && allProfiles.size > 1 &&
        profileViewModel.appPreferences.devicePrefs.getBoolean("device_ask_profile_on_startup", true)
    ) {
        ProfileChooser(
            viewModel = profileViewModel,
            onDismiss = { skipProfileChooser = true },
        )
        return
    }

    val alert by appState.alerts.collectAsState()

    when (readyState) {
        is LoadingState -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        else -> {
            // Recomputed only when readyState changes. For example, ReadyState(openLiveTv =
            // true, playlistId = 7) gives "livetv/7"; any other non-loading state goes to
            // onboarding.
            val startDest = remember(readyState) {
                when (val state = readyState) {
                    is ReadyState ->
                        (if (state.openLiveTv) "livetv/" else "home/") + state.playlistId
                    else -> "onboarding?add=false"
                }
            }
            // Re-runs on every route change. Only player/ and livetv/ set the flag, so tvguide/
            // and multiview/ leave it false even though they are full-screen prefixes.
            LaunchedEffect(currentRoute) {
                appState.isCurrentRoutePlayerPip = currentRoute != null && (currentRoute.startsWith("player/") || currentRoute.startsWith("livetv/"))
            }
            // Created once and handed to the nav graph, so its screens share one instance across
            // recompositions.
            val navigationState = remember { PlaylistState() }
            val detailRoutes = remember {
                setOf(
                    "series/{playlistId}/{seriesId}?tmdbId={tmdbId}&imdbId={imdbId}",
                    "moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}",
                    "actor/{playlistId}/{personId}",
                    "studio/{playlistId}/{companyId}?name={name}",
                )
            }
            // Keyed on the controller, so the listener is added once and removed when this branch
            // leaves composition or the controller changes, which avoids duplicate registrations.
            DisposableEffect(navController) {
                val listener = DetailRouteListener(detailRoutes)
                navController.addOnDestinationChangedListener(listener)
                onDispose { navController.removeOnDestinationChangedListener(listener) }
            }
            NavHost(
                navController = navController,
                startDestination = startDest,
                enterTransition = { fadeIn() },
                exitTransition = { fadeOut() },
                popEnterTransition = { fadeIn() },
                popExitTransition = { fadeOut() },
            ) {
                appNavGraph(navController, appState, navigationState)
            }
        }
    }

    // Composed after the body, so the dialog draws over whatever the branch above shows. Dismissal
    // is handed to the app state.
    if (alert != null) {
        SubscriptionDialog(
            alert = alert!!,
            onDismiss = { appState.dismissProviderAlert() },
        )
    }
    // Root-level dialog, hidden while a player route is on top.
    DismissibleDialog(
        visible = currentRoute == null || !currentRoute.startsWith("player/"),
        onWatch = { _, _ -> navController.popBackStack() },
    )
    // Status message overlay, not shown on player routes.
    val msg by appState.statusMessageFlow.collectAsState()
    // A null value means no message. The same player/ check as the dialog above keeps the overlay
    // off playback, while livetv/ routes still show it.
    if (msg != null && (currentRoute == null || !currentRoute.startsWith("player/"))) {
        showMessage(msg!!)
    }
}

/**
 * Returns true when either side of the transition is on a full-screen route.
 */
fun isFullScreen(scope: AnimatedContentTransitionScope<NavBackStackEntry>): Boolean =
    startsWithFullScreenPrefix(scope.initialState) ||
        startsWithFullScreenPrefix(scope.targetState)

/**
 * A destination without a route becomes the empty string, which matches no prefix, so it is never
 * treated as full screen.
 */
fun startsWithFullScreenPrefix(entry: NavBackStackEntry): Boolean {
    val route = entry.destination.route ?: ""
    return fullScreenPrefixes.any { route.startsWith(it) }
}
