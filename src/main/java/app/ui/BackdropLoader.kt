package app.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import androidx.compose.runtime.MutableState
import app.util.buildImageRequest
import app.util.prepareBackdrop
import app.util.sanitizeUrl
import coil.Coil
import coil.request.SuccessResult
import kotlin.coroutines.cancellation.CancellationException

// ---------------------------------------------------------------------------
// Loads the backdrop at [url] when it differs from the last one shown, logs
// what was decoded, then hands the follow-up result to [onResult].
// ---------------------------------------------------------------------------
suspend fun loadBackdrop(
    url: String?,
    context: Context,
    onResult: (Boolean) -> Unit,
    lastBackdropUrl: MutableState<String?>,
) {
    // A null url or the url already on screen does nothing, so repeated calls with the same
    // backdrop skip the load.
    if (url == null || url == lastBackdropUrl.value) return
    val result = try {
        Coil.imageLoader(context).execute(buildImageRequest(context, url))
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        // Any other thrown failure ends the call without updating lastBackdropUrl, so the same url is
        // tried again next time.
        return
    }
    val image = result as? SuccessResult ?: return
    // Null when the drawable is not a BitmapDrawable; the log then shows config=null.
    val pixels = image.drawable.let { it as? BitmapDrawable }?.bitmap
    val metrics = context.resources.displayMetrics
    Log.i(
        "HomeBackdrop",
        "shown ${image.drawable.intrinsicWidth}x${image.drawable.intrinsicHeight} " +
            "config=${pixels?.config} " +
            "screen=${metrics.widthPixels}x${metrics.heightPixels} " +
            "density=${metrics.density} source=${image.dataSource} " +
            "url=${sanitizeUrl(url).let { it.substringAfter("://").take(90) }}",
    )
    // Recorded only after a successful load, never after a failure.
    lastBackdropUrl.value = url
    prepareBackdrop(context, url, true)?.let(onResult)
}
