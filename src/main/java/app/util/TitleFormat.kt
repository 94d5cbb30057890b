package app.util

import app.sync2.TmdbRepository

/** The key that titles are compared by: lowercase letters and digits without the year, so "Heat (1995)" and "heat" match. */
object TitleFormat {
    fun normalize(title: String): String =
        TmdbRepository.splitTitleAndYear(title).first.lowercase().filter { it.isLetterOrDigit() }
}
