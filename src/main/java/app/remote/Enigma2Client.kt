/*
 * Talks to an Enigma2 receiver's web interface and parses its XML replies into services and
 * program events. loadEvents first calls loadServices without a bouquet to find the bouquet
 * entries. It then requests each bouquet's event list in turn and hands the parsed events to the
 * caller in batches. Every reply is read through fetchBody, which caps the size and turns HTTP or
 * size failures into exceptions.
 */
package app.remote

import app.model.Playlist
import app.util.ReceiverParsing
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.w3c.dom.Element

class Enigma2Client(private val http: b5.x_2) {

    private val cache = ConcurrentHashMap<String, Any>()
    /**
     * Returns the listed services in XML order. When bouquet is null, no sRef is sent. Entries
     * whose reference or cleaned name is blank are dropped instead of failing the list.
     */
    fun loadServices(httpUrl: b5.r_2, bouquet: String?): List<Enigma2Service> {
        val builder = httpUrl.f()
        builder.a("web/getservices")
        if (bouquet != null) builder.b("sRef", bouquet)
        val responseText = fetchBody(builder.c(), maxBytes = 2_097_152)
        val document = ReceiverParsing.parseRoot(responseText, "e2servicelist")
        val services = document.getElementsByTagName("e2service")
        return (0 until services.length).mapNotNull { index ->
            val element = services.item(index) as Element
            val reference = element.getElementsByTagName("e2servicereference").item(0)
                ?.textContent?.trim()
            val name = element.getElementsByTagName("e2servicename").item(0)
                ?.textContent?.let { raw ->
                    raw.filter { ch -> ch != '\u0086' && ch != '\u0087' }
                        .trim()
                }
            if (reference.isNullOrBlank() || name.isNullOrBlank()) null else Enigma2Service(reference, name)
        }
    }

    /**
     * Collects events that overlap the window from..to (epoch milliseconds) across every bouquet
     * and returns how many went to onBatch. An exception in any bouquet stops the loop, but
     * batches already handed over stay delivered.
     */
    suspend fun loadEvents(playlist: Playlist, from: Long, to: Long, onBatch: suspend (List<Enigma2Event>) -> Unit): Int {
        var delivered = 0
        val httpUrl = ReceiverParsing.parseBaseUrl(playlist.url)
        val bouquets = loadServices(httpUrl, null)
            .filter(Enigma2Service::isBouquet)
            .distinctBy { bouquet -> bouquet.reference }
        // More than 512 distinct bouquets throws IllegalArgumentException before any event request
        // is made.
        require(bouquets.size <= 512) { 
            "This receiver returned too many bouquets." 
        }
        bouquets.forEach { trackedBouquet ->
            coroutineContext.ensureActive()
            // Rounds the window up to whole minutes and clamps it to 1..60,000. For example, from
            // = 0 and to = 90,000 gives 149,999 / 60,000 = 2, and to <= from still gives 1.
            val minutes = ((to - from + 59_999L) / 60_000L).coerceIn(1L, 60_000L)
            val builder = httpUrl.f()
            builder.a("web/epgbouquet")
            builder.b("bRef", trackedBouquet.reference)
            builder.b("time", (from / 1_000L).toString())
            builder.b("endTime", minutes.toString())
            val url = builder.c()
            val xml = fetchBody(url, maxBytes = 8 * 1024 * 1024)
            val document = ReceiverParsing.parseRoot(xml, "e2eventlist")
            val eventElements = document.getElementsByTagName("e2event")
            val events = (0 until eventElements.length).mapNotNull { index ->
                val event = eventElements.item(index) as Element
                val reference = ReceiverParsing.childText(event, "e2eventservicereference")
                val title = ReceiverParsing.childText(event, "e2eventtitle").ifBlank {
                    ReceiverParsing.childText(event, "e2eventname")
                }
                val start = ReceiverParsing.childText(event, "e2eventstart").toLongOrNull()
                val duration = ReceiverParsing.childText(event, "e2eventduration").toLongOrNull()
                // Skips events with a missing number, reference or title, a title of N/A, or a
                // start or duration outside these ranges. The upper bounds keep the multiplication
                // by 1,000 well inside Long.
                if (
                    start != null &&
                    duration != null &&
                    reference.isNotBlank() &&
                    title.isNotBlank() &&
                    title != "N/A" &&
                    start in 1L..32_503_680_000L &&
                    duration in 1L..31_536_000L
                ) {
                    // Converts seconds to milliseconds: a start of 1,000 s with a duration of 600
                    // s becomes 1,000,000 to 1,600,000 ms.
                    val startMillis = start * 1_000L
                    val endMillis = (start + duration) * 1_000L
                    Enigma2Event(
                        reference = reference,
                        channelName = 
                            ReceiverParsing.childText(event, "e2eventservicename"),
                        eventId = 
                            ReceiverParsing.childText(event, "e2eventid"),
                        title = title,
                        description = arrayOf(
                            ReceiverParsing.childText(event, "e2eventdescription"),
                            ReceiverParsing.childText(event, "e2eventdescriptionextended")
                        ).filter(String::isNotBlank).distinct().joinToString("\n").ifBlank { null },
                        startMillis = startMillis,
                        endMillis = endMillis
                    )
                } else null
            }.filter { item -> item.endMillis > from && item.startMillis < to }
            // Events reach this point only if their end is after from and their start is before
            // to. They are handed over in chunks of at most 1,000, so 2,500 events give 1,000,
            // 1,000 and 500. The count grows only after onBatch returns.
            events.chunked(1_000).forEach { batch ->
                onBatch(batch)
                delivered += batch.size
            }
        }
        return delivered
    }

    /**
     * Issues a GET and returns the whole body decoded as UTF-8. A 401 or 403 reply throws a login
     * error, a failed status check throws with the code, and a null body throws.
     */
    fun fetchBody(url: b5.r_2, maxBytes: Int): String {
        // Plain GET request without extra headers or tags
        val request = b5.z_2(url, "GET", b5.p_2(emptyArray()), null, emptyMap())
        http.b(request).e().use { response ->
            if (response.j == 401 || response.j == 403) {
                error("WebIF requires a login. This Enigma2 import currently supports receivers without WebIF authentication on your trusted local network.")
            }
            check(response.d()) { "Receiver WebIF returned HTTP ${response.j}." }
            val body = response.m
                ?: error("Receiver returned an empty response.")
            return body.c().use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(8_192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // Throws as soon as the running total would pass maxBytes, so oversized
                    // replies are never fully buffered.
                    require(output.size() + read <= maxBytes) {
                        "Receiver response is too large for this import window."
                    }
                    output.write(buffer, 0, read)
                }
                // Decodes once after reading, so multi-byte characters split across chunks stay
                // intact.
                output.toString("UTF-8")
            }
        }
    }
    companion object {
        private val mapType = d3
            .L_2(d3.I_2())
            .a(Map::class.java)
    }
}
