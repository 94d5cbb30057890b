package app.sync2

import android.text.Html
import app.core.AppPreferences
import app.network2.TvmazeApi
import java.util.concurrent.ConcurrentHashMap

/** Finds a show on TVmaze by its name and reads its episodes ([EpisodeListLoader]), kept per show while the app runs. */
class TvmazeShowResolver(internal val tvmazeApi: TvmazeApi, internal val appPreferences: AppPreferences) {
    /** Episodes by (season, number), per TVmaze show id. */
    internal val detailsCache = ConcurrentHashMap<Int, Map<Pair<Int, Int>, TvmazeEpisodeMeta>>()

    /** The id of the best match for the name, or null when nothing matches or the search fails. */
    internal suspend fun lookupShowId(showName: String): Int? = runCatching {
        tvmazeApi.searchShows(showName.trim(), appPreferences.getTvmazeApiKey()).firstNotNullOfOrNull { it.show?.id }
    }.getOrNull()

    /** TVmaze summaries are HTML: the text alone, trimmed. */
    internal fun stripHtml(html: String): String = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim()

    suspend fun episodes(showName: String): Map<Pair<Int, Int>, TvmazeEpisodeMeta> = EpisodeListLoader(showName, this).load()
}
