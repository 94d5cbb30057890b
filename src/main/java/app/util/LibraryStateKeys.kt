package app.util

import app.sync2.TmdbRepository

/** The keys a show's title is matched and searched by, the same for playlist names, TMDB names and progress rows. */
object LibraryStateKeys {
    private val providerPrefix = Regex("^(\\|[A-Z0-9]{2,4}\\|\\s*|[A-Z]{2,3}\\s*[-|]\\s+)")

    /** The matching key: "EN - Breaking Bad (2008)" and "breaking.bad" both give "breakingbad". */
    fun label(name: String): String = TmdbRepository.normalizeTitle(name)

    /** The title as a search service takes it, without provider prefix, year or dots: "EN - Dark.2017" gives "Dark". */
    fun searchName(name: String): String =
        TmdbRepository.splitTitleAndYear(name.trim().replace(providerPrefix, "")).first.replace(Regex("[._]+"), " ").trim()
}
