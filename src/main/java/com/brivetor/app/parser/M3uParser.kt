/*
 * Turns M3U playlist text into Channel records. An #EXTINF line sets the entry's attributes and a
 * pending display name, and an optional #EXTGRP line replaces its group. The next non-blank line
 * that does not start with '#' is taken as the stream URL and closes the entry, after which both
 * pieces of state are reset. parse collects entries into a list, with an optional per-entry
 * callback and filter. parseStreaming reads lines itself, emits kept entries in batches and can
 * stop early. Both label each entry as movie, series, live or "" through extractStreamType.
 */
package com.brivetor.app.parser

import com.brivetor.app.model.Channel
import java.io.BufferedReader
import java.io.Reader
import java.io.StringReader

object M3uParser {

    /**
     * Captures a type query parameter's value up to the next '&', so "?type=vod&x=1" gives "vod".
     */
    private val TYPE_PARAM = Regex("[?&]type=([^&]+)")
    private val MOVIE_PATH = Regex("/movie/")
    private val SERIES_PATH = Regex("/series/")
    private val LIVE_PATH = Regex("/live/")

    fun parse(content: String): List<Channel> {
        return parse(StringReader(content))
    }

    /**
     * onChannel receives every parsed entry, including ones that keep rejects, but only kept
     * entries are returned. When keep is null, every entry is kept.
     */
    fun parse(reader: Reader, onChannel: ((Channel) -> Unit)? = null, keep: ((Channel) -> Boolean)? = null): List<Channel> {
        val channels = mutableListOf<Channel>()
        var currentAttrs = mutableMapOf<String, String>()
        var pendingName: String? = null

        reader.forEachLine { rawLine ->
            val line = rawLine.trim()
            when {
                line.startsWith("#EXTINF", true) -> {
                    // Attributes are the text between the first ':' and the first ',' outside quotes;
                    // the display name is everything after that comma. For example, `#EXTINF:-1 tvg-id="a"
                    // group-title="News",BBC One` gives {tvg-id=a, group-title=News} and the name
                    // "BBC One".
                    val comma = infoCommaIndex(line)
                    // The duration before the first space, such as "-1", is not in key=value form,
                    // so parseAttributes ignores it. When the line has no comma, the attributes
                    // are empty and the name falls back to the URL.
                    currentAttrs = parseAttributes(if (comma < 0) "" else line.substring(0, comma).substringAfter(":", "")).toMutableMap()
                    pendingName = (if (comma < 0) "" else line.substring(comma + 1)).trim().ifEmpty { null }
                }
                line.startsWith("#EXTGRP", true) -> {
                    // Writing the same key means #EXTGRP overrides any group-title set by the
                    // preceding #EXTINF.
                    currentAttrs["group-title"] = line.substringAfter(":").trim()
                }
                line.isNotEmpty() && !line.startsWith("#") -> {
                    val name = pendingName ?: line.substringAfterLast('/').substringAfterLast('\\').trim()
                    val channel = Channel(
                        name = name,
                        url = line,
                        logo = currentAttrs["tvg-logo"] ?: "",
                        group = currentAttrs["group-title"] ?: "",
                        tvgId = currentAttrs["tvg-id"] ?: "",
                        tvgName = currentAttrs["tvg-name"] ?: name,
                        streamType = extractStreamType(line, currentAttrs)
                    )
                    onChannel?.invoke(channel)
                    if (keep == null || keep(channel)) channels.add(channel)
                    // Resetting after each URL stops one entry's attributes from carrying over to
                    // a following bare URL line.
                    pendingName = null
                    currentAttrs = mutableMapOf()
                }
            }
        }
        return channels
    }

