/*
 * Talks to an Xtream-style panel. parseSession takes a server root and credentials from a playlist
 * URL, and each fetch method then sends a GET to player_api.php on that server through getRaw.
 * getJsonArray or getJsonObject turns the reply into JSON, and the parse helpers walk it, skipping
 * items without an id and building playable URLs of the form server/kind/username/password/id.ext.
 * The session is the only state a caller carries between calls. Category ids feed the
 * ...ByCategory methods, series ids feed the series-info methods and movie ids feed fetchVodInfo;
 * each request blocks the calling thread.
 */
package com.brivetor.app.parser

import android.net.Uri
import com.brivetor.app.model.Channel
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single shared instance, so httpClient and the compiled regex are reused by every call.
 */
object XtreamClient {

    /**
     * server holds only scheme, host and an explicit port, with no trailing slash, so API and
     * stream paths are appended straight after it.
     */
    data class XtreamSession(val server: String, val username: String, val password: String)
    data class XtreamCategory(val id: String, val name: String)
    /**
     * Used for live, movie and series entries alike; streamType holds one of the TYPE_ constants
     * and addedAt is filled only by parseVodArray, staying 0 elsewhere.
     */
    data class XtreamStream(val id: String, val name: String, val icon: String, val categoryId: String, val url: String, val streamType: String, val addedAt: Long = 0L)
    data class XtreamEpisode(val id: String, val name: String, val url: String)
    /**
     * episodeNum is at least 1 when built by addEpisode, and duration is either a formatted string
     * such as "1h02min" or empty.
     */
    data class XtreamEpisodeDetailed(
        val id: String, val name: String, val url: String,
        val thumb: String, val episodeNum: Int, val duration: String
    )
    /**
     * Each field is the first usable candidate chosen by pick, or an empty string when none
     * qualifies.
     */
    data class VodInfo(
        val plot: String, val genre: String, val year: String,
        val duration: String, val rating: String, val cover: String
    )

    /**
     * Up to 15 s to connect and 60 s between reads, so large catalogue replies have time to
     * arrive; connections are pooled across all requests.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * These values end up in XtreamStream.streamType and are passed on to Channel by toChannel.
     */
    const val TYPE_LIVE = "live"
    const val TYPE_MOVIE = "movie"
    const val TYPE_SERIES = "series"

