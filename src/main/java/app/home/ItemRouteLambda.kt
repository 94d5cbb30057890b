package app.home

import androidx.navigation.NavController
import app.player2.ContentType

/**
 * target must be a ContentType for kind 0 but a PendingBackdrop otherwise, whose current is reset to initial
 * first.
 */
internal class ItemRouteLambda(private val target: Any, private val navController: NavController, private val playlistId: Long, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(id: Any?) = when (kind) {
        0 -> { val contentId = id as String; if (target == ContentType.MOVIE) navController.navigate(UrlBuilders.buildMovieDetailUrl(playlistId, contentId)) else navController.navigate(UrlBuilders.buildSeriesUrl(contentId, playlistId = playlistId)) }
        else -> { val seriesId = id as String; val item = target as PendingBackdrop; item.current = item.initial; navController.navigate(UrlBuilders.buildSeriesUrl(seriesId, playlistId = playlistId)) }
    }
}
