/*
 * Resolves a continue-watching item through the view model and routes the result to focus, movie
 * navigation or series navigation.
 */
package app.home2

import android.content.Context
import android.widget.Toast
import app.sync2.ContinueWatchingItem

/**
 * Both navigation callbacks receive an empty string as their second argument. The NotFound branch
 * shows a Toast, so this must resume on a thread with a Looper, normally the main thread.
 */
suspend fun playItem(
    viewModel: HomeViewModel,
    item: ContinueWatchingItem,
    focusRequester: (ContinueWatchingItem) -> Unit,
    onSeries: (String, String) -> Unit,
    onMovie: (String, String) -> Unit,
    context: Context,
) {
    // Each resolution calls one callback. The not-found case shows a long toast naming the
    // item instead.
    when (val r = viewModel.resolveItem(item)) {
        is HomeRoute.AddonResult -> focusRequester(r.item)
        is HomeRoute.OpenMovie    -> onMovie(r.movieId, "")
        is HomeRoute.OpenSeries  -> onSeries(r.seriesId, "")
        HomeRoute.NotFound   -> Toast.makeText(
            context,
            "\"${item.title}\" isn't on the current playlist. Switch to the server that has it.",
            Toast.LENGTH_LONG,
        ).show()
    }
}