    /**
     * Parses a playlist line by line and emits kept channels in batches of [batchSize].
     * keep() is evaluated immediately; only kept rows are batched.
     * [shouldContinue] is checked every 256 lines and stops parsing when it returns false.
     */
    fun parseStreaming(
        reader: Reader,
        keep: (Channel) -> Boolean,
        batchSize: Int = 80,
        onBatch: (List<Channel>) -> Unit,
        onDone: (Int) -> Unit,
        shouldContinue: () -> Boolean = { true }
    ) {
        var currentAttrs = mutableMapOf<String, String>()
        var pendingName: String? = null
        val batch = mutableListOf<Channel>()
        var totalKept = 0
        var lineCount = 0

        // Wraps the reader only when it is not already buffered, so that readLine is available.
        val buffered = reader as? BufferedReader ?: BufferedReader(reader, 8192)
        var raw = buffered.readLine()
        while (raw != null) {
            // The check runs before the line is parsed. When it returns false, the method returns
            // at once: the pending partial batch is not flushed and onDone is not called.
            lineCount++
            if (lineCount % 256 == 0 && !shouldContinue()) return

            val line = raw.trim()
            when {
                line.startsWith("#EXTINF", true) -> {
                    val comma = infoCommaIndex(line)
                    currentAttrs = parseAttributes(if (comma < 0) "" else line.substring(0, comma).substringAfter(":", "")).toMutableMap()
                    pendingName = (if (comma < 0) "" else line.substring(comma + 1)).trim().ifEmpty { null }
                }
                line.startsWith("#EXTGRP", true) -> {
                    currentAttrs["group-title"] = line.substringAfter(":").trim()
                }
                line.isNotEmpty() && !line.startsWith("#") -> {
                    val name = pendingName ?: line.substringAfterLast('/').substringAfterLast('\\').trim()
                    val channel = Channel(
                        name = name,
                        url = line,
                        logo = currentAttrs["tvg-logo"] ?: "",
                        group = currentAttrs["group-title"] ?: "",
                        tvgId = currentAttrs["tvg-id"] ?: "",
                        tvgName = currentAttrs["tvg-name"] ?: name,
                        streamType = extractStreamType(line, currentAttrs)
                    )
                    if (keep(channel)) {
                        batch.add(channel)
                        totalKept++
                        if (batch.size >= batchSize) {
                            // Passes a copy because batch is cleared and reused right after this
                            // call.
                            onBatch(batch.toList())
                            batch.clear()
                        }
                    }
                    pendingName = null
                    currentAttrs = mutableMapOf()
                }
            }
            raw = buffered.readLine()
        }
        // Flushes the remainder, so the last batch can be smaller than batchSize.
        if (batch.isNotEmpty()) onBatch(batch.toList())
        onDone(totalKept)
    }

    /**
     * Tries the first non-blank value among the four attribute keys, then the URL's type
     * parameter, then "/movie/", "/series/" and "/live/" in that order on the lowercased URL. If
     * that first attribute value is unrecognised, the later attribute keys are not tried.
     */
    private fun extractStreamType(url: String, attrs: Map<String, String>): String {
        val attrType =
            listOf("type", "stream-type", "content-type", "tvg-type")
                .asSequence()
                .mapNotNull { key -> attrs[key]?.trim().takeUnless { it.isNullOrEmpty() } }
                .firstOrNull()
        normalizedType(attrType)?.let { return it }

        normalizedType(TYPE_PARAM.find(url)?.groupValues?.getOrNull(1))?.let { return it }

        val path = url.lowercase()
        if (MOVIE_PATH.containsMatchIn(path)) return "movie"
        if (SERIES_PATH.containsMatchIn(path)) return "series"
        if (LIVE_PATH.containsMatchIn(path)) return "live"
        return ""
    }

    /**
     * Maps case-insensitive synonyms to three labels. Null or unknown values give null, so the
     * caller falls through to its next source.
     */
    private fun normalizedType(value: String?): String? = when (value?.lowercase()) {
        "movie", "movies", "vod", "film", "films" -> "movie"
        "series", "tv-show", "tvshow", "serie" -> "series"
        "live", "channel", "m3u", "m3u_plus" -> "live"
        else -> null
    }

    /**
     * Returns the first comma outside single or double quotes, so tvg-name="A, B",Name splits
     * after the closing quote. If the loop ends without returning, it falls back to the first
     * comma anywhere, or -1 when there is none.
     */
    private fun infoCommaIndex(line: String): Int {
        var quote: Char? = null
        for (i in line.indices) {
            val char = line[i]
            if (quote != null) {
                if (char == quote) quote = null
            } else if (char == '"' || char == '\'') {
                quote = char
            } else if (char == ',') {
                return i
            }
        }
        return line.indexOf(',')
    }

    private fun parseAttributes(raw: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // A value may be double-quoted, single-quoted, or bare up to whitespace or a comma.
        val regex = Regex("""([\w-]+)\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s,]*))""")
        regex.findAll(raw).forEach { match ->
            val key = match.groupValues[1]
            // Takes whichever of the three alternative groups matched. An empty quoted value
            // yields "", and a repeated key keeps its last value.
            val value = match.groupValues.drop(2).firstOrNull { it.isNotEmpty() } ?: ""
            if (key.isNotEmpty()) map[key] = value
        }
        return map
    }
}
