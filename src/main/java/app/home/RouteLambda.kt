package app.home

import androidx.navigation.NavController
import com.brivetor.app.data.local.entity.RecordingEntity

/**
 * kind picks the route and fixes what value must be; a value of another type throws ClassCastException.
 */
internal class RouteLambda(private val navController: NavController, private val playlistId: Long, private val kind: Int) : (Any?) -> Unit {
    /**
     * Any kind not listed, such as 8, opens multiview; a null id becomes an empty, URL-encoded
     * channelId.
     */
    override fun invoke(value: Any?) = when (kind) {
        0 -> { val leagueId = value as String; navController.navigate(UrlBuilders.buildSportsUrl(leagueId = leagueId, playlistId = playlistId)) }
        1 -> { val type = value as app.catalog.ContentType; navController.navigate("managegroups/${playlistId}/${type.name}") }
        2 -> { val recording = value as RecordingEntity; navController.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.RECORDING, playlistId, recording.id.toString())) }
        3 -> { val episodeId = value as String; navController.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.EPISODE, playlistId, episodeId)) }
        4 -> { val personId = value as Int; navController.navigate("actor/${playlistId}/$personId") }
        5 -> { val matchId = value as String; navController.navigate(UrlBuilders.buildSportsUrl(matchId = matchId, playlistId = playlistId)) }
        6 -> { val favorite = value as app.sync2.FavoriteItem; navController.navigate(if (favorite.contentType == app.sync2.ItemType.SERIES) UrlBuilders.buildSeriesUrl(favorite.contentId, playlistId = playlistId) else UrlBuilders.buildMovieDetailUrl(playlistId, favorite.contentId)) }
        // The current destination is popped first, so the live player replaces it.
        7 -> { val channel = value as app.catalog.Channel; navController.popBackStack(); navController.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.LIVE, playlistId, channel.id)) }
        else -> { val channelId = value as String?; navController.navigate("multiview/$playlistId?channelId=${java.net.URLEncoder.encode(channelId ?: "", "UTF-8")}") }
    }
}
