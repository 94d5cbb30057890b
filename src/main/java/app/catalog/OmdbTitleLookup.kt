/*
 * Cleans a raw catalog title down to a search phrase, then queries OMDb by type with a fallback
 * without the year. Both hits and misses are memoized in the repository cache.
 */
package app.catalog

import app.omdb.OmdbResult
import java.util.concurrent.CancellationException

/**
 * Tente de retrouver un OmdbResult pour un titre brut, en :
 *  1. Retirant [TitleRegexes.PREFIX_CODE_PATTERN] et les segments entre crochets ou parenthèses.
 *  2. Retirant les tags codecs / qualité (1080P, BluRay...) et les années.
 *  3. Cherchant avec [year], puis sans année si pas de match.
 *
 * Cache en mémoire keyé par (type + titre normalisé + year), échecs compris.
 */
internal suspend fun OmdbRepository.lookup(
    rawTitle: String,
    isSeries: Boolean,
    year: String? = null,
): OmdbResult? {
    if (apiKey().isBlank()) return null
    if (rawTitle.isBlank()) return null

    // Nettoie le titre pour les queries OMDb.
    var t = rawTitle
    t = TitleRegexes.PREFIX_CODE_PATTERN.replace(t, "")
    // Drops any bracketed group, e.g. "Name (2019) [VF]" becomes "Name  ".
    t = t.replace(Regex("[\\[({][^\\])}]*[\\])}]"), " ")
    t = t.replace(
        Regex(
            "(?i)\\b(4K|2160P|1080P|720P|480P|HDR10?|FHD|UHD|HD|SD|" +
                "WEB[- ]?DL|WEBRIP|BLU[- ]?RAY|BRRIP|DVDRIP|HDRIP|HDTC|CAM|" +
                "MULTI|VOSTFR|VFF?|VO|DUBBED|SUBBED|" +
                "X264|X265|HEVC|AAC|10BIT)\\b",
        ),
        " ",
    )
    // Removes 19xx or 20xx numbers, and with the next two steps "Movie.Name.2019" ends as "Movie
    // Name".
    t = t.replace(Regex("\\b(19|20)\\d{2}\\b"), " ")
    t = t.replace(Regex("[._]+"), " ")
    t = t.replace(Regex("\\s{2,}"), " ").trim(' ', '-', ':', '|', '.')
    if (t.isBlank()) return null

    val type = if (isSeries) "series" else "movie"
    // The key is the type's initial, the lowercased cleaned title and the caller's year, e.g.
    // "s:the office:" for a series with no year.
    val cacheKey = "${type.first()}:${t.lowercase()}:${year.orEmpty()}"
    // A cached miss returns null without a new request.
    cache[cacheKey]?.let { return if (it.hasData()) it else null }

    val resolved = try {
        // 1. Recherche par t + year.
        var search = omdbApi.searchByTitle(
            title = t,
            type = type,
            year = year,
            apiKey = apiKey(),
        )
        // 2. Fallback sans year si pas de match.
        if (!search.isSuccess) {
            search = omdbApi.searchByTitle(
                title = t,
                type = type,
                year = null,
                apiKey = apiKey(),
            )
        }
        if (search.isSuccess) {
            toResult(search)
        } else null
    } catch (ce: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of a miss being cached.
        throw ce
    } catch (_: Exception) {
        null
    }
    // Failures become an all-null result so that the miss is cached too.
    val result = resolved ?: OmdbResult(null, null, null, null)
    cache[cacheKey] = result
    return if (result.hasData()) result else null
}
