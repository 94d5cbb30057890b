package app.sync2

/**
 * Shared adult / NSFW title detection. Tokenizes the title (lowercase, split on every
 * char that is not a letter, a digit or +) and matches against curated multi-locale keywords.
 * Each token is also compared in its form without the + part.
 */
object AdultContentFilter {
    val adultKeywords = listOf(
        // English / universal
        "adult", "adults", "xxx", "xxxx", "porn", "porno", "pornhub", "hardcore",
        "sex", "sexy", "erotic", "erotica", "nude", "hentai",
        "18", "18+", "+18", "21+", "+21", "x", "xrated",
        // Romance languages
        "adulte", "adultes", "adulti", "adulto", "adultos",
        "erotique", "erotico", "sesso", "sexo",
        // German / Dutch / Nordic / Finnish / Polish / Turkish / Greek
        "erwachsene", "erotik", "volwassenen",
        "voksen", "vuxen", "aikuiset", "dorosli", "dorosłych", "adulti18",
        "yetiskin", "yetişkin", "ενηλικων", "ενηλίκων",
        // Cyrillic / Arabic scripts
        "взрослых", "взрослые", "эротика",
        "للكبار", "الكبار", "كبار",
        "اباحي", "إباحي", "اباحية", "إباحية",
        "جنس", "جنسي",
        // Pornographic studio / brand names (token match)
        "brazzers", "playboy", "hustler", "dorcel", "vixen",
        "penthouse", "redtube", "xhamster",
    )
    /**
     * Keeps + inside tokens, so "Movies 18+ HD" splits into "movies", "18+" and "hd".
     */
    val separatorPattern = "[^\\p{L}\\p{N}+]+".toRegex()

    fun isAdult(title: String?): Boolean {
        if (title == null || title.isBlank()) return false
        // All keywords are lowercase, so the title is lowercased before it is compared.
        val titleLower = title.lowercase()
        val tokens = titleLower.split(separatorPattern).filter { it.isNotBlank() }
        if (tokens.isEmpty()) return false
        // The title matches when any single token hits any keyword. Keywords are never matched
        // across two tokens.
        return tokens.any { token ->
            val tokenBase = token.substringBefore('+')
            adultKeywords.any { keyword ->
                // Keywords with chars above U+0400 are matched as substrings of the token
                val isScript = keyword.any { it.code > 0x0400 }
                // Only the Cyrillic and Arabic keywords pass this test. The Greek, Polish and
                // Turkish ones sit below U+0400 and must equal a whole token. "18+" matches
                // directly and also through its base "18"; the base of "+18" is empty.
                if (isScript) token.contains(keyword) else token == keyword || tokenBase == keyword
            }
        }
    }
}
