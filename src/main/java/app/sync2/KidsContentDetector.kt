package app.sync2

/**
 * Detection of kid-friendly content from item or category names.
 *
 * Matching is done by keyword/token match in the name, e.g.
 * `premium kids: cartoon ...`. TMDB genre ids and age ratings are kept here
 * as additional signals.
 */
object KidsContentDetector {

	/**
	 * Matched against the word tokens of the name. Keywords made only of
	 * characters up to U+0400 must equal a whole token; keywords containing
	 * characters above U+0400 match as a substring of a token.
	 */
	private val kidsKeywords = listOf(
		// English
		"kids", "kid", "children", "child", "cartoon", "cartoons",
		"junior", "family",
		// French
		"enfant", "enfants", "jeunesse", "dessins", "animes",
		// Spanish / Portuguese
		"infantil", "ninos", "niños", "crianca", "criancas", "criança", "crianças", "dibujos",
		// German / Dutch / Nordic / Italian
		"kinder", "kind", "kinderen", "barn", "born", "børn", "lapset", "bambini", "ragazzi",
		// Arabic
		"اطفال", "أطفال", "الاطفال", "الأطفال", "كرتون", "طفل",
		// Turkish
		"cocuk", "çocuk",
		// Polish / Romanian / Russian
		"dzieci", "copii", "детск", "детские", "дети",
		// Greek
		"παιδικα", "παιδικά",
		// Persian — کودک "child"
		"کودک",
		// Brand names
		"nick", "disney",
	)
	/**
	 * Splits on runs of anything that is neither a letter nor a digit.
	 */
	private val nonWordRegex = Regex("[^\\p{L}\\p{N}]+")

	/** TMDB genre ids that mark kids content. */
	val kidsGenreIds: Set<Int> = setOf(16, 10751, 10762)
	val kidsAgeRatings: Set<String> = setOf(
		"G", "PG",
		"TV-Y", "TV-Y7", "TV-G", "TV-PG",
		"U", "0", "6", "7",
		"ALL",
	)

	/**
	 * Returns true when the name/category text contains a kid-flavored token.
	 */
	fun isKidsContent(value: String?): Boolean {
		if (value.isNullOrBlank()) return false
		// Lowercasing before splitting lets "KIDS" match, and "kids:" becomes the token "kids".
		val tokens = value.lowercase()
			.split(nonWordRegex)
			.filter { it.isNotBlank() }
		if (tokens.isEmpty()) return false
		// Example: "premium kids: cartoon" gives premium, kids and cartoon, and "kids" equals a
		// keyword. "kidnap" matches nothing because Latin keywords need a whole token. Greek
		// letters lie below U+0400, so Greek keywords also need an exact token, while Cyrillic,
		// Arabic and Persian ones match inside longer tokens.
		return tokens.any { token ->
			kidsKeywords.any { keyword ->
				if (keyword.any { it.code > 0x0400 }) token.contains(keyword)
				else token == keyword
			}
		}
	}
}
