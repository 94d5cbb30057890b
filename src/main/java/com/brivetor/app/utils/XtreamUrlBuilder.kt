/*
 * Builds playback URLs for Xtream-style servers by joining a base URL, a path segment (live,
 * movie, series or timeshift), the credentials, and a stream id with an extension. The builders
 * that take a base URL first pass it through normalize, so a trailing slash is never doubled.
 * catchupFromLiveUrl instead recovers the base, user, pass and id by splitting an existing live
 * URL. Both timeshift builders share encodeTimeshiftStart for the start-time segment, and no state
 * is kept between calls.
 */
package com.brivetor.app.utils

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * URL builder riutilizzabile per provider Xtream Codes.
 * Centralizza la logica di costruzione degli URL
 * per live, VOD, serie e timeshift/catch-up.
 */
object XtreamUrlBuilder {

    fun live(
        baseUrl: String,
        user: String,
        pass: String,
        streamId: Int
    ): String {
        val base = normalize(baseUrl)
        return "$base/live/$user/$pass/$streamId"
    }

    fun vod(
        baseUrl: String,
        user: String,
        pass: String,
        streamId: Int,
        ext: String?
    ): String {
        val base = normalize(baseUrl)
        // A null or blank ext leaves the extension empty, so the URL ends with a bare dot, as in
        // ".../movie/u/p/42.".
        val extension = ext?.takeIf { it.isNotBlank() } ?: ""
        return "$base/movie/$user/$pass/$streamId.$extension"
    }

    fun catchup(
        baseUrl: String,
        user: String,
        pass: String,
        streamId: Int,
        startTimeMs: Long,
        durationMinutes: Long,
        ext: String? = null
    ): String {
        val base = normalize(baseUrl)
        // Unlike vod and seriesEpisode, a missing extension falls back to "ts" here.
        val extension = ext?.takeIf { it.isNotBlank() } ?: "ts"
        val startTimeStr = encodeTimeshiftStart(startTimeMs)
        return "$base/timeshift/$user/$pass/$durationMinutes/$startTimeStr/$streamId.$extension"
    }

    fun catchupFromLiveUrl(
        liveUrl: String,
        startTimeMs: Long,
        durationMinutes: Long
    ): String? {
        // The query string is dropped first, so nothing after '?' can end up in the parsed parts.
        val normalizedUrl = liveUrl.trim().substringBefore('?')
        val marker = "/live/"
        val markerIndex = normalizedUrl.indexOf(marker, ignoreCase = true)
        // A marker at index 0 is rejected as well, because no base URL would precede it.
        if (markerIndex <= 0) return null

        val baseUrl = normalizedUrl.substring(0, markerIndex)
        val liveTail = normalizedUrl.substring(markerIndex + marker.length)
        val parts = liveTail.split('/')
        if (parts.size < 3) return null

        val user = parts[0]
        val pass = parts[1]
        val streamWithExt = parts[2]
        val streamId = streamWithExt.substringBefore('.').trim()
        // If the third segment has no dot, the extension defaults to "ts".
        val ext = streamWithExt.substringAfter('.', missingDelimiterValue = "").trim().ifEmpty { "ts" }

        // streamId is not checked as numeric, so any non-blank text is copied into the timeshift
        // path.
        if (user.isBlank() || pass.isBlank() || streamId.isBlank()) return null
        return "$baseUrl/timeshift/$user/$pass/$durationMinutes/${encodeTimeshiftStart(startTimeMs)}/$streamId.$ext"
    }

    fun seriesEpisode(
        baseUrl: String,
        user: String,
        pass: String,
        episodeId: Int,
        ext: String?
    ): String {
        val base = normalize(baseUrl)
        val extension = ext?.takeIf { it.isNotBlank() } ?: ""
        return "$base/series/$user/$pass/$episodeId.$extension"
    }

    /**
     * Rimuove spazi e lo slash finale dal baseUrl se presente.
     */
    private fun normalize(baseUrl: String): String {
        return baseUrl.trim().trimEnd('/')
    }

    fun streamExtension(streamUrl: String?): String {
        if (streamUrl.isNullOrBlank()) return ""
        val noQuery = streamUrl.substringBefore('?')
        val tail = noQuery.substringAfterLast('.', missingDelimiterValue = "")
            .trim()
            .lowercase(Locale.ROOT)
        return if (tail.isNotBlank() && !tail.contains('/')) tail else ""
    }

    private fun encodeTimeshiftStart(startTimeMs: Long): String {
        // The start time is formatted in the device's default time zone, and a new formatter is
        // created on each call.
        val formatted = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
            .apply { timeZone = TimeZone.getDefault() }
            .format(Date(startTimeMs))
        // URLEncoder turns ':' into %3A, and the replace maps any '+' to %20.
        return URLEncoder.encode(formatted, StandardCharsets.UTF_8.toString())
            .replace("+", "%20")
    }
}
