package app.home

import androidx.navigation.NavController

internal class LiveRouteLambda(private val c: NavController, private val pid: Int) : (Any?, Any?, Any?) -> Unit {
    /**
     * p1 must be the playlist id as a Long for every pid.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val pl = p1 as Long
        // Pids 0 and 1 route alike; any other pid opens catch-up for the given program.
        when (pid) {
            0, 1 -> { val id = p2 as String; val gid = p3 as String; c.navigate(UrlBuilders.buildChannelPlayerUrl(app.player2.ContentType.LIVE, pl, id, groupId = gid)) }
            else -> { val id = p2 as String; val p = p3 as app.catalog.EpgProgram
                // Id and title are URL-encoded so spaces or '&' cannot break the query.
                c.navigate("player/LIVE/${pl}/${java.net.URLEncoder.encode(id, "UTF-8")}?catchupStart=${p.startTimeMillis}&catchupEnd=${p.endTimeMillis}&catchupTitle=${java.net.URLEncoder.encode(p.title, "UTF-8")}")
            }
        }
    }
}
