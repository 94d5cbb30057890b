/*
 * Talks to a set-top-box style portal by sending form-encoded POSTs to portal.php and turns its
 * replies into category, page, season, link, channel and programme models. Each high-level call
 * goes through requestJson, which takes a token from getToken, sends the query with sendRequest,
 * unwraps the "js" field and retries once after a fresh handshake when that field is missing or
 * empty. Tokens are cached per base URL in one concurrent map shared by every call, and a token
 * has to exist before an authorised request is sent. parseChannel and parseProgram read single
 * objects from a streaming JsonReader.
 */
package app.network2

import android.util.JsonReader
import android.util.JsonToken
import app.catalog.StalkerPlaylist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

class StalkerApi(internal val okHttpClient: OkHttpClient) {

    internal val tokens = ConcurrentHashMap<String, String>()

    /**
     * The profile request is required and a failure there returns null, while a failed account
     * request only leaves endDate null; optString turns a JSON null into the text "null", which is
     * why that text is rejected too.
     */
    suspend fun getAccountStatus(playlist: StalkerPlaylist): StalkerAccountStatus? {
        val profile = requestJson(playlist, "type=stb&action=get_profile") as? JSONObject ?: return null
        val account = requestJson(playlist, "type=account_info&action=get_main_info") as? JSONObject
        val blocked = profile.optInt("blocked", 0) == 1
        val endDate = account?.optString("end_date").takeIf { !it.isNullOrBlank() && it != "null" }
        return StalkerAccountStatus(blocked, endDate)
    }

    /**
     * Returns the "js" value as a JSONObject, JSONArray or primitive, and returns null when no
     * token can be got or the transport fails.
     */
    suspend fun requestJson(playlist: StalkerPlaylist, query: String): Any? {
        val token = getToken(playlist) ?: return null
        val raw = sendRequest(playlist, query, token) ?: return null
        val js = runCatching { JSONObject(raw).opt("js") }.getOrNull()

        // An empty object, JSON null, a missing field or unparsable text all lead to the retry,
        // while an empty array is accepted as a valid answer.
        if (js != null && js != JSONObject.NULL && (js !is JSONObject || js.length() != 0)) return js

        // Missing or empty payload: drop the cached token and retry once after a fresh handshake
        tokens.remove(baseUrl(playlist))
        // The retry result is returned without the emptiness check, so it can still be
        // JSONObject.NULL or an empty object.
        val newToken = getToken(playlist) ?: return null
        val retryRaw = sendRequest(playlist, query, newToken) ?: return null

        return runCatching { JSONObject(retryRaw).opt("js") }.getOrNull()
    }

    suspend fun getGenres(playlist: StalkerPlaylist): List<StalkerCategory> {
        // The category getters differ only in their query; a non-array reply becomes null, and
        // toCategories maps that to an empty list.
        val response = requestJson(playlist, "type=itv&action=get_genres") as? JSONArray
        return response.toCategories()
    }

    suspend fun getVodCategories(playlist: StalkerPlaylist): List<StalkerCategory> {
        val response = requestJson(playlist, "type=vod&action=get_categories") as? JSONArray
        return response.toCategories()
    }

    suspend fun getSeriesCategories(playlist: StalkerPlaylist): List<StalkerCategory> {
        val response = requestJson(playlist, "type=series&action=get_categories") as? JSONArray
        return response.toCategories()
    }

    suspend fun getItemsPage(playlist: StalkerPlaylist, mediaType: String, categoryId: String, pageNumber: Int): PageResult {
        val encodedCategory = URLEncoder.encode(categoryId, "UTF-8")
        // Only the category is URL-encoded; mediaType is placed in the query as given.
        val query = "type=$mediaType&action=get_ordered_list&category=$encodedCategory&sortby=added&p=$pageNumber"
        
        // A non-object reply or a missing "data" array both give an empty page with total 0.
        val response = requestJson(playlist, query) as? JSONObject ?: return PageResult(emptyList(), 0)
        val data = response.optJSONArray("data") ?: return PageResult(emptyList(), 0)

        val items = buildList(data.length()) {
            for (i in 0 until data.length()) {
                // Entries that are not objects are skipped, so items can be shorter than data.
                val entry = data.optJSONObject(i) ?: continue
                add(StalkerVodItem(
                    id = entry.optString("id"),
                    name = entry.optString("name"),
                    logo = entry.optString("screenshot_uri").takeIf { it.isNotBlank() && it != "null" },
                    description = entry.optString("description").takeIf { it.isNotBlank() && it != "null" },
                    year = entry.optString("year").takeIf { it.isNotBlank() && it != "null" },
                    rating = entry.optString("rating_imdb").toFloatOrNull() ?: 0f,
                    command = entry.optString("cmd"),
                    type = mediaType
                ))
            }
        }

        // optString reads a numeric total as text, so 120 becomes "120" and then 120; without it
        // the total falls back to this page's item count.
        val total = response.optString("total_items").toIntOrNull() ?: items.size
        return PageResult(items, total)
    }

