/*
 * Awaits repo.resolve for the given item and branches on the result type. ResumeItem calls
 * onResume, OpenMovie and OpenSeries pass their id plus "" to the matching callback, and
 * NotOnCurrentPlaylist shows a long toast naming the title.
 */
package app.home

import android.content.Context
import android.widget.Toast
import app.catalog.ContentWindow

class PlaybackResultHandlerCopy(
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
