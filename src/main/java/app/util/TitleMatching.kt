package app.util

/** Whether an episode's title only repeats its show's name. */
object TitleMatching {
    private val episodeMarker = Regex("(?i)\\bS\\d{1,2}\\s*E\\d{1,3}\\b")

    /** "Dark S01 E02" and "Dark - S01E02" are the same title as the show "Dark"; "Secrets" is not. */
    fun isSameTitle(title: String, showName: String): Boolean {
        val key = LibraryStateKeys.label(title.replace(episodeMarker, ""))
        return key.isNotEmpty() && key == LibraryStateKeys.label(showName)
    }
}
