/*
 * Fetches and parses add-on JSON into catalog keys, streams and subtitles, with add-on rows read
 * from and written to the DAO. Construction starts a collector on the app scope that keeps a
 * volatile list of enabled add-ons, so readers see an empty list until the first emission. Stream
 * and subtitle fetches block the calling thread, while the suspend entry points move to the IO
 * dispatcher. Episode lookups fan out over enabled series add-ons in order. The companion ranks
 * streams against a title by shared keywords.
 */
package app.sync2

import app.data.query.AddonDao
import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.Locale

class AddonClient(
    val addonStore: AddonDao,
    okHttpClient: OkHttpClient,
    appScope: CoroutineScope,
) {
    /**
     * Built from the given client, so it keeps that client's settings and shares its connection
     * pool and dispatcher.
     */
    internal val httpClient = okHttpClient.newBuilder().build()

    init {
        appScope.launch { addonStore.observeEnabled().collect { enabledAddons = it } }
    }

    /**
     * Written only by the collector started in init; volatile so readers on other threads see the
     * latest list.
     */
    @Volatile
    var enabledAddons: List<AddonEntity> = emptyList()

    /** All installed add-ons, in their order, again on every change. */
    @Suppress("UNCHECKED_CAST")
    fun observeAddons() = addonStore.getAllAddons() as kotlinx.coroutines.flow.Flow<List<AddonEntity>>

    /** Installs the add-on that [key] (a manifest address, in any of the forms [AddonInstaller] reads) names. */
    suspend fun addonFor(key: String): Result<AddonEntity> = withContext(Dispatchers.IO) { AddonInstaller(this@AddonClient, key).install() }

    suspend fun setEnabled(id: Long, enabled: Boolean) = addonStore.setEnabled(id, enabled)

    /**
     * A number with an optional dot or comma fraction, then a unit from KB to TB, in any case; the
     * trailing word boundary rejects text such as "GBs".
     */
    private val sizePattern = Regex("(?i)(\\d+(?:[.,]\\d+)?)\\s*(TB|GB|MB|KB)\\b")
    /**
     * A seeds label in one of several spellings, then a colon or whitespace, then one to five
     * digits, in any case.
     */
    private val seedPattern = Regex("(?i)(?:\\uD83D\\uDC64|seeders?|seeds?|\\bS)\\s*[:\\s]\\s*(\\d{1,5})\\b")

    /**
     * Keeps movie and series catalogs that have a non-blank id and no mandatory extras; a missing
     * catalogs array gives an empty list, and malformed entries are skipped.
     */
    fun parseCatalogs(doc: JSONObject): List<AddonCatalogKey> {
        val catalogArray = doc.optJSONArray("catalogs") ?: return emptyList()
        val catalogs = mutableListOf<AddonCatalogKey>()
        for (i in 0 until catalogArray.length()) {
            val catalog = catalogArray.optJSONObject(i) ?: continue
            val type = catalog.optString("type")
            if (type != "movie" && type != "series") continue
            val id = catalog.optString("id")
            if (id.isBlank()) continue

            // Skip catalogs that require extras we don't supply.
            val extraRequired = catalog.optJSONArray("extraRequired")
            if (extraRequired != null && extraRequired.length() > 0) continue
            val extra = catalog.optJSONArray("extra")
            // For example, extra [{name: genre}, {name: search, isRequired: true}] drops the
            // catalog.
            if (extra != null) {
                var mandatory = false
                for (j in 0 until extra.length()) {
                    if (extra.optJSONObject(j)?.optBoolean("isRequired") == true) {
                        mandatory = true
                        break
                    }
                }
                if (mandatory) continue
            }

            catalogs.add(
                AddonCatalogKey(
                    name = catalog.optString("name").takeIf { !it.isBlank() } ?: id,
                    type = type,
                    id = id,
                ),
            )
        }
        return catalogs
    }

    /** Enabled addons that serve series; blank types mean any type. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun seriesAddons(): List<AddonEntity> = (addonStore.getEnabledAddons() as List<AddonEntity>)
        .filter { addon -> addon.types.isBlank() || addon.types.split(",").any { it == "series" } }

    /**
     * Counts enabled add-ons only, because it goes through seriesAddons.
     */
    suspend fun installedSeriesAddonCount(): Int = seriesAddons().size

    /** Streams of one episode ("imdbId:season:episode") from every series addon, in addon order; a failing addon is skipped. */
    suspend fun episodeStreams(imdbId: String, season: Int, episode: Int): List<AddonStream> = withContext(Dispatchers.IO) {
        // ensureActive stops between add-ons once the caller is cancelled; any exception from one
        // add-on becomes an empty list for that add-on.
        seriesAddons().flatMap { addon ->
            ensureActive()
            runCatching { fetchStreams(addon, "series", "$imdbId:$season:$episode") }.getOrDefault(emptyList())
        }
    }

    /**
     * Blocks on the calling thread. A non-2xx status, or a body that is not JSON or has no streams
     * array, gives an empty list; entries without a url are skipped.
     */
    fun fetchStreams(
        addon: AddonEntity,
        type: String,
        stremioId: String,
    ): List<AddonStream> {
        val url = "${addon.baseUrl}/stream/$type/$stremioId.json"
        val request = Request.Builder().url(url)
            .build()
        val body = httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            response.body?.string() ?: ""
        }
        val streamArray = runCatching { JSONObject(body).optJSONArray("streams") }.getOrNull() ?: return emptyList()
        val streams = mutableListOf<AddonStream>()
        for (i in 0 until streamArray.length()) {
            val stream = streamArray.optJSONObject(i) ?: continue
            val streamUrl = stream.optString("url").takeUnless { it.isBlank() } ?: continue
            // Prefers name, else the first line of title; with neither it is "", because lines()
            // of "" yields one empty line.
            val detail =
                stream.optString("name").takeUnless { it.isBlank() }
                    ?: stream.optString("title").lines().firstOrNull() ?: ""
            // Trims each title line and drops the blank ones; " A \n\n B " becomes A and B on two
            // lines, and nothing left gives null.
            val richDescription = stream.optString("title").takeUnless { it.isBlank() }
                ?.lines()?.map { it.trim() }?.filter { !it.isBlank() }
                ?.joinToString(System.lineSeparator())?.takeUnless { it.isBlank() }
            val hints = stream.optJSONObject("behaviorHints")
            // A positive videoSize wins; otherwise the first size found in title, name and
            // description, joined by spaces, is parsed.
            val sizeBytes = hints?.optLong("videoSize", 0L)?.takeIf { it > 0L }
                ?: extractSizeBytes(
                    listOf(
                        stream.optString("title"),
                        stream.optString("name"),
                        stream.optString("description"),
                    ).filter { !it.isBlank() }.joinToString(" "),
                )
            val seedCount = extractSeedCount(
                listOf(
                    stream.optString("title"),
                    stream.optString("description"),
                ).filter { !it.isBlank() }.joinToString(" "),
            )
            // Headers the add-on asks to be sent with playback requests, with blank values
            // dropped; if the objects are absent, the result is an empty map.
            val hintsHeaders = hints?.optJSONObject("proxyHeaders")
                ?.optJSONObject("request")
                ?.let { requestHeaders ->
                    requestHeaders.keys().asSequence()
                        .associateWith { requestHeaders.optString(it) }
                        .filterValues { !it.isBlank() }
                } ?: emptyMap()
            streams.add(
                AddonStream(
                    addonName = addon.name,
                    label = detail,
                    detail = richDescription,
                    sizeBytes = sizeBytes,
                    seeds = seedCount,
                    url = streamUrl,
                    headers = hintsHeaders,
                ),
            )
        }
        return streams
    }

    // Parses a size such as "1.4 GB" into bytes, using binary (1024) multiples.
    private fun extractSizeBytes(text: String): Long? {
        val match = sizePattern.find(text) ?: return null
        val value = match.groupValues[1].replace(',', '.').toDoubleOrNull() ?: return null
        val unit = 1024.0
        val scaled = when (match.groupValues[2].uppercase(Locale.ROOT)) {
            "TB" -> value * unit * unit * unit
            "GB" -> value * unit * unit
            "MB" -> value * unit
            else -> value
        }
        // The last multiply turns the KB-based value into bytes: "1,5 MB" gives 1.5·1024 = 1536,
        // then 1572864; a zero result becomes null.
        return (scaled * unit).toLong().takeIf { it > 0L }
    }

    /**
     * Only the first match counts; for example "Seeders: 42" gives 42.
     */
    private fun extractSeedCount(text: String): Int? =
        seedPattern.find(text)?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it >= 0 }

    /**
     * Blocks and fails like fetchStreams; entries without a url are skipped, and a missing lang
     * becomes "und".
     */
    fun fetchSubtitles(
        addon: AddonEntity,
        type: String,
        stremioId: String,
    ): List<RemoteSubtitle> {
        val url = "${addon.baseUrl}/subtitles/$type/$stremioId.json"
        val request = Request.Builder().url(url)
            .build()
        val body = httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            response.body?.string() ?: ""
        }
        val subtitleArray = runCatching { JSONObject(body).optJSONArray("subtitles") }.getOrNull() ?: return emptyList()
        val subtitles = mutableListOf<RemoteSubtitle>()
        for (i in 0 until subtitleArray.length()) {
            val sub = subtitleArray.optJSONObject(i) ?: continue
            val subUrl = sub.optString("url").takeUnless { it.isBlank() } ?: continue
            val lang = sub.optString("lang").takeUnless { it.isBlank() } ?: "und"
            subtitles.add(
                RemoteSubtitle(
                    url = subUrl,
                    languageCode = lang,
                    label = "${displayLanguage(lang)} · ${addon.name}",
                ),
            )
        }
        return subtitles
    }

    /**
     * Reads the code as a language tag with underscores turned into hyphens. If that gives a blank
     * name or just echoes the input, it tries the code as a bare language, then falls back to the
     * raw code. Any exception also returns the raw code.
     */
    private fun displayLanguage(lang: String): String = try {
        val tag = lang.replace('_', '-')
        Locale.forLanguageTag(tag).getDisplayLanguage(Locale.getDefault())
            .takeIf { !it.isBlank() && !it.equals(lang, ignoreCase = true) }
            ?: Locale(lang).getDisplayLanguage(Locale.getDefault()).takeIf { !it.isBlank() }
            ?: lang
    } catch (_: Throwable) {
        lang
    }

    /**
     * Network errors and unparsable or empty bodies come back as a failed Result instead of being
     * thrown.
     */
    suspend fun fetchCatalog(path: String): Result<JSONObject> = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder().url(path).build()
            httpClient.newCall(request).execute().use { response ->
                JSONObject(response.body?.string() ?: "")
            }
        }
    }

    /**
     * Sends the same request as fetchCatalog, but failures are thrown to the caller.
     */
    suspend fun searchCatalog(
        path: String,
        isSearch: Boolean,
        skipParam: Int?,
        skip: Int?,
    ): JSONObject = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(path).build()
        httpClient.newCall(request).execute().use { response ->
            JSONObject(response.body?.string() ?: "")
        }
    }


    internal companion object {
        private val NON_ALNUM = Regex("[^a-z0-9]+")

        /**
         * Gives null for no streams, and the first stream when the title has no keywords.
         * Otherwise a stream scores one point for each keyword of its detail (or of its label when
         * detail is null) that also appears in the title. Strict comparison keeps the earliest of
         * tied streams, and the starting score of -1 makes the first stream win when none match.
         */
        fun pickBestStream(
            title: String?,
            streams: List<AddonStream>,
        ): AddonStream? {
            if (streams.isEmpty()) return null
            val wanted = keywords(title)
            if (wanted.isEmpty()) return streams.first()
            var best: AddonStream? = null
            var bestScore = -1
            for (stream in streams) {
                val words = keywords(stream.detail ?: stream.label)
                var score = 0
                for (word in words) if (word in wanted) score++
                if (score > bestScore) {
                    bestScore = score
                    best = stream
                }
            }
            return best
        }

        /**
         * Splits lowercase text on runs of non-alphanumerics and keeps words longer than two
         * characters that are not all digits; "The.Matrix.1999.1080p" gives the, matrix and 1080p.
         */
        fun keywords(text: String?): Set<String> {
            return (text ?: "").lowercase().split(NON_ALNUM)
                .filter { it.length > 2 && it.any { c -> !c.isDigit() } }
                .toSet()
        }
    }
}
