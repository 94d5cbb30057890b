/*
 * Opens the player for a live channel, either straight within a group or at the catch-up window of
 * a programme. The playlist id arrives as the first argument of each call, while the kind is fixed
 * per instance.
 */
package app.navigation

import androidx.navigation.NavController
import app.model.Programme
import app.player2.ContentType
import java.net.URLEncoder

// Navigation handler for live channels and catch-up programmes.
class CatchupNavAction(
    private val navController: NavController,
    private val kind: Int,      // 0, 1 = live channel in a group, else = catch-up programme
) : (Long, Any?, Any?) -> Unit {
    override fun invoke(id: Long, channelId: Any?, entry: Any?) {
        when (kind) {
            0 -> {
                val groupId = entry as String
                navController.navigate(NavRoutes.playerRoute(ContentType.LIVE, id, channelId as String, groupId = groupId))
            }
            1 -> {
                val groupId = entry as String
                navController.navigate(NavRoutes.playerRoute(ContentType.LIVE, id, channelId as String, groupId = groupId))
            }
            else -> {
                val prog = entry as Programme
                // The channel id and title are URL-encoded so that spaces or reserved characters
                // cannot break the route; for example, the title "News & Sport" is sent as
                // "News+%26+Sport". The programme's start and end go in as their string forms.
                val encodedChannelId = URLEncoder.encode(channelId as String, "UTF-8")
                val encodedTitle = URLEncoder.encode(prog.title, "UTF-8")
                navController.navigate(
                    "player/LIVE/$id/$encodedChannelId?catchupStart=${prog.start}&catchupEnd=${prog.end}&catchupTitle=$encodedTitle"
                )
            }
        }
    }
}
