/*
 * Reads service lists and programme-guide events from a receiver's web interface over HTTP.
 * loadEvents normalizes the playlist's server address, uses fetchServices to list services, keeps
 * the distinct bouquet entries, then requests events for the time window bouquet by bouquet,
 * validates and converts them, drops those outside the window and hands the rest to the caller in
 * batches. Every request goes through fetchText, which runs a blocking OkHttp call, turns login
 * refusals and other HTTP failures into exceptions and caps the body size. XML parsing and
 * child-text extraction are done by Enigma2Helpers.
 */
package app.network2

import app.catalog.Enigma2Playlist
import app.guide.Enigma2Helpers
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import org.w3c.dom.Element

class Enigma2Client(
    val http: OkHttpClient
) {
    val cache = ConcurrentHashMap<Any, Any>()

    /**
     * Parses the service list, which fetchText caps at 2 MiB; without bouquetRef no sRef parameter
     * is sent.
     */
    fun fetchServices(address: HttpUrl, bouquetRef: String? = null): List<Enigma2Service> {
        val url = address.newBuilder().addPathSegments("web/getservices").apply {
            bouquetRef?.let { addQueryParameter("sRef", it) }
        }.build()
        val doc = Enigma2Helpers.parseXml(fetchText(url, maxBytes = 2 * 1024 * 1024), "")
        val nodes = doc.getElementsByTagName("")
        return buildList(nodes.length) {
            for (index in 0 until nodes.length) {
                // getElementsByTagName yields only elements, so this cast holds for every node in
                // the list.
                val node = nodes.item(index) as Element
                val reference = node.getElementsByTagName("").item(0)?.textContent?.trim()
                // Removes every U+0086 and U+0087 character from the name before trimming.
                val name = node.getElementsByTagName("").item(0)?.textContent
                    ?.replace("\u0086", "")
                    ?.replace("\u0087", "")
                    ?.trim()
                // Entries lacking either a reference or a name are dropped.
                if (!reference.isNullOrBlank() && !name.isNullOrBlank()) add(Enigma2Service(reference, name))
            }
        }
    }

    /**
     * Returns the number of events passed to onEvents, counted after filtering; any exception from
     * a request or parse stops the loop, so batches already delivered stay delivered.
     */
    suspend fun loadEvents(
        playlist: Enigma2Playlist,
        startMillis: Long,
        endMillis: Long,
        onEvents: suspend (List<Enigma2Event>) -> Unit
    ): Int {
        val address = Enigma2Helpers.normalizeAddress(playlist.serverUrl)
        val bouquets = fetchServices(address)
            .filter { it.isBouquet }
            .distinctBy { it.reference }
            .also {
                // More than 512 distinct bouquets throws IllegalArgumentException before any event
                // request is made.
                require(it.size <= 512) { "This receiver returned too many bouquets." }
            }
        var totalEvents = 0
        for (bouquet in bouquets) {
            // fetchText blocks and cannot be interrupted by cancellation, so cancellation is
            // checked here, between bouquets.
            currentCoroutineContext().ensureActive()
            // The requested window is sent as a span in whole minutes.
            val minutes = (((endMillis - startMillis + 59_999L) / 60_000L).coerceIn(1L, 60_000L))
            val url = address.newBuilder().addPathSegments("").apply {
                addQueryParameter("bRef", bouquet.reference)
                // Start is sent in epoch seconds, with the milliseconds truncated.
                addQueryParameter("time", (startMillis / 1000L).toString())
                addQueryParameter("endTime", minutes.toString())
            }.build()
            // Each bouquet's reply may be up to 8 MiB.
            val text = fetchText(url, 8 * 1024 * 1024)
            val doc = Enigma2Helpers.parseXml(text, "")
            val nodes = doc.getElementsByTagName("")
            val bouquetEvents = buildList {
                for (index in 0 until nodes.length) {
                    val node = nodes.item(index) as Element
                    val reference = Enigma2Helpers.childText(node, "")
                    val title = Enigma2Helpers.childText(node, "")
                        .ifBlank { Enigma2Helpers.childText(node, "") }
                    // Events whose start or duration is not an integer are skipped instead of
                    // failing the whole bouquet.
                    val startTime = Enigma2Helpers.childText(node, "").toLongOrNull() ?: continue
                    val duration = Enigma2Helpers.childText(node, "").toLongOrNull() ?: continue
                    if (reference.isBlank() || title.isBlank() || title == "") continue
                    // Start must lie between 1 and 32,503,680,000 seconds and duration between 1
                    // and 31,536,000 seconds, or the event is skipped.
                    if (startTime !in 1L..32_503_680_000L || duration !in 1L..31_536_000L) continue
                    // Blank parts are dropped and identical parts merged, so two equal texts yield
                    // one copy; null when nothing remains.
                    val description = listOf(
                        Enigma2Helpers.childText(node, ""),
                        Enigma2Helpers.childText(node, "")
                    ).filterNot { it.isBlank() }.distinct().joinToString("\n").ifBlank { null }
                    val name = Enigma2Helpers.childText(node, "")
                    val eventId = Enigma2Helpers.childText(node, "")
                    add(
                        Enigma2Event(
                            reference = reference,
                            channelName = name,
                            eventId = eventId,
                            title = title,
                            description = description,
                            startMillis = startTime * 1000L,
                            endMillis = (startTime + duration) * 1000L
                        )
                    )
                }
            }.filterNot { it.startMillis >= endMillis || it.endMillis <= startMillis }
            // Batches of at most 1,000 arrive in order; 2,500 events give 1,000, 1,000 and 500,
            // and the next bouquet waits until onEvents returns.
            bouquetEvents.chunked(1_000).forEach { batch -> onEvents(batch) }
            totalEvents += bouquetEvents.size
        }
        return totalEvents
    }

    /**
     * Executes synchronously on the calling thread; 401 or 403 throws a login error, any other
     * non-2xx status or a null body throws IllegalStateException, and use closes the response on
     * every path.
     */
    fun fetchText(url: HttpUrl, maxBytes: Int): String {
        return http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            when {
                response.code == 401 || response.code == 403 -> error(
                    "WebIF requires a login. This Enigma2 import currently supports receivers without WebIF authentication " +
                        "on your trusted local network."
                )
                !response.isSuccessful -> error("Receiver WebIF returned HTTP ${response.code}.")
                else -> (response.body ?: error("Receiver returned an empty response.")).byteStream().use { input ->
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        // Checked before writing, so the buffer never exceeds maxBytes; a body of
                        // exactly maxBytes is accepted, one byte more throws
                        // IllegalArgumentException.
                        require(output.size() + read <= maxBytes) { "Receiver response is too large for this import window." }
                        output.write(buffer, 0, read)
                    }
                    // Always decoded as UTF-8, whatever charset the response declares.
                    output.toString(Charsets.UTF_8.name())
                }
            }
        }
    }

    companion object {
        /**
         * Moshi adapter that reads JSON into an untyped Map.
         */
        val mapAdapter: JsonAdapter<Map<*, *>> = Moshi.Builder().build().adapter(Map::class.java)
    }

}
