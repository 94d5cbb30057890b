/*
 * Builds a TmdbFullMeta for one movie or TV id from a single combined TMDB details request, and
 * memoises it in searchCache under keys like "movie:550" or "tv:42". A failed request stores the
 * NEGATIVE_META sentinel under the same key, so later calls return null from the cache instead of
 * requesting again. The raw details are then trimmed into display fields: studios, rating,
 * guidance labels, cast, trailer, similar titles, reviews and a normalised status.
 */
package app.sync2

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun TmdbRepository.loadFullMeta(mediaId: Int, isTv: Boolean): TmdbFullMeta? {
    // A blank key returns null before the cache is read, and nothing is cached.
    if (apiKey().isBlank()) return null
    val key = "${if (isTv) "tv" else "movie"}:$mediaId"
    // The sentinel is matched by identity, so only the shared NEGATIVE_META object means a cached
    // failure.
    searchCache.get(key)?.let { cached -> return if (cached === NEGATIVE_META) null else cached }

    // runCatching also catches CancellationException; onFailure rethrows it so coroutine
    // cancellation still propagates and is not cached as a failed lookup.
    val details = runCatching {
        if (isTv) {
            // 7 TMDB sections -> 1 HTTP round-trip.
            tmdbApi.getShowFullDetails(
                mediaId, apiKey(),
                "credits,videos,recommendations,similar,reviews,keywords,content_ratings"
            )
        } else {
            // 8 TMDB sections -> 1 HTTP round-trip.
            tmdbApi.getMovieFullDetails(
                mediaId, apiKey(),
                "credits,videos,recommendations,similar,reviews,keywords," +
                "release_dates,content_ratings"
            )
        }
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    // Any exception other than cancellation caches the sentinel, so this key is not requested
    // again while the entry remains.
    if (details == null) {
        searchCache.put(key, NEGATIVE_META)
        return null
    }

    // Production companies and networks

    val studios = (details.productionCompanies + details.networks)
        .distinctBy { it.id } // Essential if merging both lists
        .mapNotNull { company ->
            val name = company.name?.trim().orEmpty()
            // Names that are blank after trimming are dropped before take(6), so up to six named
            // studios remain after the merged list is de-duplicated by id.
            if (name.isEmpty()) return@mapNotNull null
            Studio(
                id = company.id,
                name = name,
                logoUrl = company.logoPath?.let { "https://image.tmdb.org/t/p/w500$it" }
            )
        }
        .take(6)

    // Runtime
    val runtime = details.runtime?.takeIf { it > 0 }

    // Maturity Rating - try to find for the user's region, fallback to US
    val region = java.util.Locale.getDefault().country.uppercase()
    val releaseCountries = details.releaseDates?.results.orEmpty()
    val ratingCountries = details.contentRatings?.results.orEmpty()
    // Lookup order is release-date certifications for the locale's region, then US; then content
    // ratings for the region, then US. The first non-blank value wins. For example, region "DE"
    // with no DE release entry but a US one uses the US certification.
    val certification = (releaseCountries.find { it.country == region }
        ?: releaseCountries.find { it.country == "US" })
        ?.dates.orEmpty()
        .mapNotNull { it.certification?.trim() }
        .firstOrNull { it.isNotBlank() }
        ?: (ratingCountries.find { it.country == region }
            ?: ratingCountries.find { it.country == "US" })
            ?.rating?.trim()
            ?.takeIf { it.isNotBlank() }

    // Content Guidance: parse keywords
    val keywordSet = (details.keywords?.keywords.orEmpty() + details.keywords?.results.orEmpty())
        .mapNotNull { it.name?.lowercase()?.trim() }
        .toSet()
    // Each category adds at most one label, in the order written. take(4) keeps the first four
    // matches, so "Frightening scenes" is dropped when four earlier categories already matched.
    val contentGuidance = if (keywordSet.isEmpty()) emptyList() else buildList {
        if (TmdbRepository.hasAnyKeyword(keywordSet, "nudity", "sex scene", "erotic", "sexual", "strip club")) {
            add("Sex or nudity")
        }
        if (TmdbRepository.hasAnyKeyword(keywordSet, "gore", "blood", "dismember", "mutilation")) {
            add("Blood and gore")
        }
        if (TmdbRepository.hasAnyKeyword(keywordSet, "violence", "brutality", "torture", "massacre")) {
            add("Violence")
        }
        if (TmdbRepository.hasAnyKeyword(keywordSet, "drug", "cocaine", "heroin", "addiction", "alcoholism")) {
            add("Drugs or alcohol")
        }
        if (TmdbRepository.hasAnyKeyword(keywordSet, "profanity", "swearing")) {
            add("Strong language")
        }
        if (TmdbRepository.hasAnyKeyword(keywordSet, "suicide", "self-harm")) {
            add("Suicide or self-harm")
        }
        if (TmdbRepository.hasAnyKeyword(keywordSet, "jump scare", "disturbing", "psychological horror")) {
            add("Frightening scenes")
        }
    }.take(4)

    // Cast is sorted by order before take(12), and blank names are dropped afterwards, so fewer
    // than twelve may remain. A missing person id becomes 0. For status, blank maps to null, "in
    // production" maps to ONGOING for TV and UPCOMING for movies, and unknown values pass through
    // uppercased.
    val meta = TmdbFullMeta(
        cast = details.credits?.cast.orEmpty().sortedBy { it.order }.take(12).mapNotNull { member ->
            val memberName = member.name?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            CastMember(
                name = memberName,
                character = member.character?.takeIf { it.isNotBlank() },
                profileUrl = member.profilePath?.let { "https://image.tmdb.org/t/p/w185$it" },
                personId = member.id ?: 0
            )
        },
        director = details.credits?.crew.orEmpty()
            .firstOrNull { it.job.equals("Director", ignoreCase = true) }
            ?.name?.takeIf { it.isNotBlank() },
        trailerKey = details.videos?.results.orEmpty()
            .filter {
                // sortedByDescending on a Boolean puts "Trailer" entries first while the sort
                // keeps the API order otherwise, so a teaser is used only when no YouTube trailer
                // has a key.
                it.site.equals("YouTube", ignoreCase = true) &&
                    !it.key.isNullOrBlank()
            }
            .sortedByDescending { it.type.equals("Trailer", ignoreCase = true) }
            .firstOrNull()?.key,
        similar = (details.recommendations?.results?.takeIf { it.isNotEmpty() }
            ?: details.similar?.results.orEmpty())
            .filter { !it.posterPath.isNullOrBlank() }
            .filter { genreAllowed(it) }
            .take(20)
            .map {
                // Recommendations are used when non-empty, else similar. Poster and genre filters
                // run before take(20).
                SimilarTitle(
                    tmdbId = it.id,
                    title = it.title ?: it.name.orEmpty(),
                    posterUrl = it.posterPath?.let { path -> "https://image.tmdb.org/t/p/w342$path" },
                    isSeries = isTv
                )
            },
        reviews = details.reviews?.results.orEmpty()
            .mapNotNull { review ->
                val id = review.id ?: return@mapNotNull null
                val content = review.content?.trim().orEmpty()
                // Reviews shorter than 120 characters after trimming are skipped before take(8),
                // so up to eight long reviews are kept. date keeps only a four-character year
                // prefix.
                if (content.length < 120) return@mapNotNull null
                Review(
                    id = id,
                    author = review.author?.trim().orEmpty().ifBlank { "Anonymous" },
                    content = content,
                    rating = review.authorDetails?.rating,
                    date = review.createdAt?.take(4)?.takeIf { it.length == 4 },
                    avatarUrl = review.authorDetails?.avatarPath?.let {
                        // An avatar path of the form "/http…" already holds a full address, so
                        // only its leading slash is removed.
                        if (it.startsWith("/http")) it.substring(1)
                        else "https://image.tmdb.org/t/p/w185$it"
                    }
                )
            }
            .take(8),
        studios = studios,
        runtimeMin = runtime,
        maturityRating = certification,
        contentGuidance = contentGuidance,
        status = details.status?.trim()?.lowercase()?.let { status ->
            when (status) {
                "released"                             -> "RELEASED"
                "post production"                      -> "UPCOMING"
                "ended"                                -> "ENDED"
                "canceled", "cancelled"                -> "CANCELED"
                "returning series", "in production"    -> if (isTv) "ONGOING" else "UPCOMING"
                "planned", "rumored", "pilot"          -> "UPCOMING"
                ""                                     -> null
                else                                   -> details.status.uppercase()
            }
        }
    )
    // Success is cached under the same key, so repeat calls skip the request.
    searchCache.put(key, meta)
    return meta
}
