package app.collections

/** List helpers. */
object ListUtils {
    /** [list], or when it is empty what [fallback] gives (none: an empty list). */
    fun <T> ifEmpty(list: List<T>, fallback: () -> List<T>?): List<T> = list.ifEmpty { fallback() ?: emptyList() }
}
