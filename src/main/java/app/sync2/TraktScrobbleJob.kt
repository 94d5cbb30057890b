package app.sync2

import android.util.Log
import com.brivetor.app.data.remote.dto.TraktScrobbleRequest

/**
 * Sends a Trakt scrobble for the current item and reports the result via logcat;
 * failures never propagate to the caller.
 */
internal class TraktScrobbleJob(
    private val request: TraktScrobbleRequest,
    private val client: TraktRepository,
    private val action: ScrobbleAction,
) {

    suspend fun run() {
        // A movie takes precedence over a show. If neither is set, the log prints "null".
        val what = request.movie?.let { "movie \"${it.title}\" (${it.year}) tmdb=${it.ids?.tmdb} imdb=${it.ids?.imdb}" }
            ?: request.show?.let { "show \"${it.title}\" (${it.year}) tmdb=${it.ids?.tmdb} imdb=${it.ids?.imdb} S${request.episode?.season}E${request.episode?.number}" }
        // A null token means no request is sent at all.
        val token = client.storedAccessToken()
        if (token == null) {
            // Log why the scrobble was skipped.
            Log.w("Trakt", "scrobble $action skipped: not connected (or the token could not be refreshed) — $what")
            return
        }
        val header = "Bearer $token"
        // Exceptions from the HTTP call are logged by onFailure, never rethrown.
        runCatching {
            when (action) {
                ScrobbleAction.START -> client.traktApi.startScrobble(header, request)
                ScrobbleAction.PAUSE -> client.traktApi.pauseScrobble(header, request)
                ScrobbleAction.STOP -> client.traktApi.stopScrobble(header, request)
            }
        }
            .onSuccess { response ->
                val detail = if (response.isSuccessful) {
                    // On a match, log what Trakt matched.
                    val matched = runCatching { client.describeScrobble(response.body()?.string() ?: "") }.getOrNull()
                    " — matched ${matched ?: "?"}"
                } else {
                    // On a reject, log the start of the error body.
                    val why = runCatching { response.errorBody()?.string()?.take(300) }.getOrNull()
                    " — $why"
                }
                // Progress is shown with one decimal, e.g. 42.37 → "42.4%".
                Log.i("Trakt", "scrobble $action ${"%.1f".format(request.progress)}% $what → HTTP ${response.code()}$detail")
            }
            .onFailure { Log.w("Trakt", "scrobble $action $what failed: ${it.javaClass.simpleName}: ${it.message}") }
    }
}
