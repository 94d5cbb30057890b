/*
 * Fetches a playlist and an XMLTV guide over HTTP from the local server opened by IptvStandIn,
 * then checks the M3U entries, the stored programmes and the parse statistics. The remaining tests
 * feed inline text to EpgParser, M3uParser and EpgGuideParser. The guide helper runs a whole parse
 * inside runBlocking, gathers each stored row through the parser's callback, and returns the rows
 * with the parser's stats.
 */
package app.epg

import android.app.Application
import app.network2.IptvStandIn
import com.brivetor.app.data.local.entity.EpgProgramEntity
import epg.EpgParser
import java.io.BufferedInputStream
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class M3uXmltvImportTest {
    private val http = OkHttpClient()

    /**
     * guideIds limits which guide channels are kept, and null keeps them all. matcher, when given,
     * receives a guide channel id, its display names and a nullable string, and returns the
     * channel ids to store rows under. With a null matcher, rows keep the guide's own channel id,
     * as the first test shows.
     */
    private fun guide(url: String, guideIds: Set<String>?, matcher: ((String, List<String>, String?) -> List<String>)?): Pair<List<EpgProgramEntity>, ParseStats> {
        val stored = mutableListOf<EpgProgramEntity>()
        // The window passed below runs from one hour before this moment to two hours after it.
        val now = System.currentTimeMillis()
        val stats = http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            runBlocking {
                // response.body!! assumes a body is present. The stream is buffered before
                // EpgParser reads it.
                EpgParser().parseGuide(BufferedInputStream(response.body!!.byteStream()), guideIds, now - 3_600_000L, now + 7_200_000L,
                    null, now, matcher, 1, 10) { stored += it }
            }
        }
        return stored to stats
    }

    @Test
    fun importsTheM3uListAndStoresItsGuideUnderItsChannels() = IptvStandIn().use { stub ->
        val entries = runBlocking { PlaylistFetcher(stub.baseUrl + "/playlist.m3u", http).fetch() }
        assertEquals(listOf("Channel One" to "News", "Arena" to "Sports"), entries.map { it.name to it.groupTitle })
        // The first entry's stream URL is fetched from the same server, which answers "one".
        assertEquals("one", http.newCall(Request.Builder().url(entries[0].streamUrl).build()).execute().body!!.string())

        // Only the M3U's tvg-ids are kept; the window of one hour back and two ahead holds 4 slots each.
        val (programmes, stats) = guide(stub.baseUrl + "/epg.xml", setOf(entries[0].tvgId!!), null)
        assertEquals(setOf("channelone.stub"), programmes.map { it.channelId }.toSet())
        assertEquals(4, programmes.size)
        // Worked: 60 programmes are read, and 30 belong to channels outside guideIds. Of the rest,
        // only the 4 inside the three-hour window are stored.
        assertEquals(60, stats.seenProgrammes)
        assertEquals(30, stats.unmatchedProgrammes)
        // Every stored slot is exactly one hour long and titled for Channel One.
        assertTrue(programmes.all { it.endTimeMillis - it.startTimeMillis == 3_600_000L && it.title.startsWith("Channel One programme") })

        // A matcher repoints a declared guide channel to the playlist's channel ids, one row each.
        val (repointed, _) = guide(stub.baseUrl + "/epg.xml", null) { id, names, _ -> if (names == listOf("Arena")) listOf("7", "8") else emptyList() }
        // Arena's 4 in-window programmes are stored once under each returned id, giving 4 rows for
        // 7 and 4 for 8. Channels for which the matcher returns an empty list store no rows.
        assertEquals(mapOf("7" to 4, "8" to 4), repointed.groupingBy { it.channelId }.eachCount())
    }

    @Test
    fun aProgrammeWithTitlesInTwoLanguagesKeepsTheFirst() {
        val xml = """<tv><programme channel="c1" start="20240101000000 +0000" stop="20240101010000 +0000">
            <title lang="en">News</title><title lang="de">Nachrichten</title></programme></tv>"""
        val stored = mutableListOf<EpgProgramEntity>()
        // A window from 0 to Long.MAX_VALUE with null guideIds admits every programme, so only the
        // choice of title is tested.
        runBlocking { EpgParser().parseGuide(BufferedInputStream(xml.byteInputStream()), null, 0L, Long.MAX_VALUE, null, 0L, null, 1, 10) { stored += it } }
        assertEquals(listOf("News"), stored.map { it.title })
    }

    @Test
    fun aCommaInsideAQuotedAttributeIsNotTheNameSeparator() {
        val m3u = "#EXTM3U\n#EXTINF:-1 tvg-id=\"a\" group-title=\"News, Weather\",Channel One\nhttp://127.0.0.1/1.ts\n"
        assertEquals(listOf("Channel One" to "News, Weather"), M3uParser(m3u.byteInputStream()).parse().map { it.name to it.groupTitle })
    }

    @Test
    fun readsXmltvTimesWithTheirOffset() {
        // Worked: one o'clock at +01:00 on the epoch's first day is midnight UTC, which is 0.
        assertEquals(0L, EpgGuideParser.parseXmltvTime("19700101010000 +0100"))
        // Worked: midnight at -01:30 is 01:30 UTC, 90 minutes after the epoch.
        assertEquals(90 * 60_000L, EpgGuideParser.parseXmltvTime("19700101000000 -0130"))
        // A time not in the compact XMLTV form yields null instead of throwing.
        assertEquals(null, EpgGuideParser.parseXmltvTime("1970-01-01"))
    }

    @Test(expected = IllegalStateException::class)
    fun aPageThatIsNoPlaylistIsRejected() = IptvStandIn().use { stub ->
        runBlocking { PlaylistFetcher(stub.baseUrl + "/web/powerstate", http).fetch() }
        // Makes the lambda, and so the test, return Unit as a JUnit test method must.
        Unit
    }
}
