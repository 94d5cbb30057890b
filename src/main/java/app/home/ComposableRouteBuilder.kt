/*
 * Renders one of three screens for a back-stack entry, chosen by pid: addon detail (0), series
 * (1), or playback options (any other value, which the two-argument constructor selects). Each
 * branch reads playlistId from the entry arguments, takes its start value from the shared
 * PendingBackdrop and passes remembered callback objects built from controller, entry and playlist
 * id. Branches 0 and 1 consume current; callbacks such as DetailRouteLambda kind 4 and
 * ItemRouteLambda kind 1 copy initial back into current just before navigating, so the next detail
 * screen can pick it up.
 */
package app.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.player2.PlayerControls
import app.series.SeriesScreen

internal class ComposableRouteBuilder(private val pending: PendingBackdrop, private val controller: NavController, private val pid: Int) {
    constructor(controller: NavController, pending: PendingBackdrop) : this(pending, controller, 2)

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (pid) {
            // checkNotNull throws IllegalStateException when the entry has no arguments bundle, so
            // this route must carry playlistId.
            0 -> { val pl = checkNotNull(entry.arguments?.getLong("playlistId"))
                // The pending value is handed over once and then cleared
                val ini = remember(entry) { pending.current.also { pending.current = null } }
                val onCat = remember(pending) { StoreStringAction(pending, 0) }
                val onPlay = remember(controller, entry) { MovieRouteLambda(controller, entry) }
                val onEp = remember(controller, entry, pl) { StreamRouteLambda(controller, entry, pl) }
                val onPlM = remember(controller, entry, pl) { BackStackRouteLambda(controller, entry, pl, 0) }
                val onCreds = remember(pl, controller, entry, pending) { SeriesRouteLambda(pl, controller, entry, pending) }
                val onElsewhere = remember(controller, entry, pl) { BackStackRouteLambda(controller, entry, pl, 1) }
                val onSimilar = remember(controller, entry, pl) { DetailRouteLambda(controller, entry, pl, 0) }
                AddonDetailScreen(ini, onCat, onPlay, onEp, onPlM, onCreds, onElsewhere, onSimilar, null)
            }
            1 -> { val pl = checkNotNull(entry.arguments?.getLong("playlistId"))
                // Keying on entry means a recomposition keeps the value taken first, instead of
                // rereading current after it was set to null.
                val ini = remember(entry) { pending.current.also { pending.current = null } }
                val onCat = remember(pending) { StoreStringAction(pending, 1) }
                val onSimilar = remember(controller, pl) { RouteLambda(controller, pl, 3) }
                val onEp = remember(controller, pl) { IndexedStreamRouteLambda(controller, pl) }
                // DetailRouteLambda kind 4 and the ItemRouteLambda kind 1 below refill current
                // from initial before navigating, which is what the next screen's handover reads.
                val onPlay = remember(pending, controller, pl) { DetailRouteLambda(pending, controller, pl) }
                val onDetail = remember(pending, controller, pl) { ItemRouteLambda(pending, controller, pl, 1) }
                val onStudio = remember(controller, pl) { RouteLambda(controller, pl, 4) }
                val onPlM = remember(controller, pl) { StreamUrlAction(controller, pl, 2) }
                SeriesScreen(ini, onCat, onSimilar, onEp, onPlay, onDetail, onStudio, onPlM, null)
            }
            else -> { val pl = entry.arguments?.getLong("playlistId") ?: 0L
                val navigateBack = remember(controller) { FixedRouteAction(controller, 19) }
                // Only reuse the stored value when coming from a movie or series detail screen
                val ini = remember(entry) {
                    val routes = listOf("moviedetail/{playlistId}?movieId={movieId}&imdbId={imdbId}&series={series}&tmdbId={tmdbId}", "series/{playlistId}/{seriesId}?tmdbId={tmdbId}&imdbId={imdbId}")
                    // A null previous entry, or a route string that differs from both patterns,
                    // yields null, so the options screen starts with no stored value.
                    if (controller.previousBackStackEntry?.destination?.route in routes) pending.initial else null
                }
                // Kind 8 matches no listed case in RouteLambda, so it opens multiview.
                val onPlayback = remember(controller, pl) { RouteLambda(controller, pl, 8) }
                PlayerControls.playbackOptionsScreen(navigateBack, onPlayback, null, ini)
            }
        }
    }
}
