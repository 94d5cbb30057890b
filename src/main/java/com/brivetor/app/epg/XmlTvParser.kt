/*
 * Turns an XMLTV stream into EpgItem values with a pull parser. A programme start tag opens a
 * builder filled from its channel, start and stop attributes. Nested title, desc and icon tags
 * then fill the builder's remaining fields. The matching end tag emits the item only if it has a
 * channel, a title and two parsed times. parseDate returns 0 for anything it cannot read, and that
 * 0 is what makes the end-tag check drop the programme.
 */
package com.brivetor.app.epg

import com.brivetor.app.api.models.EpgItem
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class XmlTvParser {

    /**
     * Expects fourteen digits, one space and an offset such as +0100.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)

    fun parse(inputStream: InputStream): List<EpgItem> {
        val items = mutableListOf<EpgItem>()
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(inputStream, null)

        var eventType = parser.eventType
        var currentProgramme: EpgItemBuilder? = null

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Read before the switch; it is null for text events.
            val name = parser.name

            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (name == "programme") {
                        currentProgramme = EpgItemBuilder().apply {
                            // Missing attributes fall back to an empty string, which parseDate
                            // turns into 0.
                            channelId = parser.getAttributeValue(null, "channel") ?: ""
                            start = parseDate(parser.getAttributeValue(null, "start") ?: "")
                            end = parseDate(parser.getAttributeValue(null, "stop") ?: "")
                        }
                    } else if (currentProgramme != null && name != null) {
                        // nextText consumes up to the element's end tag, so the loop's next()
                        // lands after it. A repeated tag overwrites the earlier value. Tags
                        // outside a programme are ignored.
                        when (name) {
                            "title" -> currentProgramme.title = parser.nextText()
                            "desc" -> currentProgramme.description = parser.nextText()
                            "icon" -> currentProgramme.iconUrl = parser.getAttributeValue(null, "src")
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (name == "programme") {
                        currentProgramme?.let {
                            // The description may be empty, and the icon may be absent.
                            if (it.channelId.isNotBlank() && it.title.isNotBlank() && it.start > 0 && it.end > 0) {
                                items += it.build()
                            }
                        }
                        // Cleared even when the item was rejected, so later tags are not attached
                        // to it.
                        currentProgramme = null
                    }
                }
            }

            eventType = parser.next()
        }

        return items
    }

    private fun parseDate(raw: String): Long {
        if (raw.isBlank()) return 0L
        return try {
            // Collapsing whitespace runs lets values such as a timestamp followed by several
            // spaces and an offset match the single-space pattern.
            val normalized = raw.trim().replace(Regex("\\s+"), " ")
            // Fall back to the format without a timezone offset
            val parsed = try {
                dateFormat.parse(normalized)
            } catch (_: Exception) {
                // Without an offset, the time is read in the default time zone.
                SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(normalized)
            }
            // A null result and the outer catch both give 0.
            parsed?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * Mutable holder filled across several pull events before one EpgItem is built.
     */
    private class EpgItemBuilder {
        var channelId: String = ""
        var title: String = ""
        var description: String = ""
        var iconUrl: String? = null
        var start: Long = 0L
        var end: Long = 0L

        fun build(): EpgItem {
            return EpgItem(
                channelId = channelId,
                title = title,
                description = description,
                iconUrl = iconUrl,
                start = start,
                end = end
            )
        }
    }
}
