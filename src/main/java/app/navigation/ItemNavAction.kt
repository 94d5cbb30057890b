/*
 * Turns one selected value into a navigation call, with the destination fixed by the kind passed
 * at construction. Every call reuses the captured controller and playlist id. Each kind expects
 * its own runtime type for the argument: a league or match id, a media type, a recording, an
 * episode id, an Int actor id, a catalog item, a stream, or a nullable channel id. The argument is
 * cast without checks, so a value of the wrong type throws.
 */
package app.navigation

import androidx.navigation.NavController
import app.catalog.CatalogItem
import app.catalog.ItemKind
import app.model.MediaType
import app.model.StreamInfo
import app.player2.ContentType
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.patch.PeopleBrowser

// Navigation handler for item selection.
// We branch on [kind] to pick the correct nav call; the shared state is the
// [navController] + [playlistId] captured in the constructor.
class ItemNavAction(
    private val navController: NavController,
    private val playlistId: Long,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * This runs for every new instance, not only the first, so each rebuilt handler hands its
     * controller to PeopleBrowser.bindNav again.
     */
    init {
        // Register navController with PeopleBrowser.
        PeopleBrowser.bindNav(navController)
    }

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val leagueId = p0 as String
                navController.navigate(NavRoutes.leagueRoute(playlistId, leagueId = leagueId))
            }
            // The enum constant's name becomes the last path segment, so playlist 5 with MOVIE
            // gives "managegroups/5/MOVIE".
            1 -> navController.navigate("managegroups/$playlistId/${(p0 as MediaType).name}")
            2 -> {
                val r = p0 as RecordingEntity
                navController.navigate(NavRoutes.playerRoute(ContentType.RECORDING, playlistId, r.id.toString()))
            }
            3 -> navController.navigate(NavRoutes.playerRoute(ContentType.EPISODE, playlistId, p0 as String))
            4 -> navController.navigate("actor/$playlistId/${p0 as Int}")
            5 -> navController.navigate(NavRoutes.leagueRoute(playlistId, matchId = p0 as String))
            6 -> {
                val item = p0 as CatalogItem
                if (item.kind == ItemKind.SERIES) navController.navigate(NavRoutes.seriesRoute(item.id, playlistId = playlistId))
                else navController.navigate(NavRoutes.movieRoute(playlistId, movieId = item.id))
            }
            7 -> {
                val s = p0 as StreamInfo
                // The current destination is popped first, so the live player replaces it instead
                // of stacking on top of it.
                navController.popBackStack()
                navController.navigate(NavRoutes.playerRoute(ContentType.LIVE, playlistId, s.streamId))
            }
            else -> {
                // Null becomes an empty channel id, and the value is URL-encoded: playlist 5 with
                // "ch 1/hd" gives "multiview/5?channelId=ch+1%2Fhd".
                val initial = p0 as String?
                val encoded = java.net.URLEncoder.encode(initial ?: "", "UTF-8")
                navController.navigate("multiview/$playlistId?channelId=$encoded")
            }
        }
    }
}
