/*
 * Turns M3U playlist text into Channel objects and back. parseFromUrl fetches the text on the IO
 * dispatcher and passes it to parseContent. parseContent walks the lines, opening a ChannelBuilder
 * at each #EXTINF tag and completing it at the next non-comment line, which it takes as the stream
 * URL. parseExtInfLine splits each tag into quoted attributes and a display name.
 * serializeToString writes the same tag layout back, so its output parses again.
 */
package com.brivetor.app.data.parser

import android.content.Context
import com.brivetor.app.data.model.Category
import com.brivetor.app.data.model.Channel
import com.brivetor.app.utils.DnsConfigurator
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Parser for M3U/M3U8 playlist files
 * Handles remote playlist fetching and content parsing
 */
class M3UParser(private val context: Context? = null) {
    
    companion object {
        private const val EXT_M3U = "#EXTM3U"
        private const val EXT_INF = "#EXTINF:"
        private const val ATTRIBUTE_GROUP_TITLE = "group-title"
        private const val ATTRIBUTE_TVG_ID = "tvg-id"
        private const val ATTRIBUTE_TVG_LOGO = "tvg-logo"
        private const val ATTRIBUTE_TVG_LANGUAGE = "tvg-language"
        private const val ATTRIBUTE_TVG_COUNTRY = "tvg-country"
        private const val DEFAULT_CATEGORY = "Uncategorized"
    }
    
