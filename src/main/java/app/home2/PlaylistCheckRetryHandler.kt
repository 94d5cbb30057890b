/*
 * Resolves a continue-watching item through HomeViewModel.resolveItem and routes the result just
 * as PlaylistCheckHandler does. The addon item goes to onPlaylistItem, movie or series ids go to
 * their openers with an empty second argument, and a not-found route shows a long toast.
 */
package app.home2

import android.content.Context
import android.widget.Toast
import app.home2.HomeRoute.AddonResult
import app.home2.HomeRoute.OpenMovie
import app.home2.HomeRoute.OpenSeries
import app.sync2.ContinueWatchingItem

class PlaylistCheckRetryHandler(
    private val viewModel: HomeViewModel,
    private val playlistItem: ContinueWatchingItem,
    private val onPlaylistItem: (ContinueWatchingItem) -> Unit,
    private val onMovie: (String, String) -> Unit,
    private val onSeries: (String, String) -> Unit,
    private val context: Context
) {
    suspend operator fun invoke() {
        when (val result = viewModel.resolveItem(playlistItem)) {
            is AddonResult -> {
                onPlaylistItem(result.item)
            }
            is OpenMovie -> {
                onMovie(result.movieId, "")
            }
            is OpenSeries -> {
                onSeries(result.seriesId, "")
            }
            // This route triggers no navigation; the user only sees a toast that quotes the item's
            // title.
            HomeRoute.NotFound -> {
                Toast.makeText(
                    context,
                    "\"${playlistItem.title}\" isn't on the current playlist. Switch to the server that has it.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
