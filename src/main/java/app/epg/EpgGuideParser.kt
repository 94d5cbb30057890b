/*
 * Streams an XMLTV-style guide through a pull parser, turns kept programmes into EpgProgramEntity
 * rows and hands them to storeBatch in chunks. Channel elements are read first into idNames, via
 * matchingChannels, which maps a source channel id to target ids. Each later programme uses that
 * map, or the guideIds filter when its channel was never declared. Tag flags and current-programme
 * fields are set on start tags, filled by TEXT events and consumed on end tags, so the result
 * depends on element order. parseXmltvTime and parseDigits turn the start and stop attributes into
 * UTC epoch milliseconds.
 */
package app.epg

import android.util.Log
import android.util.Xml
import app.guide.AppUtils2.cleanOrNull
import app.guide.toValidHttpUrl
import com.brivetor.app.patch.GuideText
import com.brivetor.app.data.local.entity.EpgProgramEntity
import java.io.FilterInputStream
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

class EpgGuideParser {

    suspend fun parseGuide(
        stream: FilterInputStream,
        guideIds: Set<String>?,
        programmeKeepFromMs: Long,
        programmeKeepToMs: Long,
        storableNames: HashSet<String>?,
        reminderFromMs: Long,
        matchingChannels: ((String, List<String>, String?) -> List<String>)?,
        syncSessionId: Int,
        storageBatchSize: Int,
        storeBatch: suspend (List<EpgProgramEntity>) -> Unit
    ): ParseStats {
        // Flushed only after a programme closes with the size at or past storageBatchSize, so one
        // programme with many targets can push it above that size.
        val programmeBuffer = ArrayList<EpgProgramEntity>(storageBatchSize)
        val xmlParser = Xml.newPullParser()
        xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser pick the encoding from the stream itself.
        xmlParser.setInput(stream, null)
        var eventType = xmlParser.eventType
        var insidePrimaryTitle = false
        var insideProgrammeDescription = false
        var insideDisplayName = false
        var programmesSeen = 0
        var outsideKeepable = 0
        var badTime = 0
        var outside = 0
        var sampleKeepable: String? = null
        var sampleBadTime: String? = null
        var sampleOutside: String? = null
        val idNames = HashMap<String, List<String>>()
        // A non-null element means a channel is being collected; it stays null whenever
        // matchingChannels is null, so display names and icons are then ignored.
        val channelNames = Ref.ObjectRef<ArrayList<String>?>()
        var channelId: String? = null
        var programmeChannelId: String? = null
        var enclosingIds: List<String> = emptyList()
        // Channel of the current programme while it is kept, null when it is skipped
        var currentId: String? = null
        var programmeStart: Long? = null
        var programmeEnd: Long? = null
        var title: String? = null
        var channelName: String? = null
        var channelIcon: String? = null
        var programmeDescription: String? = null

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                // A title is captured only for a kept programme that has no title yet, so a second
                // title element is skipped.
                XmlPullParser.START_TAG -> when (xmlParser.getName()) {
                    "title" -> insidePrimaryTitle = currentId != null && title == null
                    "desc" -> insideProgrammeDescription = currentId != null
                    "channel" -> {
                        // Without matchingChannels no channel is mapped, and idNames stays empty
                        // for the whole parse.
                        if (matchingChannels != null) {
                            channelId = xmlParser.getAttributeValue(null, "id")
                            channelNames.element = ArrayList(2)
                            channelIcon = null
                        }
                    }
                    "display-name" -> {
                        // The name is reset for each display-name, so a channel with several names
                        // collects them separately.
                        insideDisplayName = channelNames.element != null
                        channelName = null
                    }
                    "programme" -> {
                        programmeChannelId = xmlParser.getAttributeValue(null, "channel")
                        enclosingIds = if (programmeChannelId != null) idNames[programmeChannelId!!] ?: emptyList() else emptyList()
                        // Kept when the channel maps to at least one target, or when it was never
                        // declared and passes guideIds. A declared channel whose mapping came back
                        // empty, e.g. idNames["a"] = [], is rejected even if guideIds contains
                        // "a".
                        val inKeepGuide = programmeChannelId != null && (
                                enclosingIds.isNotEmpty() ||
                                        !idNames.containsKey(programmeChannelId) &&
                                        (guideIds == null || guideIds.contains(programmeChannelId))
                                )
                        programmesSeen++
                        if (inKeepGuide) {
                            val startStr = xmlParser.getAttributeValue(null, "start")
                            programmeStart = parseXmltvTime(startStr)
                            programmeEnd = parseXmltvTime(xmlParser.getAttributeValue(null, "stop"))
                            // Counted here; currentId then becomes null because the window check
                            // below needs both times.
                            if (programmeStart == null || programmeEnd == null) {
                                badTime++
                                if (sampleBadTime == null) sampleBadTime = startStr
                            }
                            // Earliest allowed end time: channels in storableNames, matched by a
                            // target id or by the source id, reach back to reminderFromMs.
                            val reminderFloor: Long = when {
                                storableNames == null -> programmeKeepFromMs
                                enclosingIds.any { storableNames.contains(it) } -> reminderFromMs
                                programmeChannelId != null && storableNames.contains(programmeChannelId) -> reminderFromMs
                                else -> programmeKeepFromMs
                            }
                            // Overlap test on both ends. With a floor of 1000 and keepTo 5000, a
                            // programme from 900 to 1100 is kept and one from 5001 to 6000 is not.
                            currentId = if (programmeStart != null && programmeEnd != null &&
                                programmeEnd!! >= reminderFloor && programmeStart!! <= programmeKeepToMs
                            ) programmeChannelId else null
                            // Only parsed times count here, so a programme with unreadable times
                            // is never also counted as outside.
                            if (programmeStart != null && programmeEnd != null && currentId == null) {
                                outside++
                                if (sampleOutside == null) sampleOutside = startStr
                            }
                            // Cleared so text from the previous programme cannot carry over.
                            title = null
                            programmeDescription = null
                        } else {
                            // Covers programmes with no channel attribute as well as rejected
                            // channels.
                            outsideKeepable++
                            if (sampleKeepable == null) sampleKeepable = programmeChannelId
                            title = null
                            currentId = null
                            programmeStart = null
                            programmeEnd = null
                            programmeDescription = null
                        }
                    }
                    "icon" -> {
                        // Only the first icon inside a collected channel is used; programme icons
                        // fall outside any channel and are ignored.
                        if (channelNames.element != null && channelIcon == null) {
                            channelIcon = xmlParser.getAttributeValue(null, "src").toValidHttpUrl()
                        }
                    }
                }
                XmlPullParser.END_TAG -> when (xmlParser.getName()) {
                    "display-name" -> {
                        val trimmed = channelName?.trim()
                        // Blank names are dropped after trimming.
                        if (!trimmed.isNullOrEmpty()) channelNames.element?.add(trimmed)
                        insideDisplayName = false
                    }
                    "title" -> insidePrimaryTitle = false
                    "channel" -> {
                        if (matchingChannels != null && channelId != null && channelNames.element != null) {
                            // Called once per closed channel with its names, which may be an empty
                            // list. A repeated id replaces the earlier mapping.
                            idNames[channelId!!] = matchingChannels(channelId!!, channelNames.element!!, channelIcon)
                        }
                        // Ends collection, so display names and icons outside a channel are
                        // ignored.
                        channelNames.element = null
                        channelId = null
                    }
                    "desc" -> insideProgrammeDescription = false
                    "programme" -> {
                        // A kept programme without a title produces no rows and is not counted in
                        // the returned stats.
                        if (currentId != null && programmeStart != null && programmeEnd != null && title != null) {
                            // Unmapped channels store under their own id; mapped ones get one row
                            // per target, keyed as e.g. "x-3600000".
                            val targets = if (enclosingIds.isEmpty()) {
                                listOf(currentId)
                            } else enclosingIds
                            for (targetId in targets) {
                                programmeBuffer.add(
                                    EpgProgramEntity(
                                        "$targetId-$programmeStart",
                                        targetId!!,
                                        title.cleanOrNull() ?: title!!,
                                        programmeDescription.cleanOrNull(),
                                        programmeStart!!,
                                        programmeEnd!!,
                                        syncSessionId
                                    )
                                )
                            }
                            if (programmeBuffer.size >= storageBatchSize) {
                                // A copy is passed, so clearing the buffer afterwards does not
                                // alter the list storeBatch received.
                                storeBatch(programmeBuffer.toList())
                                programmeBuffer.clear()
                            }
                        }
                    }
                }
                XmlPullParser.TEXT -> {
                    // Text can arrive in several TEXT events, so each piece is appended through
                    // GuideText with a per-field limit.
                    if (insidePrimaryTitle) title = GuideText.append(512, title, xmlParser.getText())
                    if (insideProgrammeDescription) programmeDescription = GuideText.append(8192, programmeDescription, xmlParser.getText())
                    if (insideDisplayName) channelName = GuideText.append(512, channelName, xmlParser.getText())
                }
            }
            // Exceptions from next() are not caught here and leave the method with the current
            // buffer unstored.
            eventType = xmlParser.next()
        }

        // Stores the final partial batch.
        if (programmeBuffer.isNotEmpty()) storeBatch(programmeBuffer.toList())
        Log.i(
            "EpgSync",
            "guide read: $programmesSeen programmes seen; $outsideKeepable for channels not in the playlist (e.g. $sampleKeepable); " +
                "$badTime with unreadable times (e.g. $sampleBadTime); $outside outside the window (e.g. $sampleOutside)"
        )
        // badTime, outside and outsideKeepable are disjoint, so their sum never exceeds
        // programmesSeen.
        return ParseStats(programmesSeen, outsideKeepable, badTime, outside)
    }

    companion object {
        /**
         * Reads exactly length ASCII digits from startIndex. parseDigits(1, 2, "x42") gives 42;
         * running past the end or meeting a non-digit gives null.
         */
        fun parseDigits(startIndex: Int, length: Int, text: String): Int? {
            val end = startIndex + length
            if (end > text.length) return null
            var result = 0
            var i = startIndex
            while (i < end) {
                val ch = text[i]
                if (ch !in '0'..'9') return null
                result = result * 10 + (ch.code - '0'.code)
                i++
            }
            return result
        }

        fun parseXmltvTime(text: String?): Long? {
            // The first 14 characters must be the digits of year, month, day, hour, minute and
            // second.
            if (text == null || text.length < 14) return null
            val year = parseDigits(0, 4, text) ?: return null
            val month = parseDigits(4, 2, text) ?: return null
            val day = parseDigits(6, 2, text) ?: return null
            val hour = parseDigits(8, 2, text) ?: return null
            val minute = parseDigits(10, 2, text) ?: return null
            val second = parseDigits(12, 2, text) ?: return null

            // Second 60 is accepted. Day is checked only against 1 to 31, whatever the month.
            if (month < 1 || month >= 13 || day < 1 || day >= 32 || hour > 23 || minute > 59 || second > 60) return null

            // Civil date to days since 1970-01-01, with years starting in March
            val y = if (month <= 2) year - 1 else year
            // Subtracting 399 first makes the division round down for negative years.
            val era = (if (y >= 0) y else y - 399) / 400
            val yearOfEra = y - era * 400
            // Months are shifted so March is 0; (153 * m + 2) / 5 gives the days before month m.
            // March gives 0 and April gives 31.
            val dayOfYear = day + ((month + (if (month > 2) -3 else 9)) * 153 + 2) / 5 - 1
            // For the epoch's own day this traces to 0: y is 1969, era is 4, yearOfEra is 369 and
            // dayOfYear is 306.
            val dayOfEra = (yearOfEra / 4) - (yearOfEra / 100) + yearOfEra * 365 + dayOfYear + era * 146097L - 719468
            val epochSeconds = dayOfEra * 86400L + hour * 3600L + minute * 60L + second
            var utcMs = epochSeconds * 1000L
            var pos = 14
            // Spaces before the zone are skipped; with no zone the time is taken as UTC.
            while (pos < text.length && text[pos] == ' ') pos++
            if (pos >= text.length) return utcMs

            // Any other character leaves the value as UTC.
            val sign = when (text[pos]) {
                '+' -> 1
                '-' -> -1
                else -> return utcMs
            }
            val offsetHour = parseDigits(pos + 1, 2, text) ?: return utcMs
            // Missing minutes count as 0. "+0130" subtracts 5,400,000 ms and "-0500" adds
            // 18,000,000 ms.
            val offsetMinute = parseDigits(pos + 3, 2, text) ?: 0
            utcMs -= (offsetHour * 3600L + offsetMinute * 60L) * sign * 1000L
            return utcMs
        }
    }
}
