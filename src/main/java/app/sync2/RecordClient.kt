package app.sync2

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.BackendConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** The site's player key and visitor id, read from its start page. */
data class ApiConfig(val apiKey: String, val visitorData: String?)

/** A trailer's playable address: one file, a video file with its audio file, or an HLS playlist. */
data class TrailerStream(val videoUrl: String, val audioUrl: String?, val isHls: Boolean, val videoId: String)

/**
 * Finds a playable stream of a trailer video on the video site (`youtube.url`, else the site itself): it asks the
 * site's player endpoint as each of [clients] and [TrailerPicker] chooses among the formats offered. A title's
 * trailer video is named by its TMDB details ([tmdb]).
 */
class RecordClient(
    private val okHttpClient: OkHttpClient,
    private val moshi: Moshi,
    internal val tmdb: TmdbRepository,
) {
    /** The player clients asked in turn. */
    val clients: List<String> = listOf("ANDROID", "IOS", "WEB")

    private fun baseUrl() = BackendConfig.serviceUrl("youtube", "https://www.youtube.com/").trimEnd('/')

    private fun call(request: Request): String = okHttpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) error("HTTP ${response.code}")
        response.body!!.string()
    }

    suspend fun fetchConfig(): ApiConfig = withContext(Dispatchers.IO) {
        val page = call(Request.Builder().url(baseUrl() + "/").build())
        val key = Regex("\"INNERTUBE_API_KEY\"\\s*:\\s*\"([^\"]+)\"").find(page)?.groupValues?.get(1) ?: error("no player key")
        ApiConfig(key, Regex("\"VISITOR_DATA\"\\s*:\\s*\"([^\"]+)\"").find(page)?.groupValues?.get(1))
    }

    /** The player answer for [videoId] as [clientName]: playability status and streaming data. */
    suspend fun fetchPlayer(videoId: String, clientName: String, config: ApiConfig): Map<*, *> = withContext(Dispatchers.IO) {
        val client = JSONObject().put("clientName", clientName).put("clientVersion", "2.0").put("hl", "en")
        config.visitorData?.let { client.put("visitorData", it) }
        val body = JSONObject().put("videoId", videoId).put("context", JSONObject().put("client", client))
        val request = Request.Builder().url(baseUrl() + "/youtubei/v1/player?key=" + config.apiKey)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        val adapter = moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
        adapter.fromJson(call(request)) ?: emptyMap<String, Any?>()
    }

    /** MP4 audio plays beside MP4 video everywhere, so it ranks above the other audio formats. */
    fun audioRank(format: Map<*, *>): Int = if (mimeType(format).startsWith("audio/mp4")) 1 else 0

    /** The trailer of the video [trailerKey], or null. */
    suspend fun fetchStream(trailerKey: String): TrailerStream? = TrailerPicker(trailerKey, this).pick()

    suspend fun fetchTrailer(videoId: String): TrailerStream? = fetchStream(videoId)

    companion object {
        /** Asks the site for the same video at most once a minute. */
        val requestGate = RequestGate(60_000L)

        fun mimeType(format: Map<*, *>): String = (format["mimeType"] as? String).orEmpty()

        /** The site throttles a stream address that does not carry `ratebypass=yes`. */
        fun isRationed(url: String): Boolean = !url.contains("ratebypass=yes")
    }

    class RequestGate(private val intervalMillis: Long) {
        private val lastAllowed = ConcurrentHashMap<String, Long>()

        fun allow(key: String): Boolean {
            val now = System.currentTimeMillis()
            val last = lastAllowed[key]
            if (last != null && now - last < intervalMillis) return false
            lastAllowed[key] = now
            return true
        }
    }
}