    // OkHttpClient with DNS configuration
    private val okHttpClient: OkHttpClient by lazy {
        // The client is built on the first parseFromUrl call and reused after that. With a context
        // it comes from DnsConfigurator; otherwise it is a plain client with 30-second timeouts.
        context?.let { DnsConfigurator.createOkHttpClient(it) } ?: OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
    
    /**
     * Parse M3U from URL
     */
    suspend fun parseFromUrl(urlString: String): M3UParseResult {
        // The blocking execute call runs on the IO dispatcher. Failures become an Error instead of
        // being thrown, so callers only ever receive an M3UParseResult.
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(urlString)
                    .header("Accept", "application/vnd.apple.mpegurl, audio/mpegurl, text/plain, */*")
                    .header("User-Agent", "IPTVApp/1.0")
                    .build()
                
                // use closes the response on every path, including the early return@withContext
                // exits.
                okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        return@withContext M3UParseResult.Error("HTTP error: ${response.code}")
                    }
                    
                    val content = response.body?.string()
                    if (content == null) {
                        return@withContext M3UParseResult.Error("Empty response body")
                    }
                    
                    parseContent(content)
                }
            } catch (e: IOException) {
                // IOException and SecurityException are caught before the general Exception
                // branch, so their specific messages are produced.
                M3UParseResult.Error("Network error: ${e.message}", e)
            } catch (e: SecurityException) {
                M3UParseResult.Error("Security error - check internet permission: ${e.message}", e)
            } catch (e: Exception) {
                M3UParseResult.Error("Unexpected error: ${e.message}", e)
            }
        }
    }
    
    /**
     * Parse M3U content from string
     */
    fun parseFromString(content: String): List<Channel> {
        // parseContent returns Error when no channels are found, so a failed parse and a playlist
        // with no channels both yield an empty list here.
        return when (val result = parseContent(content)) {
            is M3UParseResult.Success -> result.channels
            is M3UParseResult.Error -> emptyList()
        }
    }
    
    /**
     * Serialize channels to M3U format
     */
    fun serializeToString(channels: List<Channel>): String {
        val sb = StringBuilder()
        sb.appendLine(EXT_M3U)
        sb.appendLine()
        
        for (channel in channels) {
            sb.append(EXT_INF)
            
            // -1 duration means infinite
            sb.append("-1 ")
            
            // Build attributes
            val attributes = mutableListOf<String>()
            // Blank or null fields are left out. On re-parsing, a missing group-title comes back
            // as Uncategorized and a missing tvg-id is regenerated by build.
            if (channel.id.isNotBlank()) {
                attributes.add("$ATTRIBUTE_TVG_ID=\"${channel.id}\"")
            }
            if (channel.logo?.isNotBlank() == true) {
                attributes.add("$ATTRIBUTE_TVG_LOGO=\"${channel.logo}\"")
            }
            if (channel.category.isNotBlank()) {
                attributes.add("$ATTRIBUTE_GROUP_TITLE=\"${channel.category}\"")
            }
            if (channel.language?.isNotBlank() == true) {
                attributes.add("$ATTRIBUTE_TVG_LANGUAGE=\"${channel.language}\"")
            }
            if (channel.country?.isNotBlank() == true) {
                attributes.add("$ATTRIBUTE_TVG_COUNTRY=\"${channel.country}\"")
            }
            
            // With no attributes the line reads "#EXTINF:-1 ,name", which still parses because the
            // name follows the first comma outside quotes.
            if (attributes.isNotEmpty()) {
                sb.append(attributes.joinToString(" "))
            }
            
            // For a channel with id a and category News named BBC One, the tag line reads
            // '#EXTINF:-1 tvg-id="a" group-title="News",BBC One'.
            sb.append(",${channel.name}\n")
            sb.append("${channel.url}\n")
        }
        
        return sb.toString()
    }
    
    /**
     * Content parser
     */
    fun parseContent(content: String): M3UParseResult {
        if (content.isBlank()) {
            return M3UParseResult.Error("Empty content")
        }
        
        val lines = content.lines()
        if (lines.isEmpty()) {
            return M3UParseResult.Error("No content to parse")
        }
        
        // Verify M3U header
        if (!lines[0].trim().startsWith(EXT_M3U)) {
            return M3UParseResult.Error("Invalid M3U format - missing #EXTM3U header")
        }
        
        // currentChannel holds the tag still waiting for its URL. While it is null, a URL line has
        // no owner and is skipped.
        val channels = mutableListOf<Channel>()
        var currentChannel: ChannelBuilder? = null
        
        for (line in lines) {
            val trimmedLine = line.trim()
            
            if (trimmedLine.isEmpty() || trimmedLine.startsWith(EXT_M3U)) {
                continue
            }
            
            when {
                // This branch is tested before the general '#' check, so #EXTINF is not treated as
                // a comment. A previous tag that never received a URL is stored with an empty url.
                // Other tags fall through both branches and are ignored.
                trimmedLine.startsWith(EXT_INF) -> {
                    // Save previous channel if exists
                    currentChannel?.let { channels.add(it.build()) }
                    
                    // Parse new channel info
                    currentChannel = parseExtInfLine(trimmedLine)
                }
                !trimmedLine.startsWith("#") -> {
                    // This is a stream URL
                    if (currentChannel != null && !trimmedLine.startsWith("#")) {
                        currentChannel?.url = trimmedLine
                        channels.add(currentChannel!!.build())
                        currentChannel = null
                    }
                }
                // Ignore other comment lines
            }
        }
        
        // Add last channel if URL was pending
        currentChannel?.let { 
            // The url is blank here unless it was set, so a trailing #EXTINF with no URL line
            // after it is dropped.
            if (it.url.isNotBlank()) {
                channels.add(it.build())
            }
        }
        
        if (channels.isEmpty()) {
            return M3UParseResult.Error("No channels found in playlist")
        }
        
        val categories = Category.groupChannelsByCategory(channels)
        
        return M3UParseResult.Success(
            channels = channels.toList(),
            categories = categories.toList()
        )
    }
    
    /**
     * Parse EXTINF line to create channel builder
     */
    private fun parseExtInfLine(line: String): ChannelBuilder {
        val builder = ChannelBuilder()
        
        val colonIndex = line.indexOf(':')
        // Callers only pass lines starting with #EXTINF:, so a colon is always found there. The
        // early return would give a builder with default values.
        if (colonIndex == -1) return builder
        
        // For example, info '-1 tvg-id="a" group-title="News",BBC One' gives the name 'BBC One',
        // id a and category News. The leading duration is ignored because it matches no
        // key="value" pair.
        val info = line.substring(colonIndex + 1)
        // The name is whatever follows the first comma outside quotes, so commas inside quoted
        // attributes and inside the name are safe. For example, 'group-title="News, Live",BBC' gives the name "BBC".
        val lastCommaIndex = findNameSeparator(info)
        
        val attributesPart = if (lastCommaIndex != -1) {
            info.substring(0, lastCommaIndex)
        } else {
            info
        }
        
        // When there is no comma, the whole text is treated as attributes and the name stays
        // empty, which build turns into Unknown Channel.
        val namePart = if (lastCommaIndex != -1) {
            info.substring(lastCommaIndex + 1)
        } else {
            ""
        }
        
        // Parse channel name
        builder.name = namePart.trim()
        
        // Parse attributes
        val attributes = parseAttributes(attributesPart)
        builder.id = attributes[ATTRIBUTE_TVG_ID] ?: ""
        builder.logo = attributes[ATTRIBUTE_TVG_LOGO]
        // A missing group-title falls back to Uncategorized, but an explicit group-title="" keeps
        // an empty category.
        builder.category = attributes[ATTRIBUTE_GROUP_TITLE] ?: DEFAULT_CATEGORY
        builder.language = attributes[ATTRIBUTE_TVG_LANGUAGE]
        builder.country = attributes[ATTRIBUTE_TVG_COUNTRY]
        
        return builder
    }
    
    /**
     * Flips the quote state at every double quote and returns the first comma found outside
     * quotes. If an unbalanced quote leaves the rest of the text quoted, as in 'tvg-name="A,B', it
     * falls back to the last comma, or to -1 when there is no comma at all.
     */
    private fun findNameSeparator(info: String): Int {
        var inQuotes = false
        for (i in info.indices) {
            when (info[i]) {
                '"' -> inQuotes = !inQuotes
                ',' -> if (!inQuotes) return i
            }
        }
        return info.lastIndexOf(',')
    }
    
    /**
     * Parse attributes from EXTINF line
     */
    private fun parseAttributes(attributesString: String): Map<String, String> {
        val attributes = mutableMapOf<String, String>()
        // Keys may contain letters, digits, underscores and hyphens, and values cannot contain a
        // double quote. Unquoted pairs such as tvg-id=abc are not matched. When a key repeats, the
        // last value wins.
        val attributePattern = """([\w-]+)="([^"]*)"""".toRegex()
        
        for (matchResult in attributePattern.findAll(attributesString)) {
            val key = matchResult.groupValues[1]
            val value = matchResult.groupValues[2]
            attributes[key] = value
        }
        
        return attributes.toMap()
    }
    
    /**
     * Helper class for building channels during parsing
     */
    private class ChannelBuilder {
        /**
         * These defaults match the values parseExtInfLine assigns for absent attributes.
         */
        var id: String = ""
        var name: String = ""
        var url: String = ""
        var category: String = DEFAULT_CATEGORY
        var logo: String? = null
        var language: String? = null
        var country: String? = null
        
        fun build(): Channel {
            // A blank id is replaced by a hash of the raw name and the URL. Tags with the same
            // name and URL therefore get the same id. For entries stored without a URL, the id
            // depends on the name alone.
            val finalId = if (id.isBlank()) generateId() else id
            val finalName = if (name.isBlank()) "Unknown Channel" else name
            
            return Channel(
                id = finalId,
                name = finalName,
                url = url,
                category = category,
                logo = logo,
                language = language,
                country = country
            )
        }
        
        private fun generateId(): String {
            // The inner and outer hashCode values are Ints, so the id is a decimal string that may
            // be negative.
            return (name + "_" + url.hashCode()).hashCode().toString()
        }
    }
}

/**
 * Extension functions and utilities for M3U parsing results
 */
fun M3UParseResult.isSuccess(): Boolean = this is M3UParseResult.Success

fun M3UParseResult.isError(): Boolean = this is M3UParseResult.Error

/**
 * These helpers map Error to an empty list or null, so only isError tells a failure apart from an
 * empty Success.
 */
fun M3UParseResult.getChannelsOrEmpty(): List<Channel> {
    return when (this) {
        is M3UParseResult.Success -> channels
        is M3UParseResult.Error -> emptyList()
    }
}

fun M3UParseResult.getCategoriesOrEmpty(): List<Category> {
    return when (this) {
        is M3UParseResult.Success -> categories
        is M3UParseResult.Error -> emptyList()
    }
}

fun M3UParseResult.getErrorMessage(): String? {
    return when (this) {
        is M3UParseResult.Success -> null
        is M3UParseResult.Error -> message
    }
}
