/*
 * Renders one of three playlist destinations according to kind: PlaylistScreen for 0,
 * SettingsScreen for 1 and PlayerKeyActions for any other value. Each branch reads the playlist id
 * from the back stack entry's arguments. It then builds its callbacks inside replaceable groups
 * that cache each handler in the composition and rebuild it only when a captured key changes: the
 * controller, the entry, the playlist id or the shared PlaylistState. This keeps the callbacks
 * stable across recompositions. PlaylistState also carries a pending initial tab from the
 * navigation handlers into these destinations.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.player.PlayerKeyActions
import app.playlist.PlaylistScreen
import app.settings.SettingsScreen

// Composable destinations of the per-playlist navigation graph.
class PlaylistNavGraph : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    private val kind: Int
    private val state: PlaylistState
    private val navController: NavController

    // kind 0 or 1
    constructor(ph: PlaylistState, nc: NavController, kind: Int) {
        this.kind = kind; this.state = ph; this.navController = nc
    }

    // kind 2
    constructor(nc: NavController, ph: PlaylistState) {
        this.kind = 2; this.state = ph; this.navController = nc
    }

    /**
     * Every cache slot follows one pattern: read rememberedValue, rebuild when a key changed or
     * the slot still holds Composer.Empty, store the result, then cast it back to its function
     * type. Each start call must be closed by its end call before the next group starts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: AnimatedContentScope, p1: NavBackStackEntry, p2: Composer, p3: Int) {
        when (kind) {
            0 -> {
                // checkNotNull fails only when the entry has no arguments bundle; a missing key
                // still reads as 0 from Bundle.getLong.
                val pid = checkNotNull(p1.arguments?.getLong("playlistId"))
                p2.startReplaceableGroup(272169719)
                // Keying on the entry means a new back stack entry takes a new tab, while
                // recompositions of the same entry keep the one already remembered.
                val entryChanged = p2.changed(p1)
                var initialTab = p2.rememberedValue()
                if (entryChanged || initialTab === Composer.Empty) {
                    // The pending tab is handed out once per back stack entry.
                    initialTab = state.initialTab
                    // Both the kind 0 and kind 1 branches read this same field, so clearing it
                    // here stops a tab meant for one entry from leaking into the next entry of
                    // either.
                    state.initialTab = null
                    p2.updateRememberedValue(initialTab)
                }
                val initialTabValue = initialTab as String?
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272176004)
                // changedInstance compares by identity, so the tab handler is rebuilt only when a
                // different PlaylistState object arrives.
                val stateChanged = p2.changedInstance(state)
                var tabAction = p2.rememberedValue()
                if (stateChanged || tabAction === Composer.Empty) {
                    tabAction = PlaylistNavGraphAction(state, 0)
                    p2.updateRememberedValue(tabAction)
                }
                val onTabChanged = tabAction as (Int) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272188463)
                // The movie handler receives the playlist id at call time, so only the controller
                // and the entry are keys here. The handlers below that capture pid also key on it.
                val movieChanged = p2.changedInstance(navController) or p2.changedInstance(p1)
                var movieAction = p2.rememberedValue()
                if (movieChanged || movieAction === Composer.Empty) {
                    movieAction = MovieNavAction(navController, p1)
                    p2.updateRememberedValue(movieAction)
                }
                val onMovieClick = movieAction as (String, Long) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272198531)
                val streamChanged = p2.changedInstance(navController) or p2.changedInstance(p1) or p2.changed(pid)
                var streamAction = p2.rememberedValue()
                if (streamChanged || streamAction === Composer.Empty) {
                    streamAction = StreamNavAction(navController, p1, pid)
                    p2.updateRememberedValue(streamAction)
                }
                val onStreamClick = streamAction as (String, String, String?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272214340)
                val firstEntryChanged = p2.changedInstance(navController) or p2.changedInstance(p1) or p2.changed(pid)
                var firstEntryAction = p2.rememberedValue()
                if (firstEntryChanged || firstEntryAction === Composer.Empty) {
                    // EntryNavAction is built twice with the same keys, differing only in its last
                    // argument (0 here, 1 further down). Each instance keeps its own cache slot.
                    firstEntryAction = EntryNavAction(navController, p1, pid, 0)
                    p2.updateRememberedValue(firstEntryAction)
                }
                val onFirstEntryAction = firstEntryAction as (Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272230381)
                val entryStateChanged = p2.changed(pid) or p2.changedInstance(navController) or
                    p2.changedInstance(p1) or p2.changedInstance(state)
                var entryStateAction = p2.rememberedValue()
                if (entryStateChanged || entryStateAction === Composer.Empty) {
                    entryStateAction = EntryStateNavAction(pid, navController, p1, state)
                    p2.updateRememberedValue(entryStateAction)
                }
                val onEntryStateAction = entryStateAction as (Any?, Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272249215)
                val secondEntryChanged = p2.changedInstance(navController) or p2.changedInstance(p1) or p2.changed(pid)
                var secondEntryAction = p2.rememberedValue()
                if (secondEntryChanged || secondEntryAction === Composer.Empty) {
                    secondEntryAction = EntryNavAction(navController, p1, pid, 1)
                    p2.updateRememberedValue(secondEntryAction)
                }
                val onSecondEntryAction = secondEntryAction as (Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272255758)
                val studioChanged = p2.changedInstance(navController) or p2.changedInstance(p1) or p2.changed(pid)
                var studioAction = p2.rememberedValue()
                if (studioChanged || studioAction === Composer.Empty) {
                    // Kind 0 of StudioNavAction opens the studio route, so the screen must pass an
                    // Int id as p0 and a String name as p1.
                    studioAction = StudioNavAction(navController, p1, pid, 0)
                    p2.updateRememberedValue(studioAction)
                }
                val onOpenStudio = studioAction as (Any?, Any?) -> Unit
                p2.endReplaceableGroup()
                // Arguments are positional. Swapping two callbacks of the same function type, such
                // as the two entry handlers, would still compile but would send clicks to the
                // wrong route.
                PlaylistScreen.show(
                    initialTabValue, onTabChanged, onMovieClick, onStreamClick, onFirstEntryAction,
                    onEntryStateAction, onSecondEntryAction, onOpenStudio, null, p2, 0,
                )
            }
            1 -> {
                // The same rule as in kind 0 applies: only a missing arguments bundle fails here.
                val pid = checkNotNull(p1.arguments?.getLong("playlistId"))
                p2.startReplaceableGroup(272284247)
                val entryChanged = p2.changed(p1)
                var initialTab = p2.rememberedValue()
                if (entryChanged || initialTab === Composer.Empty) {
                    // The pending tab is handed out once per back stack entry.
                    initialTab = state.initialTab
                    state.initialTab = null
                    p2.updateRememberedValue(initialTab)
                }
                val initialTabValue = initialTab as String?
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272290564)
                val stateChanged = p2.changedInstance(state)
                var tabAction = p2.rememberedValue()
                if (stateChanged || tabAction === Composer.Empty) {
                    tabAction = PlaylistNavGraphAction(state, 1)
                    p2.updateRememberedValue(tabAction)
                }
                val onTabChanged = tabAction as (Int) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272293411)
                // ItemNavAction kind 3 opens the episode player, so the screen must pass an
                // episode id as a String.
                val episodeChanged = p2.changedInstance(navController) or p2.changed(pid)
                var episodeAction = p2.rememberedValue()
                if (episodeChanged || episodeAction === Composer.Empty) {
                    episodeAction = ItemNavAction(navController, pid, 3)
                    p2.updateRememberedValue(episodeAction)
                }
                val onEpisodeClick = episodeAction as (Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272302194)
                val streamChanged = p2.changedInstance(navController) or p2.changed(pid)
                var streamAction = p2.rememberedValue()
                if (streamChanged || streamAction === Composer.Empty) {
                    // Unlike StreamNavAction, this handler navigates directly without a back stack
                    // entry, so only the controller and playlist id are keys.
                    streamAction = MultiviewNavAction(navController, pid)
                    p2.updateRememberedValue(streamAction)
                }
                val onStreamClick = streamAction as (String, String, String?, Int, Int) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272314616)
                val studioChanged = p2.changedInstance(state) or p2.changedInstance(navController) or p2.changed(pid)
                var studioAction = p2.rememberedValue()
                if (studioChanged || studioAction === Composer.Empty) {
                    // The three-argument constructor fixes kind 4, which saves the current tab and
                    // then opens movie or series details by TMDB id.
                    studioAction = StudioNavAction(state, navController, pid)
                    p2.updateRememberedValue(studioAction)
                }
                val onStudio = studioAction as (Any?, Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272331151)
                val seriesChanged = p2.changedInstance(state) or p2.changedInstance(navController) or p2.changed(pid)
                var seriesAction = p2.rememberedValue()
                if (seriesChanged || seriesAction === Composer.Empty) {
                    // SeriesNavAction kind 1 needs this PlaylistState as its target, because it
                    // casts target to PlaylistState before copying the current tab.
                    seriesAction = SeriesNavAction(state, navController, pid, 1)
                    p2.updateRememberedValue(seriesAction)
                }
                val onSeriesClick = seriesAction as (Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272340100)
                val actorChanged = p2.changedInstance(navController) or p2.changed(pid)
                var actorAction = p2.rememberedValue()
                if (actorChanged || actorAction === Composer.Empty) {
                    // ItemNavAction kind 4 builds the actor path from an Int id, so pid 5 with id
                    // 42 gives "actor/5/42".
                    actorAction = ItemNavAction(navController, pid, 4)
                    p2.updateRememberedValue(actorAction)
                }
                val onActorClick = actorAction as (Any?) -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272345779)
                val catalogChanged = p2.changedInstance(navController) or p2.changed(pid)
                var catalogAction = p2.rememberedValue()
                if (catalogChanged || catalogAction === Composer.Empty) {
                    catalogAction = CatalogNavAction(navController, pid, 2)
                    p2.updateRememberedValue(catalogAction)
                }
                val onChange = catalogAction as (Any?, Any?) -> Unit
                p2.endReplaceableGroup()
                SettingsScreen.show(
                    initialTabValue, onTabChanged, onEpisodeClick, onStreamClick, onStudio,
                    onSeriesClick, onActorClick, onChange, null, p2, 0,
                )
            }
            else -> {
                // Unlike the other branches, a missing arguments bundle falls back to playlist id
                // 0 instead of throwing.
                val pid = p1.arguments?.getLong("playlistId") ?: 0L
                p2.startReplaceableGroup(272580124)
                val navChanged = p2.changedInstance(navController)
                var backAction = p2.rememberedValue()
                if (navChanged || backAction === Composer.Empty) {
                    backAction = BackAction(navController, 19)
                    p2.updateRememberedValue(backAction)
                }
                val onBack = backAction as () -> Unit
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272582937)
                val entryChanged = p2.changed(p1)
                var initialTab = p2.rememberedValue()
                if (entryChanged || initialTab === Composer.Empty) {
                    // These strings must match the registered route templates exactly, because
                    // destination.route returns the template rather than the filled-in path. A
                    // previous destination registered as the series template keeps
                    // state.currentInitialTab; any other route, or no previous entry, gives null.
                    val seriesOrMovieRoutes = listOf(
                        "moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}",
                        "series/{playlistId}/{seriesId}?tmdbId={tmdbId}&imdbId={imdbId}",
                    )
                    // The route is read from the controller's previous entry, the screen the
                    // player was opened from, since the current entry is the player itself.
                    val currentRoute = navController.previousBackStackEntry?.destination?.route
                    // Only coming from a movie or series detail keeps the current tab.
                    initialTab = if (currentRoute in seriesOrMovieRoutes) state.currentInitialTab else null
                    p2.updateRememberedValue(initialTab)
                }
                val initialTabValue = initialTab as String?
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(272594314)
                val multiviewChanged = p2.changedInstance(navController) or p2.changed(pid)
                var multiviewAction = p2.rememberedValue()
                if (multiviewChanged || multiviewAction === Composer.Empty) {
                    // Kind 8 falls into ItemNavAction's else branch, which opens multiview with an
                    // optional URL-encoded channel id.
                    multiviewAction = ItemNavAction(navController, pid, 8)
                    p2.updateRememberedValue(multiviewAction)
                }
                val onMultiview = multiviewAction as (Any?) -> Unit
                p2.endReplaceableGroup()
                PlayerKeyActions.show(0, onBack, onMultiview, null, p2, initialTabValue)
            }
        }
    }
}
