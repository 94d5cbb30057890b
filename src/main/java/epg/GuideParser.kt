/*
 * Streams an XMLTV guide through a pull parser and turns each `<programme>` into one or more
 * EpgProgramEntity rows, passing them to a suspending sink in batches. Every `<channel>` element
 * is first reduced to its id, trimmed display names and first icon, then handed to the collector,
 * whose answer decides which playlist ids later programmes of that channel are stored under.
 * Programmes are filtered by channel and by a time window, with times read by parseXmltvTime into
 * epoch milliseconds. Parse state lives in local variables that the START_TAG, TEXT and END_TAG
 * branches share, so the order of events drives everything.
 */
package epg

import android.util.Log
import android.util.Xml
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.patch.GuideText
import java.io.FilterInputStream
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.xmlpull.v1.XmlPullParser
import util.TextCleaner

/** Reads an XMLTV guide (`<channel>` + `<programme>` elements) into [EpgProgramEntity]
 *  rows and hands them to a sink in batches. */
internal object GuideParser {

    /**
     * Parse [input] into programmes, batching into [sink].
     * Each `<channel>`'s id, display-names and icon are handed to [collector], whose result
     * is the list of playlist ids that channel's `<programme>`s are stored under; a channel
     * it maps to nothing drops its guide. A programme whose channel had no `<channel>` entry
     * is kept under its own id when [playlistChannels] is null or contains it.
     */
    suspend fun parseGuide(
        input: FilterInputStream,
        playlistChannels: Set<String>?,
        windowFromMs: Long,
        windowToMs: Long,
        wantedChannels: HashSet<String>?,
        wantedFromMs: Long,
        collector: ((String, List<String>, String?) -> List<String>?)?,
        sourceId: Int,
        batchSize: Int,
        sink: suspend (List<EpgProgramEntity>) -> Unit,
    ) {
        // The batch is reused after each flush, so the sink always gets a copy made with toList
        // rather than this list.
        val batch = ArrayList<EpgProgramEntity>(batchSize)
        val parser = Xml.newPullParser()
        // With namespace processing off, parser.name is the raw tag name, which is what the string
        // matches below compare against.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser work out the encoding from the stream itself.
        parser.setInput(input, null)

        // Starts at START_DOCUMENT, which the when below ignores before the first next().
        var eventType = parser.eventType
        // Whose text the current TEXT events belong to.
        var inTitle = false; var inDesc = false; var inDisplayName = false
        // A non-null list also marks that we are inside a `<channel>` being collected, which gates
        // icon and display-name capture.
        var pendingNames: MutableList<String>? = null   // collected while inside <channel>
        var pendingIcon: String? = null
        var pendingXmltvId: String? = null
        var displayName: String? = null
        // Accumulated state of the current programme (xmltvChannelId is the raw XMLTV id).
        var xmltvChannelId: String? = null
        var dest: List<String> = emptyList()
        var start: Long? = null; var stop: Long? = null
        var title: String? = null; var desc: String? = null
        // XMLTV channel id -> playlist ids the collector returned for that <channel>.
        val chanMap = HashMap<String, List<String>?>()
        // While true, skip text of the current skipped programme.
        var skipCurrent = false
        // Counters for the per-file summary, with one raw sample value for each kind of drop.
        var programmesSeen = 0; var unwantedChannel = 0; var badTimes = 0; var outsideWindow = 0
        var sampleUnwanted: String? = null; var sampleBad: String? = null; var sampleOutside: String? = null
        var steps = 0

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Every 1024th event (1024, 2048, …) checks for cancellation, so a long file can be
            // abandoned mid-parse.
            if (++steps % 1024 == 0) {
                // Cancellation check against the current continuation.
                suspendCoroutineUninterceptedOrReturn<Unit> { cont -> GuideText.ensureActive(cont); Unit }
            }
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "channel" -> if (collector != null) {
                        pendingXmltvId = parser.getAttributeValue(null, "id")
                        pendingNames = ArrayList(2); pendingIcon = null
                    }
                    "icon" -> if (pendingNames != null && pendingIcon == null)
                        pendingIcon = TextCleaner.cleanUrl(parser.getAttributeValue(null, "src"))
                    "programme" -> {
                        val id = parser.getAttributeValue(null, "channel")
                        xmltvChannelId = id
                        // Playlist channel(s) the collector mapped this XMLTV id to.
                        dest = (if (id != null) chanMap[id] else null) ?: emptyList()
                        programmesSeen++
                        // Wanted when the collector mapped it to channels, or, for an id without a
                        // <channel> entry, when there is no playlist filter or the playlist has it.
                        if (id != null && (dest.isNotEmpty() ||
                                    (!chanMap.containsKey(id) && (playlistChannels == null || id in playlistChannels)))
                        ) {
                            val startAttr = parser.getAttributeValue(null, "start")
                            start = parseXmltvTime(startAttr)
                            stop = parseXmltvTime(parser.getAttributeValue(null, "stop"))
                            // A programme with unreadable times is not dropped here; kept is false
                            // below, so it is skipped and counted only under badTimes.
                            if (start == null || stop == null) {
                                badTimes++
                                if (sampleBad == null) sampleBad = startAttr
                            }
                            // Programmes of wanted channels are kept from wantedFromMs instead of windowFromMs.
                            val wantedHit = wantedChannels != null &&
                                (dest.any { it in wantedChannels } || id in wantedChannels)
                            val from = if (wantedHit) wantedFromMs else windowFromMs
                            // Only persist programmes that END inside the window (at or after `from`)
                            // and START no later than windowToMs.
                            val kept = start != null && stop != null && stop >= from && start <= windowToMs
                            skipCurrent = !kept
                            // Requiring parsed times keeps a programme from being counted both as
                            // bad and as outside the window.
                            if (start != null && stop != null && skipCurrent) {
                                outsideWindow++; if (sampleOutside == null) sampleOutside = startAttr
                            }
                            // Clearing here stops the previous programme's title or description
                            // carrying over.
                            title = null; desc = null
                        } else {
                            unwantedChannel++; if (sampleUnwanted == null) sampleUnwanted = id
                            // Resetting the times and text as well ensures the END_TAG check can
                            // never emit this programme.
                            start = null; title = null; skipCurrent = true; desc = null; stop = null
                        }
                    }
                    "desc" -> inDesc = !skipCurrent
                    "title" -> inTitle = !skipCurrent && title == null
                    "display-name" -> {
                        // A display-name outside a collected `<channel>` is ignored.
                        inDisplayName = pendingNames != null
                        displayName = null
                    }
                }
                XmlPullParser.TEXT -> {
                    // An element's text may arrive in several TEXT events; each is folded into
                    // what was collected so far.
                    if (inTitle) title = GuideText.title(title, parser)
                    if (inDesc) desc = GuideText.description(desc, parser)
                    if (inDisplayName) displayName = GuideText.title(displayName, parser)
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    "programme" -> {
                        // A programme with no title is never stored.
                        if (!skipCurrent && xmltvChannelId != null && start != null && stop != null && title != null) {
                            // One row per destination channel, or one under the raw id when unmapped.
                            for (pid in if (dest.isEmpty()) listOf(xmltvChannelId) else dest) {
                                // The row id joins the target id and the start millis, e.g.
                                // "ch1-1700000000000", so two programmes on one channel with the
                                // same start share an id.
                                batch.add(EpgProgramEntity(
                                    id = "$pid-$start", channelId = pid, title = TextCleaner.clean(title) ?: title,
                                    description = TextCleaner.clean(desc), startMs = start,
                                    endMs = stop, sourceId = sourceId,
                                ))
                            }
                            // One programme may add several rows, so a flushed batch can be larger
                            // than batchSize; a batchSize of 0 flushes after every stored
                            // programme.
                            if (batch.size >= batchSize) { sink(batch.toList()); batch.clear() }
                        }
                    }
                    "desc" -> inDesc = false
                    "title" -> inTitle = false
                    "channel" -> {
                        // Hand the parsed <channel> to the collector; its result maps the
                        // channel's <programme>s to playlist ids.
                        val names = pendingNames
                        val xmltvId = pendingXmltvId
                        if (collector != null && xmltvId != null && names != null) {
                            // A repeated channel id replaces the earlier mapping, and only
                            // programmes after this point see it.
                            chanMap[xmltvId] = collector(xmltvId, names, pendingIcon)
                        }
                        // Clearing pendingNames ends channel mode, so later icon and display-name
                        // tags are no longer collected.
                        pendingNames = null; pendingXmltvId = null
                    }
                    "display-name" -> {
                        // Names are trimmed, and blank ones are dropped.
                        displayName?.trim()?.takeIf { it.isNotEmpty() }?.let { pendingNames?.add(it) }
                        inDisplayName = false
                    }
                }
            }
            eventType = parser.next()
        }
        // Flushes the final partial batch; an empty guide calls the sink never.
        if (batch.isNotEmpty()) sink(batch.toList())

        // Per-file summary: what this file yielded and where programmes were dropped.
        Log.i("EpgSync", "guide read: $programmesSeen programmes seen; $unwantedChannel for channels not in the playlist (e.g. $sampleUnwanted); $badTimes with unreadable times (e.g. $sampleBad); $outsideWindow outside the window (e.g. $sampleOutside)")
    }

    /**
     * Reads the leading YYYYMMDDhhmmss form, with an optional offset, into UTC epoch milliseconds;
     * anything shorter than 14 characters or not digits returns null.
     */
    private fun parseXmltvTime(s: String?): Long? {
        if (s == null) return null
        val n = s.length
        if (n < 14) return null
        // Returns null when a field runs past the end or holds a non-digit.
        fun digits(start: Int, len: Int): Int? {
            if (start + len > n) return null
            var r = 0
            for (i in start until start + len) {
                val c = s[i].code
                if (c < '0'.code || c > '9'.code) return null
                r = r * 10 + (c - '0'.code)
            }
            return r
        }
        val year = digits(0, 4) ?: return null
        val month = digits(4, 2) ?: return null
        val day = digits(6, 2) ?: return null
        val hour = digits(8, 2) ?: return null
        val minute = digits(10, 2) ?: return null
        val second = digits(12, 2) ?: return null
        // A second value of 60 is accepted for leap seconds.
        if (month !in 1..12 || day !in 1..31 || hour > 23 || minute > 59 || second > 60) return null

        // Days from the civil date (proleptic Gregorian, years counted from March so the
        // leap day falls at the end), using floor division into 400-year eras.
        val y = year
        // Worked check for 1970-01-01: b1=1969, era=4, yoe=369, mp=10, doy=306, doe=135080, so
        // days = 584388 + 135080 − 719468 = 0.
        val b1 = if (month <= 2) (y - 1).toLong() else y.toLong()
        // Subtracting 399 first makes the division floor for negative years.
        val era = (if (b1 >= 0) b1 else b1 - 399) / 400
        val yoe = (b1 - era * 400).toInt()
        val mp = if (month > 2) month - 3 else month + 9
        val doy = (153 * mp + 2) / 5 + day - 1
        val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
        val days = era * 146097 + doe - 719468  // 719468 = days from 0000-03-01 to 1970-01-01
        var epochSec = days * 86400L + hour * 3600L + minute * 60L + second

        // Apply the timezone offset, if present (e.g. " +0100" / " -0530").
        var i = 14
        // Spaces before the offset are skipped, so "+0100" right after the seconds also works.
        while (i < n && s[i] == ' ') i++
        if (i < n && (s[i] == '+' || s[i] == '-')) {
            val sign = if (s[i] == '-') -1 else 1
            // If the minutes are missing, "+01" still applies 3600 seconds.
            val oh = digits(i + 1, 2)
            if (oh != null) {
                val om = digits(i + 3, 2) ?: 0
                // Local time minus the offset gives UTC: 12:00 +0100 becomes 11:00.
                epochSec -= sign * (oh * 3600L + om * 60L)
            }
        }
        // When no readable offset follows, the time is taken as UTC.
        return epochSec * 1000L
    }
}
