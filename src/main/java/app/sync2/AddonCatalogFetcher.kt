package app.sync2

import android.util.Log
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetches one page of an addon's catalog. Pages after the first append a
 * "skip=<n>" segment to the catalog URL:
 *
 *     <baseUrl>/catalog/<type>/<id>.json               ← first page
 *     <baseUrl>/catalog/<type>/<id>/skip=<n>.json      ← later pages
 *
 * Only entries whose `id` starts with "tt" are kept; anything after a ':'
 * in the id is dropped.
 */
internal class AddonCatalogFetcher(
    private val client: AddonClient,
) {

    suspend operator fun invoke(addon: AddonCatalog, skip: Int): AddonCatalogPage {
        val url = buildString {
            append(addon.baseUrl)
            append("/catalog/")
            append(addon.type)
            append("/")
            append(addon.catalogId)
            // A skip of zero or less gives the first-page URL, while skip=100 gives
            // ".../<id>/skip=100.json".
            if (skip > 0) { append("/skip="); append(skip) }
            append(".json")
        }
        // Non-success responses and thrown errors both yield an empty body.
        val body = runCatching {
            client.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string().orEmpty() else ""
            }
        }.getOrElse { e ->
            // An empty body parses to no metas, so the page comes back empty.
            Log.w("AddonSources", "catalog fetch failed: ${e.javaClass.simpleName}")
            ""
        }
        // Invalid JSON or a missing "metas" array returns a raw count of 0, unlike a page whose
        // entries were all filtered out.
        val metas = runCatching { JSONObject(body).optJSONArray("metas") }.getOrNull()
            ?: return AddonCatalogPage(emptyList<AddonTitle>(), 0)
        val titles = (0 until metas.length()).mapNotNull { index ->
            val meta = metas.optJSONObject(index) ?: return@mapNotNull null
            val id = meta.optString("id").takeIf { it.startsWith("tt") } ?: return@mapNotNull null
            // "tt0123:1:2" becomes "tt0123".
            val imdb = id.substringBefore(':')
            val name = meta.optString("name").takeIf { it.isNotBlank() } ?: return@mapNotNull null
            AddonTitle(
                imdbId = imdb,
                title = name,
                posterUrl = meta.optString("poster").takeIf { it.isNotBlank() },
                year = meta.optString("releaseInfo").takeIf { it.isNotBlank() }?.take(4),
                isSeries = meta.optString("type") == "series" || addon.type == "series",
            )
        }
        // The raw size counts every returned entry, before the "tt" filter.
        return AddonCatalogPage(titles, metas.length())
    }

}
