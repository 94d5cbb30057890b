/*
 * Looks up ratings for a title: the raw name loses its prefix, bracketed parts, quality tags,
 * years and separators, then is searched on OMDb, and every outcome is cached under the normalized
 * key.
 */
package app.sync2

import app.catalog.TitleRatings
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

/** OMDb metadata: normalize title -> search -> parse. */
suspend fun OmdbRatingsRepository.omdbMetadataFetch(
    rawTitle: String,
    isSeries: Boolean,
    year: String?
): TitleRatings? {
    if (apiKey.isBlank()) return null
    if (rawTitle.isBlank()) return null

    val title = rawTitle.replace(TitlePatterns.titlePrefixPattern, "")
        .replace(Pattern.compile("[\\[({][^\\])}]*[\\])}]").toRegex(), " ")
        .replace(Pattern.compile("(?i)\\b(4K|2160P|1080P|720P|480P|HDR10?|FHD|UHD|HD|SD|WEB[- ]?DL|WEBRIP|BLU[- ]?RAY|BRRIP|DVDRIP|HDRIP|HDTC|CAM|MULTI|VOSTFR|VFF?|VO|DUBBED|SUBBED|X264|X265|HEVC|AAC|10BIT)\\b").toRegex(), " ")
        .replace(Pattern.compile("\\b(19|20)\\d{2}\\b").toRegex(), " ")
        .replace(Pattern.compile("[._]+").toRegex(), " ")
        .replace(Pattern.compile("\\s{2,}").toRegex(), " ")
        .trim(' ', '-', ':', '|', '.')

    if (title.isBlank()) return null

    val cacheKey = (if (isSeries) "s:" else "m:") + title.lowercase() + ":" + (year ?: "")
    // A cached result with no rating returns null without calling the API again.
    cache[cacheKey]?.let { return if (it.hasAnyRating()) it else null }

    val type = if (isSeries) "series" else "movie"
    var ratings: TitleRatings? = null
    try {
        var response = omdbApi.searchByTitle(title, type, year, apiKey)
        // A failed search with the year is retried once without it.
        if (!response.isSuccess) {
            response = omdbApi.searchByTitle(title, type, null, apiKey)
        }
        if (response.isSuccess) {
            ratings = parseRatings(response)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        ratings = null
    }
    // A miss or error is stored as all-null ratings, so later calls for the key skip the network.
    val result = ratings ?: TitleRatings(null, null, null, null)
    cache[cacheKey] = result
    return if (result.hasAnyRating()) result else null
}
