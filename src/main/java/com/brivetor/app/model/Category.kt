/*
 * Defines the three content tabs and sorts a channel into one of them using its group text, its
 * name and its stream type. categoryOf normalizes the group, then runs keyword checks in a fixed
 * priority: series prefixes, movie prefixes, live prefixes, series words or an episode pattern,
 * and finally movie words. Only after all of these does it fall back to streamType and softer
 * keywords, with LIVE as the default. Order settles conflicts, so a group matching both series and
 * movie words goes to whichever check runs first.
 */
package com.brivetor.app.model

import com.brivetor.app.R
import java.text.Normalizer
import java.util.Locale

/**
 * titleRes is the tab label's string resource; key is the text id that fromKey maps back.
 */
enum class Category(val titleRes: Int, val key: String) {
    LIVE(R.string.tab_live, "live"),
    MOVIES(R.string.tab_movies, "movies"),
    SERIES(R.string.tab_series, "series");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Movies" or any unknown key returns LIVE.
         */
        fun fromKey(key: String): Category = when (key) {
            "movies" -> MOVIES
            "series" -> SERIES
            else -> LIVE
        }

        fun categoryOf(channel: Channel): Category {
            // Only the group is normalized; the name is used just for the episode regex.
            val group = normalize(channel.group)

            // Strong matches by category prefix/explicit group intent.
            if (startsWithAny(group, "series", "serie", "seriado", "anime", "novela", "dorama", "temporada", "season", "reality", "sitcom")) {
                return SERIES
            }
            if (startsWithAny(group, "filmes", "filme", "movies", "movie", "cinema", "", "documentar", "especial")) {
                return MOVIES
            }
            if (startsWithAny(group, "canais", "canal", "channels", "channel")) {
                return LIVE
            }

            // If group/name has clear series markers, force series first.
            if (containsAny(group, "serie", "seriado", "anime", "novela", "dorama", "temporada", "season", "episod", "reality", "sitcom") ||
                SERIES_EPISODE_MARKER.containsMatchIn(channel.name)
            ) {
                return SERIES
            }

            // Then force movie when the group points to movie/cinema semantics.
            if (containsAny(group, "filme", "movie", "cinema", "", "lancamento", "lancamento", "estreia", "acao", "terror", "suspense", "comedia", "romance", "aventura")) {
                return MOVIES
            }

            // Fallback by stream type and softer keywords.
            return when (channel.streamType) {
                "series" -> SERIES
                "movie" -> MOVIES
                "live" -> LIVE
                else -> {
                    // Reached for any streamType other than the three known values, including the
                    // default.
                    when {
                        containsAny(group, "filme", "movie", "", "cinema", "lancamento", "lan\u00e7amento") -> MOVIES
                        containsAny(group, "serie", "series", "show", "novela", "anime", "temporada") -> SERIES
                        containsAny(group, "canal", "live", "ao vivo", "", "esporte", "sport", "notic", "jorna", "music", "adult", "xxx", "radio") -> LIVE
                        else -> LIVE
                    }
                }
            }
        }

        // Helper for category side (only has the group string)
        fun categoryOf(group: String): Category {
            // The placeholder Channel keeps the default streamType, so its stream-type check
            // always lands in the keyword branch.
            return categoryOf(Channel(name = "", url = "", group = group))
        }

        private val SERIES_EPISODE_MARKER = Regex("")
        private val MARK_REGEX = Regex("")

        /**
         * Locale.ROOT keeps lowercasing independent of the device locale; NFD splits accented
         * letters into a base letter plus combining marks before MARK_REGEX is applied.
         */
        private fun normalize(value: String): String {
            return Normalizer.normalize(value.lowercase(Locale.ROOT), Normalizer.Form.NFD)
                .replace(MARK_REGEX, "")
        }

        /**
         * This is a plain substring test, so short keys match inside longer words, for example
         * "notic" inside "noticias".
         */
        private fun containsAny(value: String, vararg keys: String): Boolean {
            keys.forEach { key ->
                if (value.contains(key)) return true
            }
            return false
        }

        /**
         * Returns on the first prefix that matches; the order of prefixes has no effect on the
         * result.
         */
        private fun startsWithAny(value: String, vararg prefixes: String): Boolean {
            prefixes.forEach { prefix ->
                if (value.startsWith(prefix)) return true
            }
            return false
        }
    }

}
