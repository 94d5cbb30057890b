/*
 * Reads M3U text line by line and pairs each #EXTINF header with the next line that doesn't start
 * with #, which is taken as the stream URL. Header fields wait in the pending variables until that
 * URL line uses them, and they are cleared after every URL line. A URL line with no named header
 * before it yields no entry, and a second header before any URL replaces the first.
 */
package app.epg

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/** Minimal streaming M3U parser. */
class M3uParser(private val stream: InputStream) {

    /** Throws only if the stream throws mid-read. */
    fun parse(): List<M3uEntry> {
        val entries = mutableListOf<M3uEntry>()
        var pendingName: String? = null
        var pendingLogo: String? = null
        var pendingGroup: String? = null
        var pendingTvgId: String? = null

        // useLines closes the reader, and with it the underlying stream, when iteration ends.
        BufferedReader(InputStreamReader(stream)).useLines { lines ->
            for (raw in lines) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#EXTM3U")) continue

                if (line.startsWith("#EXTINF")) {
                    // Keys are lowercased, so TVG-ID and tvg-id match alike; for a repeated key,
                    // associate keeps the last value.
                    val attrs = ATTRIBUTE_PATTERN.findAll(line).associate {
                        it.groupValues[1].lowercase() to it.groupValues[2]
                    }
                    pendingLogo = attrs["tvg-logo"]
                    pendingGroup = attrs["group-title"]
                    pendingTvgId = attrs["tvg-id"]
                    // The name is the text after the first comma outside quotes. When that is
                    // missing or empty, tvg-name is used instead.
                    val comma = firstUnquotedComma(line)
                    // For #EXTINF:-1 tvg-name="A, B",CNN the comma inside quotes is skipped, so
                    // the name is CNN.
                    pendingName = (if (comma >= 0) line.substring(comma + 1) else "").trim()
                        .ifEmpty { attrs["tvg-name"] }
                } else if (!line.startsWith("#")) {
                    val name = pendingName
                    if (!name.isNullOrBlank()) {
                        entries.add(
                            M3uEntry(
                                name = name,
                                logoUrl = pendingLogo,
                                groupTitle = pendingGroup,
                                tvgId = pendingTvgId,
                                streamUrl = line,
                            )
                        )
                    }
                    pendingName = null
                    pendingLogo = null
                    pendingGroup = null
                    pendingTvgId = null
                }
            }
        }
        return entries
    }

    /**
     * Flips a flag at each double quote and returns the first comma outside quotes; the result is
     * -1 only when the line has no comma.
     */
    private fun firstUnquotedComma(s: String): Int {
        var inQuotes = false
        for (i in s.indices) {
            when (s[i]) {
                '"' -> inQuotes = !inQuotes
                ',' -> if (!inQuotes) return i
            }
        }
        // Quotes that don't pair up leave the first comma, as before.
        return s.indexOf(',')
    }

    companion object {
        /**
         * Matches key="value" pairs whose keys may hold hyphens; a value ends at the next double
         * quote.
         */
        private val ATTRIBUTE_PATTERN = Regex("""([\w-]+)="([^"]*)"""")
    }
}
