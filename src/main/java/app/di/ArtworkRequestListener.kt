/*
 * Times image fetches for Coil and writes the outcome through android.util.Log. fetchStart stores
 * the start time, onCancel clears it, and onError or onSuccess turn the stored start into an
 * elapsed figure through takeElapsed. When that yields null, nothing is logged. One timestamps
 * object is shared by all requests this listener sees. Only the URI host reaches the log, with "?"
 * when parsing fails or gives no host.
 */
package app.di

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.player.PlaylistRequest
import coil.EventListener
import coil.fetch.Fetcher
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.Options
import coil.request.SuccessResult

// Logs failed image loads, and successful ones that took 1500 ms or more.
class ArtworkRequestListener : EventListener {
    /**
     * Writes to the start time are made while holding this object's monitor.
     */
    val timestamps = PlaylistRequest(2, false)

    override fun fetchStart(request: ImageRequest, fetcher: Fetcher, options: Options) {
        val now = SystemClock.elapsedRealtime()
        synchronized(timestamps) {
            timestamps.startTime = now
        }
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        val data = request.data.toString()
        timestamps.takeElapsed(SystemClock.elapsedRealtime())?.let { elapsedMs ->
            val host = runCatching { Uri.parse(data).host }.getOrNull()
            Log.w("Artwork", "gave up after ${elapsedMs}ms on ${host ?: "?"}: ${result.throwable.javaClass.simpleName}")
        }
    }

    override fun onCancel(request: ImageRequest) {
        synchronized(timestamps) {
            timestamps.startTime = null
        }
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val data = request.data.toString()
        timestamps.takeElapsed(SystemClock.elapsedRealtime())?.let { ms ->
            if (ms >= 1500) {
                val host = runCatching { Uri.parse(data).host }.getOrNull()
                Log.i("Artwork", "${ms}ms from ${host ?: "?"} (${result.dataSource})")
            }
        }
    }
}
