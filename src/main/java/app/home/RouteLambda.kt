package app.home

import androidx.navigation.NavController
import com.brivetor.app.data.local.entity.RecordingEntity

/**
 * pid picks the route and fixes what p1 must be; a p1 of another type throws ClassCastException.
 */
internal class RouteLambda(private val c: NavController, private val pl: Long, private val pid: Int) : (Any?) -> Unit {
    /**
     * Any pid not listed, such as 8, opens multiview; a null id becomes an empty, URL-encoded
     * channelId.
     */
    override fun invoke(p1: Any?) = when (pid) {
        0 -> { val aid = p1 as String; c.navigate(UrlBuilders.buildSportsUrl(leagueId = aid, playlistId = pl)) }
        1 -> { val t = p1 as app.catalog.ContentType; c.navigate("managegroups/${pl}/${t.name}") }
        2 -> { val r = p1 as RecordingEntity; c.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.RECORDING, pl, r.id.toString())) }
        3 -> { val eid = p1 as String; c.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.EPISODE, pl, eid)) }
        4 -> { val aid = p1 as Int; c.navigate("actor/${pl}/$aid") }
        5 -> { val mid = p1 as String; c.navigate(UrlBuilders.buildSportsUrl(matchId = mid, playlistId = pl)) }
        6 -> { val fav = p1 as app.sync2.FavoriteItem; c.navigate(if (fav.contentType == app.sync2.ItemType.SERIES) UrlBuilders.buildSeriesUrl(fav.contentId, playlistId = pl) else UrlBuilders.buildMovieDetailUrl(pl, fav.contentId)) }
        // The current destination is popped first, so the live player replaces it.
        7 -> { val ch = p1 as app.catalog.Channel; c.popBackStack(); c.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.LIVE, pl, ch.id)) }
        else -> { val id = p1 as String?; c.navigate("multiview/$pl?channelId=${java.net.URLEncoder.encode(id ?: "", "UTF-8")}") }
    }
}
