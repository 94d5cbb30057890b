package app.collections

/** List helpers. */
object ListUtils {
    /** [list], or when it is empty what [fallback] gives (none: an empty list). */
    fun <T> ifEmpty(list: List<T>, fallback: () -> List<T>?): List<T> = list.ifEmpty { fallback() ?: emptyList() }

    /** The names a guide channel may be matched by: its id without a country ending ("NewsOne.de"), then its display names. */
    fun candidatesFor(xmltvId: String, aliases: List<String>): List<String> =
        (listOf(if (app.guide.AppUtils.xmltvIdToCountryCode(xmltvId) != null) xmltvId.substringBeforeLast('.') else xmltvId) + aliases).distinct()
}
