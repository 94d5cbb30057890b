/*
 * Builds a TitleDetails for one TMDB movie or TV title and caches each outcome per type and id in
 * source.cache. load returns null when there is no API key, returns a cached result or null for a
 * cached failure, and otherwise makes one full-details request. The response is cut down into
 * capped lists of cast, reviews, similar titles and studios, plus director, trailer key, runtime,
 * content rating, keyword-based warnings and a normalized status. Both a failed request and a
 * built result are stored, so later calls for the same key reuse that outcome while the cache
 * keeps it.
 */
package app.catalog

import androidx.recyclerview.widget.o_2
import com.brivetor.app.data.remote.dto.TmdbResultDto
import com.brivetor.app.data.remote.dto.TmdbVideoDto
import com.brivetor.app.patch.LibraryMatch
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import util.WrappedComparator

class TitleDetailsLoader(
    private val tmdbId: Int,
    private val source: ChannelStore,
    private val isTv: Boolean,
) {
    suspend fun load(): TitleDetails? {
        // A blank key returns null before the cache is read, so nothing is stored for this title.
        if (source.apiKey().isBlank()) {
            return null
        }
        // The type prefix keeps a movie and a TV show with the same id apart, for example
        // "movie:42" and "tv:42".
        val cacheKey = if (isTv) "tv:$tmdbId" else "movie:$tmdbId"
        val cacheMap = source.cache
        val cached = cacheMap.get(cacheKey) as TitleDetails?
        return if (cached != null) {
            // The sentinel marks a title whose lookup already failed.
            if (cached !== source.sentinel) cached else null
        } else {
            // Any exception from the request other than cancellation becomes null, which is then
            // handled as a failed lookup below.
            val full = try {
                val api = source.api
                val key = source.apiKey()
                if (isTv) {
                    api.getTvFullDetails(tmdbId, key, "credits,videos,recommendations,similar,reviews,keywords,content_ratings")
                } else {
                    // Both requests ask for keywords and content ratings, and the movie request
                    // also asks for release dates; these feed the warnings and rating further down.
                    api.getMovieFullDetails(
                        tmdbId,
                        key,
                        "credits,videos,recommendations,similar,reviews,keywords,release_dates,content_ratings",
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }
            if (full == null) {
                // Caching the sentinel means later calls for this key return null without another
                // request.
                source.cache.put(cacheKey, source.sentinel)
                return null
            } else {
                val credits = full.credits
                val castRaw = credits?.cast ?: emptyList()
                val castSorted = castRaw.sortedWith(
                    o_2(22)
                )
                // Only the first 12 after sorting are considered, and blank names are dropped
                // below, so fewer than 12 members may remain.
                val castTop = castSorted.take(12)
                val cast = ArrayList<CastMember>()
                for (castDto in castTop) {
                    val name = castDto.name
                    // A blank character becomes null and a missing id becomes 0.
                    val member = if (name != null && !name.isBlank()) CastMember(
                        name,
                        castDto.character?.takeIf { !it.isBlank() },
                        castDto.profilePath?.let { "https://image.tmdb.org/t/p/w185$it" },
                        castDto.id ?: 0,
                    ) else null
                    if (member != null) {
                        cast.add(member)
                    }
                }
                val crewList = full.credits?.crew ?: emptyList()
                // The first crew entry whose job is Director, in any letter case, gives the name;
                // a blank name is treated as none.
                val director = crewList.firstOrNull { crewDto ->
                    crewDto.job.equals(
                        "Director",
                        ignoreCase = true
                    )
                }?.name
                val directorClean = director?.takeIf { !it.isBlank() }
                val videos = full.videos?.results ?: emptyList()
                val youtubeVideos = ArrayList<TmdbVideoDto>()
                for (video in videos) {
                    // Only YouTube entries that have a non-blank key can become the trailer.
                    if (video.site.equals("YouTube", ignoreCase = true) && !video.key.isNullOrBlank()) {
                        youtubeVideos.add(video)
                    }
                }
                // The trailer is the key of the first video after sorting, or null when no YouTube
                // video qualified.
                val trailer = youtubeVideos.sortedWith(
                    WrappedComparator(15, o_2(21))
                ).firstOrNull()?.key
                var rawSimilar = full.recommendations?.results ?: emptyList()
                // Similar titles are used only when recommendations are missing or empty.
                if (rawSimilar.isEmpty()) {
                    rawSimilar = full.similar?.results ?: emptyList()
                }
                val withPosters = ArrayList<TmdbResultDto>()
                for (result in rawSimilar) {
                    if (!result.posterPath.isNullOrBlank()) {
                        withPosters.add(result)
                    }
                }
                val similar = ArrayList<TmdbResultDto>()
                for (result in withPosters) {
                    // With the setting on, only titles with at least one allowed genre are kept.
                    if (!source.settings.flags.isEnabled() || (result.genreIds?.any { Genres.allowedIds.contains(it) } == true)) {
                        similar.add(result)
                    }
                }
                // At most 20 titles are mapped; the movie title is preferred over the TV name,
                // with an empty string when both are null, and every poster URL is built because
                // posterless results were already removed.
                val similarTitles = similar.take(20).map { result ->
                    SimilarTitle(
                        ((result.title ?: result.name) ?: ""),
                        result.posterPath?.let { "https://image.tmdb.org/t/p/w342$it" },
                        isTv,
                        result.id,
                    )
                }
                val reviewsRaw = full.reviews?.results ?: emptyList()
                val reviews = ArrayList<Review>()
                for (reviewDto in reviewsRaw) {
                    val content = (reviewDto.content ?: "").trim()
                    val id = reviewDto.id
                    // A review counts only if its trimmed content is at least 120 characters and
                    // it has an id, so a 119-character review is dropped.
                    if (content.length >= 120 && id != null) {
                        val author = if ((reviewDto.author ?: "").trim().isBlank()) {
                            "Anonymous"
                        } else {
                            (reviewDto.author ?: "").trim()
                        }
                        val details = reviewDto.authorDetails
                        val rating = details?.rating
                        val created = reviewDto.createdAt
                        val year = created?.take(4)
                        // The first four characters of createdAt are kept as the year; a shorter
                        // value gives null.
                        val dateShort = year?.takeIf { it.length == 4 }
                        val avatarPath = details?.avatarPath
                        val avatarUrl = when {
                            avatarPath == null -> null
                            // A path like "/http…" already holds a full address behind a leading
                            // slash, so only the slash is removed; other paths are joined to the
                            // image base.
                            avatarPath.startsWith("/http") -> avatarPath.drop(1)
                            else -> "https://image.tmdb.org/t/p/w185$avatarPath"
                        }
                        reviews.add(Review(id, author, content, rating, dateShort, avatarUrl))
                    }
                }
                // At most 8 reviews are kept, in response order.
                val topReviews = reviews.take(8)
                val studios = StudioMapper.map(
                    full.productionCompanies,
                    full.networks
                ).take(6)
                // A runtime of zero or less is treated as unknown.
                val runtime = full.runtime?.takeIf { it > 0 }
                val locale = Locale.getDefault()
                var contentRating: String? = null
                val country = locale.country.uppercase(Locale.ROOT)
                val releases = full.releaseDates?.results ?: emptyList()
                // The release entry for the device's country is preferred, with US as the
                // fallback.
                val selectedRelease = releases.firstOrNull { it.country == country } ?: releases.firstOrNull { it.country == "US" }
                if (selectedRelease != null) {
                    val certInfos = selectedRelease.dates ?: emptyList()
                    // The rating is the first non-blank trimmed certification among that release's
                    // dates.
                    val certs = certInfos.mapNotNull { it.certification?.trim() }
                    contentRating = certs.firstOrNull { !it.isBlank() }
                }
                // When release dates give no rating, the content ratings block is tried with the
                // same country-then-US order, and a blank result becomes null.
                if (contentRating == null || contentRating.isBlank()) {
                    val ratings = full.contentRatings?.results ?: emptyList()
                    contentRating = (ratings.firstOrNull { it.country == country }
                        ?: ratings.firstOrNull { it.country == "US" })?.rating
                    contentRating = contentRating?.trim()
                    if (contentRating != null && contentRating.isBlank()) {
                        contentRating = null
                    }
                }
                val kwList = full.keywords?.keywords ?: emptyList()
                val kwResultsList = full.keywords?.results ?: emptyList()
                // Keywords from both lists are merged, lowercased, trimmed and deduplicated into a
                // set.
                val allKws = kwList + kwResultsList
                val kw = allKws.mapNotNull { kwDto ->
                    kwDto.name?.lowercase(Locale.ROOT)?.trim()
                }.toSet()
                // Each category is added at most once, in this fixed order, whenever containsAny
                // reports a match, and the result is capped at 4.
                val contentWarnings = if (kw.isEmpty()) {
                    emptyList<String>()
                } else {
                    val warnings = mutableListOf<String>()
                    if (ChannelStore.containsAny(kw, "nudity", "sex scene", "erotic", "sexual", "strip club")) {
                        warnings.add("Sex or nudity")
                    }
                    if (ChannelStore.containsAny(kw, "gore", "blood", "dismember", "mutilation")) {
                        warnings.add("Blood and gore")
                    }
                    if (ChannelStore.containsAny(kw, "violence", "brutality", "torture", "massacre")) {
                        warnings.add("Violence")
                    }
                    if (ChannelStore.containsAny(kw, "drug", "cocaine", "heroin", "addiction", "alcoholism")) {
                        warnings.add("Drugs or alcohol")
                    }
                    if (ChannelStore.containsAny(kw, "profanity", "swearing")) {
                        warnings.add("Strong language")
                    }
                    if (ChannelStore.containsAny(kw, "suicide", "self-harm")) {
                        warnings.add("Suicide or self-harm")
                    }
                    if (ChannelStore.containsAny(kw, "jump scare", "disturbing", "psychological horror")) {
                        warnings.add("Frightening scenes")
                    }
                    warnings.take(4)
                }
                // The status is trimmed and lowercased before matching; for example "Returning
                // Series" gives ONGOING for TV but UPCOMING for a movie, and an unlisted status is
                // returned as the untrimmed original in upper case.
                val productionStatus = when (full.status?.trim()?.lowercase(Locale.ROOT)) {
                    null, "" -> null
                    "released" -> "RELEASED"
                    "canceled", "cancelled" -> "CANCELED"
                    "planned", "post production", "pilot", "rumored" -> "UPCOMING"
                    "returning series", "in production" -> if (isTv) "ONGOING" else "UPCOMING"
                    "ended" -> "ENDED"
                    else -> full.status?.uppercase(Locale.ROOT)
                }
                // The similar list and cast pass through further filtering and merging with the
                // full response before being stored.
                val filteredSimilar = LibraryMatch.filterSimilar(source, similarTitles, full)
                val mergedCast = CrewSupport.merge(cast, full)
                val details = TitleDetails(
                    mergedCast,
                    directorClean,
                    trailer,
                    filteredSimilar,
                    runtime,
                    topReviews,
                    studios,
                    contentRating,
                    contentWarnings,
                    productionStatus,
                )
                // Storing the built result lets later calls for this key skip the request.
                source.cache.put(cacheKey, details)
                return details
            }
        }
    }
}
