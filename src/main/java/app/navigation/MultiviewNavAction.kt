/*
 * Opens the stream route under the captured playlist. It passes the URL, title, optional stream
 * ids and both int arguments straight to NavRoutes.streamRoute and navigates directly, with no
 * back stack entry.
 */
package app.navigation

import androidx.navigation.NavController

// Navigation handler that opens a stream route with two extra int arguments.
class MultiviewNavAction(
    private val navController: NavController,
    private val playlistId: Long,
) : (String, String, String?, Int, Int) -> Unit {
    override fun invoke(url: String, title: String, streamIds: String?, codecIdx: Int, mode: Int) {
        navController.navigate(
            NavRoutes.streamRoute(
                playlistId,
                url,
                title,
                streamIds,
                codecIdx,
                mode,
            )
        )
    }
}
