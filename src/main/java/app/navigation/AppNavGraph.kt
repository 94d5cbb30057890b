package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.catchup.CatchupScreens
import app.groups.GroupsScreen
import app.guide.EpgRoute
import app.recording.RecordingScreens
import app.home.LiveRouteLambda
import app.home.NavArgumentConfigurer
import app.home.FixedRouteAction
import app.home.NavigateByHomeAction
import app.home.RouteLambda
import app.home.UrlBuilders
import app.multiview.MultiviewScreen
import app.player.ui.EventCard
import app.player2.PlayerScreen
import app.playlist.ChannelBrowser
import app.ui.screen.LibraryScreen
import app.series.SeriesScreen
import app.sync2.TrailerStream
import app.ui.TrailerPlayerScreen
import app.settings.SettingsScreens
import app.ui.screens.OnboardingScreen

/**
 * The destinations of the app's NavHost (`HomeContent`), under the routes that the click handlers build
 * (`NavigateAction`, `FixedRouteAction`, `UrlBuilders`, the route lambdas). Each opens the screen the code
 * names for it; its view models come from the DI graph with the route's arguments in their saved state.
 * [appState] is the app state view model of `HomeContent`; [navigationState] carries the tab the next
 * playlist destination opens on.
 */
fun NavGraphBuilder.appNavGraph(navController: NavHostController, appState: ViewModel, navigationState: PlaylistState) {
    // A playlist's home (HomeContent's start with a playlist, NavigateByHomeAction); its menu and rows open their routes.
    route("home/{playlistId}", arg("playlistId", 1)) {
        val model: app.home2.HomeViewModel = viewModel()
        val state by model.uiState.collectAsState()
        app.home2.HomeContent(state, model.playlistId, onNavigate = { navController.navigate(it) }, menu = app.home2.homeMenu(navController, model.playlistId, state.hiddenMenu, state.sportsEnabled),
            onOpenContinue = app.home2.continueWatchingOpener(model, navController))
    }
    // A playlist's movies or series by category; a title opens its details (UrlBuilders).
    route("vod/{playlistId}/{contentType}", arg("playlistId", 1), arg("contentType", 13)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        val series = entry.arguments?.getString("contentType") == "SERIES"
        app.detail.ContentListScreen(onOpen = { item ->
            navController.navigate(if (series) UrlBuilders.buildSeriesUrl(item.id, playlistId = playlistId) else UrlBuilders.buildMovieDetailUrl(playlistId, item.id))
        }, viewModel = viewModel())
    }
    // UrlBuilders.buildMovieDetailUrl; a similar title opens its own details, a source plays (MovieRouteLambda).
    route("moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}",
        arg("playlistId", 1), arg("movieId", 0), arg("imdbId", 20), arg("series", 18), arg("tmdbId", 2)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        app.details.MovieDetailScreen(viewModel(), onBack = { FixedRouteAction(navController, 0)() }, onOpen = { tmdbId, isSeries ->
            navController.navigate(if (isSeries) UrlBuilders.buildSeriesUrl("", tmdbId, playlistId) else UrlBuilders.buildMovieDetailUrl(playlistId, tmdbId = tmdbId))
        }, onPlay = app.home.MovieRouteLambda(navController, entry))
    }
    // NavigateAction kind 8; the Trakt entry opens "trakt" (FixedRouteAction kind 7).
    route("settings/{playlistId}", arg("playlistId", 1)) {
        SettingsScreens.SettingsScreen(
            onTraktClick = { FixedRouteAction(navController, 7)() },
            onBackClick = { FixedRouteAction(navController, 11)() },
            onAddPlaylist = { FixedRouteAction(navController, 5)() },
            onOpenProfiles = { FixedRouteAction(navController, 8)() },
        )
    }
    // The start without a playlist, and "add a playlist" (FixedRouteAction kind 5); a set-up playlist opens its home.
    route("onboarding?add={add}", arg("add", 18)) {
        OnboardingScreen(
            onLoggedIn = { NavigateByHomeAction(navController, 0)(it) },
            onManualEntry = { FixedRouteAction(navController, 2)() },
            onBack = { FixedRouteAction(navController, 0)() },
            viewModel = viewModel(),
        )
    }
    // Every playback: live channels, catch-up, movies and episodes (UrlBuilders), and add-on streams (imdb, sn, ep).
    route(
        "player/{contentType}/{playlistId}/{contentId}?catchupStart={catchupStart}&catchupEnd={catchupEnd}" +
            "&catchupTitle={catchupTitle}&restart={restart}&group={group}&imdb={imdb}&sn={sn}&ep={ep}",
        arg("contentType", 13), arg("playlistId", 1), arg("contentId", 11), arg("catchupStart", 14), arg("catchupEnd", 15),
        arg("catchupTitle", 0), arg("restart", 18), arg("group", 3), arg("imdb", 10), arg("sn", 21), arg("ep", 22),
    ) {
        PlayerScreen(onBack = { FixedRouteAction(navController, 0)() }, viewModel = viewModel())
    }
    // UrlBuilders.buildSportsUrl: a league's fixtures, or the followed leagues; a channel plays live.
    route("sports/{playlistId}?leagueId={leagueId}&matchId={matchId}", arg("playlistId", 1), arg("leagueId", 17), arg("matchId", 19)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        EventCard.EventScreen(
            title = null,
            onBack = { FixedRouteAction(navController, 0)() },
            onRoute = { navController.navigate(NavRoutes.leagueRoute(playlistId, it)) },
            onPlay = { pl, channelId, _ -> LiveRouteLambda(navController, 0)(pl, channelId, "") },
        )
    }
    // UrlBuilders.buildSeriesUrl; episodes and add-on sources play through the player route.
    route("series/{playlistId}/{seriesId}?tmdbId={tmdbId}&imdbId={imdbId}", arg("playlistId", 1), arg("seriesId", 11), arg("tmdbId", 2), arg("imdbId", 20)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        val trailer = remember { mutableStateOf<String?>(null) }
        SeriesScreen(
            posterUrl = null,
            onBackdropChange = {},
            onEpisodeClick = { navController.navigate(NavRoutes.streamRoute(playlistId, it, "", null, 0, 0)) },
            onPlaySource = { source, episode, state ->
                navController.navigate(NavRoutes.streamRoute(playlistId, source.url, state.title, state.imdbId, episode.seasonNumber, episode.episodeNumber))
            },
            onCastClick = { personId, _ -> navController.navigate("actor/$playlistId/$personId") },
            onTrailerClick = { trailer.value = it },
            onSimilarClick = { navController.navigate(UrlBuilders.buildSeriesUrl("", it.toIntOrNull() ?: -1, playlistId)) },
            onItemClick = { id, name -> navController.navigate("studio/$playlistId/$id?name=${java.net.URLEncoder.encode(name, "UTF-8")}") },
        )
        // The show's trailer plays full screen over the page until Back or its end, as on the movie details.
        trailer.value?.let { TrailerPlayerScreen({ trailer.value = null }, TrailerStream(it, null, it.contains(".m3u8"), ""), { trailer.value = null }, false) }
    }
    // NavigateAction kind 6: the guide; a channel plays live, an ended programme from the archive.
    route("tvguide/{playlistId}", arg("playlistId", 1)) {
        EpgRoute(
            onPlayLive = { pl, channelId, group -> LiveRouteLambda(navController, 0)(pl, channelId, group) },
            onPlayCatchup = { pl, channelId, programme -> LiveRouteLambda(navController, 2)(pl, channelId, programme) },
            onBack = { FixedRouteAction(navController, 0)() },
        )
    }
    // NavigateAction kind 7: catch-up; leaving opens the playlist's home (NavigateByHomeAction kind 2).
    route("catchup/{playlistId}", arg("playlistId", 1)) {
        CatchupScreens.CatchupScreen(
            onHome = { NavigateByHomeAction(navController, 2)(it) },
            onPlay = { pl, channelId, programme -> LiveRouteLambda(navController, 2)(pl, channelId, programme) },
        )
    }
    // NavigateAction kinds 1 and 11: recordings and reminders; a finished recording plays from its file.
    route("recordings/{playlistId}", arg("playlistId", 1)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        RecordingScreens.RecordingsScreen(
            onBack = { FixedRouteAction(navController, 0)() },
            onPlay = { navController.navigate(NavRoutes.playerRoute(app.player2.ContentType.RECORDING, playlistId, it.id.toString())) },
        )
    }
    // RouteLambda kind 1 and ItemNavAction: the group manager of a playlist's live, movie or series groups.
    route("managegroups/{playlistId}/{contentType}", arg("playlistId", 1), arg("contentType", 13)) {
        GroupsScreen(onBack = { FixedRouteAction(navController, 0)() })
    }
    // Opened by RouteLambda and ItemNavAction with the channel to start on; full screen plays it live.
    route("multiview/{playlistId}?channelId={channelId}", arg("playlistId", 1), arg("channelId", 0)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        MultiviewScreen(
            sourceId = playlistId,
            channelId = entry.arguments?.getString("channelId")?.takeIf { it.isNotEmpty() },
            onBack = { FixedRouteAction(navController, 0)() },
            onFullScreen = { LiveRouteLambda(navController, 0)(playlistId, it.id, it.categoryId.orEmpty()) },
            viewModel = viewModel(),
        )
    }
    // livetv/{playlistId} (NavigateAction kind 2, HomeContent's start) and radio/{playlistId} (NavigateAction's other
    // kinds): the lists by group with the preview; a channel plays live (StreamUrlAction kind 1). favorites/{playlistId}
    // (NavigateAction kind 9): the library; a title opens its details (RouteLambda kind 6).
    for ((prefix, radio) in listOf("livetv" to 18, "radio" to 25)) {
        route("$prefix/{playlistId}", arg("playlistId", 1), arg("radio", radio)) { entry ->
            val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
            ChannelBrowser(onChannelSelected = { channel, _ ->
                app.home.StreamUrlAction(navController, playlistId, 1)(channel.id, channel.categoryId.orEmpty())
            })
        }
    }
    route("favorites/{playlistId}", arg("playlistId", 1)) { entry ->
        LibraryScreen(viewModel(), RouteLambda(navController, checkNotNull(entry.arguments?.getLong("playlistId")), 6))
    }
    // search/{playlistId} (NavigateAction kind 10): a result opens its player, details or series route (StreamUrlAction kind 6).
    route("search/{playlistId}", arg("playlistId", 1)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        app.playlist2.PlaylistComposables.PlaylistOverviewScreen(onOpen = { tab, item -> app.home.StreamUrlAction(navController, playlistId, 6)(tab, item) })
    }
    // actor/{playlistId}/{personId} (ItemNavAction and RouteLambda kind 4, the cast of a series): a credit opens its details (StreamUrlAction kind 4).
    route("actor/{playlistId}/{personId}", arg("playlistId", 1), arg("personId", 2)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        app.browse.ProfileScreen(onBack = { FixedRouteAction(navController, 0)() }, onOpen = { id, series -> app.home.StreamUrlAction(navController, playlistId, 4)(id, series) })
    }
    // studio/{playlistId}/{companyId}?name={name} (StudioNavAction, StreamUrlAction kind 2, the companies of a series): a title opens its details.
    route("studio/{playlistId}/{companyId}?name={name}", arg("playlistId", 1), arg("companyId", 2), arg("name", 0)) { entry ->
        val playlistId = checkNotNull(entry.arguments?.getLong("playlistId"))
        app.collection.StudioScreen(entry.arguments?.getString("name").orEmpty(), onBack = { FixedRouteAction(navController, 0)() },
            onOpen = { id, series -> app.home.StreamUrlAction(navController, playlistId, 4)(id, series) })
    }
    // login (FixedRouteAction kinds 2 and 4; a set-up playlist opens its home), profiles (FixedRouteAction kinds 8 and 16),
    // trakt (FixedRouteAction kind 7, from the settings).
    route("login") {
        app.login.LoginScreens.LoginScreen(onLoggedIn = { NavigateByHomeAction(navController, 0)(it) }, onBack = { FixedRouteAction(navController, 0)() })
    }
    route("profiles") {
        app.ui.profile.ProfileScreen(onBack = { FixedRouteAction(navController, 0)() })
    }
    route("trakt") {
        app.sync.TraktScreen(onBack = { FixedRouteAction(navController, 12)() }, viewModel = viewModel())
    }
}

/** A navigation argument set up by [NavArgumentConfigurer]'s [variant] (its type and default). */
private fun arg(name: String, variant: Int): NamedNavArgument = navArgument(name) { NavArgumentConfigurer(variant)(this) }

/** A destination whose screen creates its view models through the DI graph ([DiViewModels]). */
private fun NavGraphBuilder.route(route: String, vararg arguments: NamedNavArgument, content: @Composable (NavBackStackEntry) -> Unit) =
    composable(route, arguments.toList()) { entry -> DiViewModels(entry) { content(entry) } }

/**
 * The screens ask `viewModel()` for their view models: under a destination, those come from the DI graph
 * (Hilt's factory over the back stack entry, as `hiltViewModel()` builds them), kept in the entry's store.
 */
@Composable
private fun DiViewModels(entry: NavBackStackEntry, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val owner = remember(entry) {
        object : ViewModelStoreOwner by entry, HasDefaultViewModelProviderFactory {
            override val defaultViewModelProviderFactory: ViewModelProvider.Factory = HiltViewModelFactory(context, entry)
            override val defaultViewModelCreationExtras: CreationExtras get() = entry.defaultViewModelCreationExtras
        }
    }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content)
}
