package app.sync2

import com.brivetor.app.data.local.entity.AddonEntity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONObject

/**
 * Install a Stremio addon into the local [AddonEntity] store.
 *
 * Accepts any of these user-pasted forms:
 *
 * - Direct manifest URL:    `https://x.com/addon/manifest.json`
 * - Sans trailing path:      `https://x.com/addon` (we append `/manifest.json`)
 * - QR / share-deep scheme:  `stremio://x.com/addon` (rewritten to https)
 * - Bare domain:             `x.com`
 *
 * Strategy: normalise to a canonical `manifestUrl`, GET it, parse JSON,
 * verify it declares streams, subtitles or parseable catalogs, and persist it.
 */
class AddonInstaller(
    private val repository: AddonClient,
    private val rawInput: String,
) {

    /**
     * Failures come back as AddonInstallException results rather than thrown. A row with the same
     * manifest URL is returned without any network call.
     */
    suspend fun install(): Result<AddonEntity> {
        val dao = repository.addonStore
        val canonical = canonicalizeInput(rawInput)
            ?: return Result.failure(AddonInstallException(AddonInstallError.NOT_A_URL))

        // Already installed? Return the stored row.
        dao.findByManifestUrl(canonical)?.let { existing ->
            return Result.success(existing)
        }

        // Any exception or non-2xx status maps to UNREACHABLE. A missing body becomes an empty
        // string, which then fails as NOT_AN_ADDON.
        val fetched = runCatching {
            repository.httpClient.newCall(Request.Builder().url(canonical).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    error("HTTP ${response.code}")
                }
                response.body?.string() ?: ""
            }
        }.getOrElse {
            return Result.failure(AddonInstallException(AddonInstallError.UNREACHABLE))
        }

        val manifest = runCatching { JSONObject(fetched) }.getOrNull()
            ?: return Result.failure(AddonInstallException(AddonInstallError.NOT_AN_ADDON))

        // Collect the declared resource names; the manifest is refused
        // below if none of them is usable.
        val declared = buildList {
            val resources = manifest.optJSONArray("resources")
            if (resources != null) {
                for (i in 0 until resources.length()) {
                    val entry = resources.opt(i)
                    // Entries may be plain strings or objects with a name. Blank names and other
                    // types are skipped.
                    val name = when {
                        entry is String -> entry
                        entry is JSONObject -> entry.optString("name").takeIf(String::isNotBlank)
                        else -> null
                    }
                    if (name != null) add(name)
                }
            }
        }
        val declaresStreams = "stream" in declared
        // Accept a manifest with no streams/subtitles as long as it carries
        // parseable catalogs, and refuse only the truly empty case.
        val declaresSubtitles = "subtitles" in declared
        val hasParseableCatalogs = "catalog" in declared &&
            repository.parseCatalogs(manifest).isNotEmpty()
        if (!declaresStreams && !declaresSubtitles && !hasParseableCatalogs) {
            return Result.failure(AddonInstallException(AddonInstallError.NO_STREAMS))
        }

        val types = buildList {
            val typesArray = manifest.optJSONArray("types")
            if (typesArray != null) {
                for (i in 0 until typesArray.length()) {
                    // Blank entries are dropped.
                    typesArray.optString(i)?.takeIf(String::isNotBlank)?.let(::add)
                }
            }
        }
        val catalogs = repository.parseCatalogs(manifest)
        val installed = dao.getAllAddonsSync() as List<*>

        val entity = AddonEntity(
            manifestUrl = canonical,
            baseUrl = canonical.removeSuffix("/manifest.json").trimEnd('/'),
            addonId = manifest.optString("id").ifBlank { canonical },
            name = manifest.optString("name").ifBlank {
                // Falls back to the host, for example `x.com`, then to the whole URL.
                canonical.toHttpUrlOrNull()?.host ?: canonical
            },
            description = manifest.optString("description").takeIf(String::isNotBlank),
            version = manifest.optString("version").takeIf(String::isNotBlank),
            types = types.joinToString(","),
            resources = declared.joinToString(","),
            catalogs = catalogs.joinToString("\n") { "${it.type}\u0001${it.id}\u0001${it.name}" },
            position = installed.size,
        )
        val savedId = dao.upsert(entity)
        return Result.success(entity.copy(id = savedId))
    }

    /** Normalises user input to a manifest URL, or null if it isn't a valid URL. */
    private fun canonicalizeInput(raw: String): String? {
        var url = raw.trim()
        if (url.isBlank()) return null
        if (url.startsWith("stremio://", ignoreCase = true)) {
            url = "https://" + url.removePrefix("stremio://").removePrefix("STREMIO://")
        }
        if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) {
            // Bare input such as `x.com` gets https, never http.
            url = "https://$url"
        }
        var manifestUrl = url.substringBefore('#', url).trimEnd('/')
        if (!manifestUrl.endsWith("/manifest.json")) {
            manifestUrl += "/manifest.json"
        }
        // Null when OkHttp cannot parse the result as an HTTP URL.
        return manifestUrl.takeIf { it.toHttpUrlOrNull() != null }
    }
}
