package com.brivetor.app.api

import java.io.Reader

import kotlin.io.forEachLine

/**
 * Stream-based M3U playlist parser.
 * Processes the playlist line-by-line so the raw content is never held as a
 * single String.
 *
 * Handles:
 *   - Standard #EXTINF live-stream entries
 *   - VOD entries (stream URL ends with #.mp4 / #.mkv / ...)
 *   - M3U_PLUS catchup-days / timeshift attributes
 */
object M3uParser {

    // Stream URL "suffix" marking a VOD entry (e.g. #.mp4)
    private val VOD_FRAGMENT_REGEX = Regex("#\\.[a-zA-Z0-9]{2,5}$")

    /**
     * Parse M3U playlist from [reader] line-by-line.
     */
    fun parse(reader: Reader): List<M3uChannel> {
        val results = ArrayList<M3uChannel>()
        var pending: M3uInfo? = null

        reader.forEachLine { raw ->
            val line = raw.trim()
            when {
                // A second #EXTINF before any URL replaces the first, whose entry is then lost.
                line.startsWith("#EXTINF") -> pending = parseExtInf(line)
                // Blank lines and other directives leave pending untouched, so they may sit
                // between an #EXTINF and its URL.
                line.isNotEmpty() && !line.startsWith("#") -> {
                    // A URL with no preceding #EXTINF is dropped. Clearing pending means one
                    // #EXTINF never labels two URLs.
                    val info = pending ?: return@forEachLine
                    pending = null
                    val url = line
                    results.add(
                        M3uChannel(
                            name        = info.name,
                            tvgId       = info.tvgId,
                            tvgLogo     = info.tvgLogo,
                            groupTitle  = info.groupTitle,
                            streamUrl   = url,
                            isVodUrl    = VOD_FRAGMENT_REGEX.containsMatchIn(url),
                            hasCatchup  = info.hasCatchup,
                            catchupDays = info.catchupDays
                        )
                    )
                }
            }
        }

        return results
    }

    // ── helpers ────────────────────────────────────────────────────────────

    private fun parseExtInf(line: String): M3uInfo {
        // The name is the text after the first comma outside a quoted attribute value, so it may
        // itself contain commas.
        val comma     = nameComma(line)
        val name      = line.substring(comma + 1).trim()
        // Attributes are read up to that comma, so quoted values may contain commas.
        val attrs     = if (comma < 0) line else line.substring(0, comma)
        // catchup-days wins over timeshift. A missing, non-numeric or zero value gives 0 and
        // hasCatchup false.
        val catchupRaw = attr(attrs, "catchup-days")
            ?: attr(attrs, "timeshift")
        val catchupDays = catchupRaw?.toIntOrNull() ?: 0
        return M3uInfo(
            name        = name.ifBlank { attr(attrs, "tvg-name") ?: "Channel" },
            tvgId       = attr(attrs, "tvg-id"),
            tvgLogo     = attr(attrs, "tvg-logo"),
            groupTitle  = attr(attrs, "group-title"),
            hasCatchup  = catchupDays > 0,
            catchupDays = catchupDays
        )
    }

    private fun nameComma(line: String): Int {
        var quoted = false
        for (i in line.indices) {
            when (line[i]) {
                '"' -> quoted = !quoted
                ',' -> if (!quoted) return i
            }
        }
        // Quotes that don't pair up leave the last comma, as before.
        return line.lastIndexOf(',')
    }

    /**
     * The key is placed into the pattern unescaped and only its first match counts. A blank value
     * returns null.
     */
    private fun attr(line: String, key: String): String? =
        Regex("""$key="([^"]*?)"""").find(line)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }

    private data class M3uInfo(
        val name: String,
        val tvgId: String?,
        val tvgLogo: String?,
        val groupTitle: String?,
        val hasCatchup: Boolean,
        val catchupDays: Int
    )
}
