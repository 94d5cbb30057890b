package app.home

import androidx.navigation.NavController
import app.player2.ContentType

/**
 * ct must be a ContentType for pid 0 but a PendingBackdrop otherwise, whose current is reset to initial
 * first.
 */
internal class ItemRouteLambda(private val ct: Any, private val c: NavController, private val pl: Long, private val pid: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) = when (pid) {
        0 -> { val id = p1 as String; if (ct == ContentType.MOVIE) c.navigate(UrlBuilders.buildMovieDetailUrl(pl, id)) else c.navigate(UrlBuilders.buildSeriesUrl(id, playlistId = pl)) }
        else -> { val sid = p1 as String; val item = ct as PendingBackdrop; item.current = item.initial; c.navigate(UrlBuilders.buildSeriesUrl(sid, playlistId = pl)) }
    }
}
