package app.epg

import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** Fetches an M3U playlist over HTTP and parses it on the IO dispatcher. */
class PlaylistFetcher(
    private val url: String,
    private val httpClient: OkHttpClient,
) {
    /** @throws Exception on network failure, a non-2xx response, an empty body, or a
     *  playlist in which no channels were found. */
    suspend fun fetch(): List<M3uEntry> {
        // execute() blocks, so it runs on Dispatchers.IO, as does the parsing below.
        val request = Request.Builder().apply { url(url) }.build()
        withContext(Dispatchers.IO) { httpClient.newCall(request).execute() }.use { response ->
            if (!response.isSuccessful) {
                // A non-2xx status is rejected before any of the body is read.
                throw IllegalStateException("Playlist server returned HTTP ${response.code} for this URL")
            }
            val stream = response.body?.byteStream()
                ?: throw IllegalStateException("Empty M3U response body")
            // stream.use closes the body stream even when parsing throws, and response.use then
            // closes the response.
            val entries = stream.use { withContext(Dispatchers.IO) { M3uParser(it).parse() } }
            // This also rejects a 2xx response holding no parsable entries, such as an HTML page.
            if (entries.isEmpty()) {
                // No channels parsed: reject the playlist.
                throw IllegalStateException(
                    "No channels found in this playlist. Double-check the URL is a direct M3U link " +
                        "(not a webpage), and that it doesn't require a different app to access."
                )
            }
            return entries
        }
    }
}