    suspend fun getSeries(playlist: StalkerPlaylist, seriesId: String): List<StalkerSeason> {
        val encodedId = URLEncoder.encode(seriesId, "UTF-8")
        // Only page 1 is requested, so seasons beyond the first page are not returned.
        val query = "type=series&action=get_ordered_list&movie_id=$encodedId&season_id=0&episode_id=0&category=*&sortby=added&p=1"
        
        val response = requestJson(playlist, query) as? JSONObject ?: return emptyList()
        val data = response.optJSONArray("data") ?: return emptyList()

        return buildList(data.length()) {
            for (i in 0 until data.length()) {
                val entry = data.optJSONObject(i) ?: continue
                // Entries without a "series" array are not treated as seasons and are skipped.
                val episodeArray = entry.optJSONArray("series") ?: continue
                // Takes the text after the first colon of the id, so "77:3" gives 3; an id without
                // a colon yields "", which does not parse, so the position i + 1 is used.
                val num = entry.optString("id").substringAfter(':', "").toIntOrNull() ?: (i + 1)

                add(StalkerSeason(
                    id = entry.optString("id"),
                    number = num,
                    name = entry.optString("name"),
                    command = entry.optString("cmd"),
                    description = entry.optString("description").takeIf { it.isNotBlank() && it != "null" },
                    episodeIds = List(episodeArray.length()) { episodeArray.optInt(it) }.filter { it > 0 }
                ))
            }
        }
    }

    suspend fun createLink(playlist: StalkerPlaylist, command: String, type: String, episode: Int?): String? {
        val encodedCmd = URLEncoder.encode(command, "UTF-8")
        // The series parameter is added only when an episode number is given, which is how episode
        // links differ from season or movie links.
        val seriesParam = episode?.let { "&series=$it" } ?: ""
        val query = "type=$type&action=create_link&cmd=$encodedCmd$seriesParam&forced_storage=&disable_ad=0"
        
        val response = requestJson(playlist, query) as? JSONObject
        return response?.optString("cmd")
            ?.takeIf { it.isNotBlank() }
            ?.removePrefix("ffmpeg ")
            ?.trim()
            ?.filter { !it.isWhitespace() && !it.isISOControl() }
            ?.takeIf { it.startsWith("http", ignoreCase = true) }
    }

    /**
     * The blocking call runs on the IO dispatcher; a non-2xx status or any thrown exception gives
     * null, and use closes the response after the body is read.
     */
    suspend fun sendRequest(playlist: StalkerPlaylist, query: String, token: String?): String? =
        withContext(Dispatchers.IO) {
            val endpoint = "${baseUrl(playlist)}/portal.php"

            val builder = Request.Builder()
                .url(endpoint)
                .post(query.toRequestBody("application/x-www-form-urlencoded".toMediaType()))
            // A null or blank token means no Authorization header, which is what the handshake
            // needs.
            buildHeaders(builder, playlist, token)

            runCatching {
                okHttpClient.newCall(builder.build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.string() else null
                }
            }.getOrNull()
        }

    suspend fun getToken(playlist: StalkerPlaylist): String? {
        // A cached token is returned without checking; only requestJson evicts it when a reply
        // comes back empty.
        tokens[baseUrl(playlist)]?.let { return it }

        val raw = sendRequest(playlist, "type=stb&action=handshake&token=", null) ?: return null
        val newToken = runCatching {
            // getJSONObject throws when "js" is absent, and runCatching turns that into null, the
            // same as a blank token.
            JSONObject(raw).getJSONObject("js")
                .optString("token")
                .takeIf { it.isNotBlank() }
        }.getOrNull() ?: return null

        // The token is cached before the profile call, whose reply and failure are both ignored.
        tokens[baseUrl(playlist)] = newToken
        sendRequest(playlist, "type=stb&action=get_profile", newToken)
        return newToken
    }

    fun baseUrl(playlist: StalkerPlaylist): String = playlist.portalUrl.trimEnd('/')

    fun JSONArray?.toCategories(): List<StalkerCategory> {
        // A null receiver gives an empty list.
        return buildList(this?.length() ?: 0) {
            this@toCategories?.let { arr ->
                for (i in 0 until arr.length()) {
                    val entry = arr.optJSONObject(i) ?: continue
                    val id = entry.optString("id")
                    // The title is preferred and name is the fallback when the title is blank.
                    val name = entry.optString("title").takeIf { it.isNotBlank() } ?: entry.optString("name")

                    // Entries with a blank id, the id "*" or no usable name are dropped.
                    if (id.isNotBlank() && id != "*" && name.isNotBlank()) {
                        add(StalkerCategory(id, name))
                    }
                }
            }
        }
    }

