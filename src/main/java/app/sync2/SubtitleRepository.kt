package app.sync2

import app.core.AppPreferences
import app.network2.SubtitleListApi
import java.util.Locale

/**
 * Lists a title's subtitles from the SubDL subtitle add-on ([SubtitleListApi]) with the key saved in
 * the settings; each gets a label such as "English 2 · SubDL".
 */
class SubtitleRepository(
    private val subtitleListApi: SubtitleListApi,
    private val appPreferences: AppPreferences,
) {
    /**
     * Subtitles of a movie, or of one episode when [isSeries] with a [season] and [episode]: at most six
     * per language, numbered in the add-on's order. No key, no IMDb id or a failed request give none.
     */
    suspend fun fetchSubtitles(imdbId: String?, isSeries: Boolean, season: Int?, episode: Int?): List<RemoteSubtitle> {
        val apiKey = appPreferences.getSubdlApiKey() ?: return emptyList()
        if (imdbId.isNullOrBlank()) return emptyList()
        val id = if (isSeries && season != null && episode != null) "$imdbId:$season:$episode" else imdbId
        val items = runCatching { subtitleListApi.getSubtitles(apiKey, if (isSeries) "series" else "movie", id) }
            .getOrNull()?.subtitles.orEmpty()
        val counts = LinkedHashMap<String, Int>()
        return items.mapNotNull { item ->
            val url = item.url?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val language = item.lang ?: ""
            val count = (counts[language] ?: 0) + 1
            if (count > 6) return@mapNotNull null
            counts[language] = count
            val label = LANGUAGE_NAMES[language.lowercase(Locale.ROOT)] ?: language.uppercase(Locale.ROOT)
            RemoteSubtitle(url, language, "$label $count \u00b7 SubDL")
        }
    }

    companion object {
        /** English names of the ISO 639 languages, by their two- and three-letter codes. */
        val LANGUAGE_NAMES: Map<String, String> = buildMap {
            for (code in Locale.getISOLanguages()) {
                val locale = Locale(code)
                val name = locale.getDisplayLanguage(Locale.ENGLISH)
                put(code, name)
                runCatching { locale.isO3Language }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { put(it, name) }
            }
        }
    }
}
