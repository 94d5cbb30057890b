/*
 * Suspends on the view model's resolve for one catalog item and routes the outcome. A resume goes
 * to onResume, a movie or series id is opened with an empty second argument, and an item missing
 * from the current playlist shows a long toast.
 */
package app.home

import android.content.Context
import android.widget.Toast
import app.catalog.ContentWindow

class PlaybackResultHandler(
    val repo: HomeViewModel,
    val item: ContentWindow,
    val onResume: (Any?) -> Any?,
    val onOpenMovie: (Any?, Any?) -> Any?,
    val onOpenSeries: (Any?, Any?) -> Any?,
    val ctx: Context
) {
    suspend fun run() {
        when (val result = repo.resolve(item)) {
            is ResumeItem -> onResume.invoke(result.item)
            is OpenMovie -> onOpenMovie.invoke(result.movieId, "")
            is OpenSeries -> onOpenSeries.invoke(result.seriesId, "")
            NotOnCurrentPlaylist -> {
                Toast.makeText(ctx, "\"${item.title}\" isn't on the current playlist. Switch to the server that has it.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
