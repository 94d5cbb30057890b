package app.home

import androidx.navigation.NavController

internal class LiveRouteLambda(private val navController: NavController, private val kind: Int) : (Any?, Any?, Any?) -> Unit {
    /**
     * playlist must be the playlist id as a Long for every kind.
     */
    override fun invoke(playlist: Any?, channel: Any?, third: Any?) {
        val playlistId = playlist as Long
        // Kinds 0 and 1 route alike; any other kind opens catch-up for the given program.
        when (kind) {
            0, 1 -> { val channelId = channel as String; val groupId = third as String; navController.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.LIVE, playlistId, channelId, groupId = groupId)) }
            else -> { val channelId = channel as String; val programme = third as app.catalog.EpgProgram
                // Id and title are URL-encoded so spaces or '&' cannot break the query.
                navController.navigate("player/LIVE/${playlistId}/${java.net.URLEncoder.encode(channelId, "UTF-8")}?catchupStart=${programme.startTimeMillis}&catchupEnd=${programme.endTimeMillis}&catchupTitle=${java.net.URLEncoder.encode(programme.title, "UTF-8")}")
            }
        }
    }
}