    /**
     * header replaces any earlier value with the same name, so calling this twice leaves one set
     * of headers.
     */
    fun buildHeaders(builder: Request.Builder, playlist: StalkerPlaylist, token: String?) {
        builder.header("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3")
        builder.header("Referer", "${baseUrl(playlist)}/")
        builder.header("Accept", "*/*")
        builder.header("X-User-Agent", "Model: MAG250; Link: WiFi")
        // The MAC is URL-encoded, so its colons are sent as %3A; language and timezone are fixed.
        builder.header("Cookie", "mac=${URLEncoder.encode(playlist.macAddress, "UTF-8")}; stb_lang=en; timezone=${URLEncoder.encode("Europe/London", "UTF-8")}")
        token?.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", "Bearer $it") }
    }

    /**
     * The reader must be at the start of an object, and the whole object is consumed even when
     * null is returned, so a caller looping over an array stays aligned.
     */
    fun parseChannel(reader: JsonReader, index: Int): StalkerChannel? {
        var id = ""
        var name = ""
        var number: String? = null
        var logo: String? = null
        var command = ""
        var genreId: String? = null
        var archive = false
        var archiveDays = 0
        var tmpLink = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not listed below are skipped with skipValue, which keeps the reader in step.
            when (reader.nextName()) {
                "id" -> id = readValueAsString(reader) ?: ""
                "name" -> name = readValueAsString(reader) ?: ""
                "number" -> number = readValueAsString(reader)
                "logo" -> logo = readValueAsString(reader)
                "cmd" -> command = readValueAsString(reader) ?: ""
                "tv_genre_id" -> genreId = readValueAsString(reader)
                "tv_archive_duration" -> archiveDays = readValueAsString(reader)?.toIntOrNull() ?: 0
                "use_http_tmp_link", "enable_tmp_link" -> tmpLink = (readValueAsString(reader) == "1") || tmpLink
                "enable_tv_archive" -> archive = (readValueAsString(reader)?.toIntOrNull() ?: 0) == 1
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // A blank id rejects the channel only after the object has been fully read.
        if (id.isBlank()) return null

        // A missing or non-numeric number falls back to the position, so index 0 becomes channel
        // 1.
        val channelNumber = number?.toIntOrNull() ?: (index + 1)
        val icon = logo?.takeIf { it.isNotBlank() && it != "null" }

        // Without a temporary link the command can be used directly when it is a remote http URL
        val cleanCommand = if (!tmpLink) {
            command.removePrefix("ffmpeg ").trim().takeIf { 
                it.startsWith("http", true) && 
                !it.contains("localhost") && 
                !it.contains("127.0.0.1") 
            } ?: command
        } else command

        return StalkerChannel(
            id = id,
            name = name,
            number = channelNumber,
            logo = icon,
            category = genreId?.takeIf { it.isNotBlank() },
            command = cleanCommand,
            hasCatchup = archive,
            catchupDays = archiveDays
        )
    }

    /**
     * Returns null when there is no usable start, the duration is out of range or the title is
     * blank.
     */
    fun parseProgram(reader: JsonReader, channelId: String): StalkerProgramme? {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var realId: String? = null
        var start = 0L
        var finish = 0L

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> id = reader.nextString()
                "name" -> name = reader.nextString()
                "descr" -> description = runCatching { reader.nextString() }.getOrElse { reader.skipValue(); null }
                "real_id" -> realId = reader.nextString()
                "start_timestamp" -> start = reader.nextLong()
                "stop_timestamp" -> finish = reader.nextLong()
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // Uses the text after the first underscore of real_id when it exceeds 1000000000, for
        // example "5_1200000000" gives 1200000000; otherwise start_timestamp must be positive.
        val realStart = realId?.substringAfter('_', "")?.toLongOrNull()?.takeIf { it > 1000000000L }
        val startTime = realStart ?: start.takeIf { it > 0 } ?: return null
        
        // The duration is measured from start_timestamp, not from the real_id start, and must be 1
        // to 86400 seconds; start 1000 and stop 4600 give 3600.
        val duration = (finish - start).takeIf { it in 1..86400L } ?: return null

        return StalkerProgramme(
            id = id ?: "${channelId}_$startTime",
            channelId = channelId,
            title = name?.takeIf { it.isNotBlank() } ?: return null,
            description = description?.takeIf { it.isNotBlank() && it != "null" },
            startMillis = startTime * 1000,
            endMillis = (startTime + duration) * 1000
        )
    }

    companion object {
        /**
         * Numbers come back as their text and booleans as "1" or "0", which lets the flag checks
         * in parseChannel accept both; nulls, arrays and objects are consumed and give null.
         */
        fun readValueAsString(reader: JsonReader): String? = when (reader.peek()) {
            JsonToken.STRING, JsonToken.NUMBER -> reader.nextString()
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) "1" else "0"
            JsonToken.NULL -> reader.nextNull().let { null }
            else -> reader.skipValue().let { null }
        }
    }
}