    private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 13; SM-G991B) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"

    /**
     * Tags `SxxExx` no título (ex.: "NCIS S09E03") quando [season_num] é 1.
     */
    private val SEASON_IN_TITLE = Regex("(?i)\\bS\\s*0?(\\d{1,2})\\s*(?:E|EP)\\s*\\d{1,3}\\b")

    /**
     * True exactly when parseSession yields a session, so all of its rules apply here too.
     */
    fun isXtreamUrl(url: String?): Boolean = parseSession(url) != null

    fun parseSession(url: String?): XtreamSession? {
        if (url.isNullOrBlank()) return null
        return try {
            val uri = Uri.parse(url)
            val host = uri.host?.takeIf { it.isNotBlank() } ?: return null
            // Path and query are dropped here, so only the root of the panel is kept.
            val server = buildString {
                append(uri.scheme ?: "http")
                append("://")
                append(host)
                // Uri reports -1 when no port was written, so default ports are not added.
                if (uri.port != -1) append(':').append(uri.port)
            }
            val fromQueryUser = uri.getQueryParameter("username")
            val fromQueryPass = uri.getQueryParameter("password")
            val segments = uri.pathSegments.filter { it.isNotBlank() }
            val fromPathUser = segments.getOrNull(0)
            val fromPathPass = segments.getOrNull(1)
            val username = fromQueryUser ?: fromPathUser
            val password = fromQueryPass ?: fromPathPass
            if (username.isNullOrBlank() || password.isNullOrBlank()) return null
            // Evita tratar caminhos de arquivo (ex.: /icons/logo.png) como credenciais Xtream.
            if (fromQueryUser == null && (
                    fromPathUser?.contains('.') == true || fromPathPass?.contains('.') == true
                    )
            ) return null
            XtreamSession(server, username, password)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Credentials are URI-encoded, so a username "a b" is sent as "a%20b".
     */
    fun m3uPlaylistUrl(session: XtreamSession): String {
        val user = Uri.encode(session.username)
        val password = Uri.encode(session.password)
        return "${session.server}/get.php?username=$user&password=$password&type=m3u_plus&output=ts"
    }

    /**
     * tvgId receives the stream or series id and the name fills both name and tvgName; group must
     * be supplied by the caller because XtreamStream carries only a category id.
     */
    fun XtreamStream.toChannel(group: String = ""): Channel =
        Channel(
            name = this.name,
            url = this.url,
            logo = this.icon,
            group = group,
            tvgId = this.id,
            tvgName = this.name,
            streamType = this.streamType,
            addedAt = this.addedAt,
        )

    /**
     * The three category fetches differ only in the action; a null or unparseable reply becomes an
     * empty list in parseCategories.
     */
    fun fetchLiveCategories(session: XtreamSession): List<XtreamCategory> =
        parseCategories(getJsonArray(session, "get_live_categories"))

    fun fetchVodCategories(session: XtreamSession): List<XtreamCategory> =
        parseCategories(getJsonArray(session, "get_vod_categories"))

    fun fetchSeriesCategories(session: XtreamSession): List<XtreamCategory> =
        parseCategories(getJsonArray(session, "get_series_categories"))

    @Suppress("unused")
    data class HomeCounts(
        val liveCount: Int,
        val moviesCount: Int,
        val seriesCount: Int,
        val liveLogos: List<String>,
        val moviesLogo: String?,
        val seriesLogo: String?,
    )

    /** Filtra pela categoria quando os itens trazem `category_id`. */
    fun fetchLiveStreamsByCategory(session: XtreamSession, categoryId: String): List<XtreamStream> {
        // The server is asked to filter by category_id, but the result is filtered again below.
        val arr = getJsonArray(session, "get_live_streams", "category_id" to categoryId)
            ?: return emptyList()
        val streams = parseLiveArray(arr, session)
        if (streams.isEmpty()) return streams
        // If any item carries a category id, only items with exactly the requested id are kept.
        // Asking for "5" with items in "5", "7" and "" keeps only the "5" item. If no item carries
        // one, the server's list is returned as is.
        val hasGenuineCat = streams.any { it.categoryId.isNotBlank() }
        return if (hasGenuineCat) streams.filter { it.categoryId == categoryId } else streams
    }

    /**
     * Items that are not objects or lack stream_id are skipped; live URLs always end in ".ts".
     */
    private fun parseLiveArray(arr: JSONArray, session: XtreamSession): List<XtreamStream> {
        val out = mutableListOf<XtreamStream>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            val streamId = item.optString("stream_id").takeIf { it.isNotBlank() } ?: continue
            out.add(
                XtreamStream(
                    id = streamId,
                    name = item.optString("name"),
                    icon = item.optString("stream_icon"),
                    categoryId = item.optString("category_id"),
                    url = "${session.server}/live/${session.username}/${session.password}/$streamId.ts",
                    streamType = TYPE_LIVE,
                )
            )
        }
        return out
    }

    /**
     * Same two-step filtering as fetchLiveStreamsByCategory, applied to movies.
     */
    fun fetchVodStreamsByCategory(session: XtreamSession, categoryId: String): List<XtreamStream> {
        val arr = getJsonArray(session, "get_vod_streams", "category_id" to categoryId)
            ?: return emptyList()
        val streams = parseVodArray(arr, session)
        if (streams.isEmpty()) return streams
        val hasGenuineCat = streams.any { it.categoryId.isNotBlank() }
        return if (hasGenuineCat) streams.filter { it.categoryId == categoryId } else streams
    }

    /**
     * A blank id returns null without a request; a failed parse also gives null, while network
     * errors from getRaw propagate.
     */
    fun fetchVodInfo(session: XtreamSession, streamId: String): VodInfo? {
        if (streamId.isBlank()) return null
        val root = getJsonObject(session, "get_vod_info", "vod_id" to streamId) ?: return null
        // Missing sections become empty objects, so every optString below yields "" and pick falls
        // through to the next candidate.
        val info = root.optJSONObject("info") ?: JSONObject()
        val movieData = root.optJSONObject("movie_data") ?: JSONObject()
        // Candidates are listed in priority order; for year that is info.year, then releasedate,
        // then release_date, then movie_data.year.
        return VodInfo(
            plot = pick(info.optString("plot"), info.optString("description"), movieData.optString("plot")),
            genre = pick(info.optString("genre"), movieData.optString("genre")),
            year = pick(info.optString("year"), info.optString("releasedate"), info.optString("release_date"), movieData.optString("year")),
            duration = pick(info.optString("duration"), movieData.optString("duration")),
            rating = pick(info.optString("rating"), info.optString("rating_5based"), movieData.optString("rating")),
            cover = pick(info.optString("cover_big"), info.optString("movie_image"), info.optString("cover"), movieData.optString("stream_icon"), movieData.optString("cover")),
        )
    }

    /** Retorna a primeira string não vazia entre os candidatos. Ignora "null" literal. */
    private fun pick(vararg candidates: String): String {
        // optString turns a JSON null into the text "null", which is why that word is skipped here
        // alongside blank strings.
        for (candidate in candidates) {
            if (candidate.isNotBlank() && !candidate.equals("null", ignoreCase = true)) return candidate
        }
        return ""
    }

    /**
     * The container extension defaults to "mp4" and becomes part of the movie URL.
     */
    private fun parseVodArray(arr: JSONArray, session: XtreamSession): List<XtreamStream> {
        val out = mutableListOf<XtreamStream>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            val streamId = item.optString("stream_id").takeIf { it.isNotBlank() } ?: continue
            val ext = item.optString("container_extension").ifBlank { "mp4" }
            // A non-numeric or missing "added" value becomes 0; the number is kept as sent,
            // without unit conversion.
            val addedRaw = item.optString("added").toLongOrNull() ?: 0L
            out.add(
                XtreamStream(
                    id = streamId,
                    name = item.optString("name"),
                    icon = item.optString("stream_icon"),
                    categoryId = item.optString("category_id"),
                    url = "${session.server}/movie/${session.username}/${session.password}/$streamId.$ext",
                    streamType = TYPE_MOVIE,
                    addedAt = addedRaw,
                )
            )
        }
        return out
    }

    /**
     * Same category filtering as the live and movie fetches, with the item's own category id kept
     * because no override is passed.
     */
    fun fetchSeriesByCategory(session: XtreamSession, categoryId: String): List<XtreamStream> {
        val arr = getJsonArray(session, "get_series", "category_id" to categoryId)
            ?: return emptyList()
        val streams = parseSeriesArray(arr, session, null)
        if (streams.isEmpty()) return streams
        val hasGenuineCat = streams.any { it.categoryId.isNotBlank() }
        return when {
            hasGenuineCat -> streams.filter { it.categoryId == categoryId }
            else -> streams
        }
    }

    /**
     * When forceCategoryId is not null, it replaces each item's own category id.
     */
    private fun parseSeriesArray(
        arr: JSONArray,
        session: XtreamSession,
        forceCategoryId: String?,
    ): List<XtreamStream> {
        val out = mutableListOf<XtreamStream>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            val seriesId = item.optString("series_id").takeIf { it.isNotBlank() } ?: continue
            // Series entries default to "mkv", and the icon prefers cover over stream_icon.
            val ext = item.optString("container_extension").ifBlank { "mkv" }
            val catId = forceCategoryId ?: item.optString("category_id")
            out.add(
                XtreamStream(
                    id = seriesId,
                    name = item.optString("name"),
                    icon = item.optString("cover").ifBlank { item.optString("stream_icon") },
                    categoryId = catId,
                    url = "${session.server}/series/${session.username}/${session.password}/$seriesId.$ext",
                    streamType = TYPE_SERIES,
                )
            )
        }
        return out
    }

    /**
     * Returns a flat list in the JSON's season-key order. With season key "2", episode_num 3 and
     * title "Pilot" the name is "S2E3 - Pilot"; a blank title gives "Episódio 3", and episode_num
     * 0 keeps the raw title. Only an episodes object whose values are arrays is read.
     */
    fun fetchSeriesInfo(session: XtreamSession, seriesId: String): List<XtreamEpisode> {
        val root = getJsonObject(session, "get_series_info", "series_id" to seriesId)
            ?: return emptyList()
        val episodesObj = root.optJSONObject("episodes") ?: return emptyList()
        val out = mutableListOf<XtreamEpisode>()
        // Keys are copied to a list before iterating the object.
        for (seasonKey in episodesObj.keys().asSequence().toList()) {
            val arr = episodesObj.optJSONArray(seasonKey) ?: continue
            for (i in 0 until arr.length()) {
                val ep = arr.optJSONObject(i) ?: continue
                val epId = ep.optString("id").takeIf { it.isNotBlank() } ?: continue
                val ext = ep.optString("container_extension").ifBlank { "mp4" }
                val rawTitle = ep.optString("title")
                val epNum = ep.optInt("episode_num")
                val title = when {
                    rawTitle.isBlank() -> "Episódio $epNum"
                    epNum > 0 -> "S${seasonKey}E$epNum - $rawTitle"
                    else -> rawTitle
                }
                out.add(
                    XtreamEpisode(
                        id = epId,
                        name = title,
                        url = "${session.server}/series/${session.username}/${session.password}/$epId.$ext",
                    )
                )
            }
        }
        return out
    }

    /**
     * Accepts three layouts: an object mapping seasons to arrays, an object mapping seasons to
     * objects (holding an episodes or data array, or keyed episode objects), or a flat array whose
     * items name their season. The map keys are normalized season numbers as chosen by addEpisode.
     */
    fun fetchSeriesInfoDetailed(
        session: XtreamSession,
        seriesId: String,
    ): Map<String, List<XtreamEpisodeDetailed>> {
        val root = getJsonObject(session, "get_series_info", "series_id" to seriesId)
            ?: return emptyMap()
        val episodesSection = root.opt("episodes") ?: return emptyMap()
        // Keeps each normalized season key in the order it is first created by addEpisode.
        val out = linkedMapOf<String, MutableList<XtreamEpisodeDetailed>>()
        // Numeric keys sort ascending and all non-numeric keys come last in their original order,
        // since the sort is stable; "10", "2", "x" becomes "2", "10", "x".
        val seasonsInOrder = compareBy<String> { it.toIntOrNull() ?: Int.MAX_VALUE }

        when (episodesSection) {
            is JSONObject -> {
                for (seasonKey in episodesSection.keys().asSequence().sortedWith(seasonsInOrder).toList()) {
                    val seasonVal = episodesSection.opt(seasonKey)
                    when (seasonVal) {
                        is JSONArray -> {
                            for (i in 0 until seasonVal.length()) {
                                // The array position i is the fallback episode number; skipped
                                // non-object items still advance i.
                                addEpisode(out, session, seasonKey, seasonVal.optJSONObject(i) ?: continue, i)
                            }
                        }
                        is JSONObject -> {
                            val nested = seasonVal.optJSONArray("episodes")
                                ?: seasonVal.optJSONArray("data")
                            if (nested != null) {
                                for (i in 0 until nested.length()) {
                                    val ep = nested.optJSONObject(i) ?: continue
                                    addEpisode(out, session, seasonKey, ep, i)
                                }
                            } else {
                                // A manual counter counts only object entries, so fallback numbers
                                // stay consecutive across keyed episodes.
                                var i = 0
                                for (k in seasonVal.keys().asSequence().toList()) {
                                    val ep = seasonVal.optJSONObject(k) ?: continue
                                    addEpisode(out, session, seasonKey, ep, i)
                                    i++
                                }
                            }
                        }
                        else -> { }
                    }
                }
            }
            is JSONArray -> {
                for (i in 0 until episodesSection.length()) {
                    val ep = episodesSection.optJSONObject(i) ?: continue
                    // The season comes from the first non-blank of these fields and defaults to
                    // "1".
                    val seasonKey = ep.optString("season")
                        .ifBlank { ep.optString("season_num") }
                        .ifBlank { ep.optString("season_number") }
                        .ifBlank { ep.optJSONObject("info")?.optString("season") ?: "" }
                        .ifBlank { "1" }
                    addEpisode(out, session, seasonKey, ep, i)
                }
            }
            else -> { }
        }

        // filterValues builds a new map that keeps the season insertion order.
        return out.filterValues { it.isNotEmpty() }
    }

    /**
     * Appends one episode under its normalized season key, or returns silently when no id can be
     * found.
     */
    private fun addEpisode(
        out: LinkedHashMap<String, MutableList<XtreamEpisodeDetailed>>,
        session: XtreamSession,
        seasonKey: String,
        ep: JSONObject,
        index: Int,
    ) {
        val info = ep.optJSONObject("info")
        // The id is taken from the first non-blank of id, stream_id, episode_id and info.id.
        val epId = ep.optString("id").ifBlank { ep.optString("stream_id") }
            .ifBlank { ep.optString("episode_id") }
            .ifBlank { info?.optString("id").orEmpty() }
        if (epId.isBlank()) return
        val ext = ep.optString("container_extension")
            .ifBlank { info?.optString("container_extension").orEmpty() }
            .ifBlank { "mp4" }
        // Falls back to position: with episode_num 0 and no info value, index 4 gives episode 5,
        // so epNum is never below 1.
        val epNum = ep.optInt("episode_num").takeIf { it > 0 }
            ?: info?.optInt("episode_num")?.takeIf { it > 0 }
            ?: index + 1
        // Nome do episódio: `title`, depois `name`, depois `info.name`.
        var name = ep.optString("title").takeIf { it.isNotBlank() } ?: ""
        if (name.isBlank()) {
            name = ep.optString("name").takeIf { it.isNotBlank() } ?: ""
        }
        if (name.isBlank()) {
            name = info?.optString("name").orEmpty()
        }
        // Because epNum is at least 1, a found name is always prefixed, for example "E5 - Title".
        if (name.isBlank()) {
            name = "Episódio $epNum"
        } else if (epNum > 0) {
            name = "E$epNum - $name"
        }
        val thumb = info?.optString("movie_image")?.takeIf { it.isNotBlank() }
            ?: info?.optString("cover_big")?.takeIf { it.isNotBlank() }
            ?: ""
        // 3725 seconds gives 1 hour and 125 % 60... that is, (3725 % 3600) / 60 = 2 minutes, shown
        // as "1h02min"; 2700 seconds gives "45min"; zero or missing leaves the text empty.
        val durSecs = info?.optInt("duration_secs") ?: 0
        val durFmt = if (durSecs > 0) {
            val hours = durSecs / 3600
            val minutes = (durSecs % 3600) / 60
            if (hours > 0) "${hours}h${minutes.toString().padStart(2, '0')}min" else "${minutes}min"
        } else ""

        // Temporada do próprio episódio: campos externos e, na falta, os de `ep.info`.
        val rawSeason = ep.optString("season").ifBlank { ep.optString("season_num") }
            .ifBlank { ep.optString("season_number") }
            .ifBlank { info?.optString("season").orEmpty() }
            .ifBlank { info?.optString("season_num").orEmpty() }
        // Reads the season from an SxxExx tag in the final name, so "E3 - NCIS S09E03" yields "9".
        val fromTitle = SEASON_IN_TITLE.find(name)?.groupValues?.get(1)
        // The episode's own season wins unless it and seasonKey are both "1". In that case, a
        // title tag decides, so S09E03 lands in season 9. A blank own season also lets the title
        // tag beat seasonKey. Otherwise the own season or seasonKey is used. Own "1" under key "3"
        // stays "1".
        val seasonForKey = when {
            rawSeason.isNotBlank() && (
                rawSeason != "1" || seasonKey != "1"
                ) -> rawSeason
            !fromTitle.isNullOrBlank() -> fromTitle
            else -> rawSeason.ifBlank { seasonKey }
        }
        // "01" e "1" (strip de zeros) na mesma chave.
        val normalizedSeasonKey = seasonForKey.trimStart('0').ifEmpty { if (seasonForKey.isEmpty()) "1" else "0" }

        // The list for a season is created on its first episode.
        val list = out.getOrPut(normalizedSeasonKey) { mutableListOf() }
        list.add(
            XtreamEpisodeDetailed(
                id = epId,
                name = name,
                url = "${session.server}/series/${session.username}/${session.password}/$epId.$ext",
                thumb = thumb,
                episodeNum = epNum,
                duration = durFmt,
            )
        )
    }

    /**
     * A null array gives an empty list; entries without category_id are dropped, while an empty
     * name is kept.
     */
    private fun parseCategories(arr: JSONArray?): List<XtreamCategory> {
        if (arr == null) return emptyList()
        val out = mutableListOf<XtreamCategory>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            val id = item.optString("category_id").takeIf { it.isNotBlank() } ?: continue
            out.add(XtreamCategory(id = id, name = item.optString("category_name")))
        }
        return out
    }

    /**
     * Accepts a bare array or an object wrapping one under "data"; any other body gives null.
     * getRaw runs outside the try, so network and HTTP errors reach the caller.
     */
    private fun getJsonArray(session: XtreamSession, action: String, vararg extra: Pair<String, String>): JSONArray? {
        val body = getRaw(session, action, *extra) ?: return null
        return try {
            JSONArray(body)
        } catch (_: Exception) {
            runCatching { JSONObject(body).getJSONArray("data") }.getOrNull()
        }
    }

    /**
     * A body that is not a JSON object gives null; network and HTTP errors from getRaw reach the
     * caller.
     */
    private fun getJsonObject(session: XtreamSession, action: String, vararg extra: Pair<String, String>): JSONObject? {
        val body = getRaw(session, action, *extra) ?: return null
        return try {
            JSONObject(body)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Credentials and extra values are URI-encoded, while the action and extra keys are appended
     * as given.
     */
    private fun getRaw(session: XtreamSession, action: String, vararg extra: Pair<String, String>): String? {
        val url = buildString {
            append(session.server)
            append("/player_api.php?username=").append(Uri.encode(session.username))
            append("&password=").append(Uri.encode(session.password))
            append("&action=").append(action)
            for ((key, value) in extra) {
                append('&').append(key).append('=').append(Uri.encode(value))
            }
        }
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", USER_AGENT)
            .header("Accept", "application/json, text/plain, */*")
            .build()
        // execute blocks until the reply arrives, and use closes the response after the body is
        // read. A non-2xx status throws an IOException such as "HTTP 403", and a missing body
        // returns null.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return response.body?.string()
        }
    }
}
