package y2

import java.util.Locale

suspend fun TmdbRepository.fetchTitles(mediaId: Int, isSeries: Boolean): List<String> {
    if (apiKey().isBlank()) return emptyList()
    // Cached per mediaId, empty results included, so failed lookups are not retried. A series is
    // kept under the negated id, so a movie with the same TMDB id does not share its entry.
    val key = if (isSeries) -mediaId else mediaId
    val cached = recommendationsCache[key]
    if (cached != null) {
        return cached
    }

    // Candidate languages: full locale tag, bare language, then English
    val locale = Locale.getDefault()
    // For example, de_DE gives de-DE, de, en, and an en_US default gives en-US, en.
    val languages = listOfNotNull(
        if (locale.country.isNotBlank()) "${locale.language}-${locale.country}" else null,
        locale.language.takeIf { it.isNotBlank() },
        "en"
    ).distinct()

    val titles = languages.mapNotNull { language ->
        val details = runCatching {
            if (isSeries) {
                tmdbApi.getShowDetailsLocalized(
                    id = mediaId,
                    apiKey = apiKey(),
                    language = language
                )
            } else {
                tmdbApi.getMovieDetailsLocalized(
                    id = mediaId,
                    apiKey = apiKey(),
                    language = language
                )
            }
        }.getOrNull() ?: return@mapNotNull null

        val title = (details.title ?: details.name)?.takeIf { it.isNotBlank() }
        val orig = (details.originalTitle ?: details.originalName)?.takeIf { it.isNotBlank() }
        listOfNotNull(title, orig)
    }
    // Titles from every language in first-seen order, with duplicates removed.
    val result = titles.flatten().distinct()
    recommendationsCache[key] = result
    return result
}
