package app.detail

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Asks the metadata service once for artwork while the track is playing.
// A non-blank answer that differs from the current URL replaces it.
internal suspend fun artworkFallback(
    track: VodItem,
    playing: MutableState<Boolean>,
    requested: MutableState<Boolean>,
    uri: State<String?>,
    fetcher: suspend (VodItem) -> String?,
    artworkUrl: MutableState<String?>,
    loading: MutableState<Boolean?>,
) {
    // Runs at most once per requested flag: it is set before the fetch, so a failed or empty fetch
    // is never retried.
    if (!playing.value || requested.value) return
    requested.value = true
    // An unparsable or null URL logs "?" as the host.
    Log.w("PlayerEngine", "no artwork for ${track.title} from ${
        runCatching { Uri.parse(uri.value).host }.getOrNull() ?: "?"
    }; asking the metadata service")
    // A throwing fetcher counts as no answer and leaves everything unchanged.
    val found = runCatching { fetcher(track) }.getOrNull()
    if (!found.isNullOrBlank() && found != uri.value) {
        // Adopt the found artwork and clear both flags.
        artworkUrl.value = found
        loading.value = false
        playing.value = false
    }
}
