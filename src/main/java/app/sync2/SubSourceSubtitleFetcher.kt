package app.sync2

import android.util.Log
import com.brivetor.app.data.remote.dto.SubSourceSubtitleDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.File

/**
 * Finds + downloads subtitles from SubSource for one network stream.
 * Call [fetch] from a coroutine (it fans out network work and awaits it).
 *
 * "Decide the right subtitle":
 *  - search by IMDB id (own API key from Settings; falls back to a bundled
 *    key when none is saved),
 *  - for a series with a known season, prefer that season's movie entry,
 *  - take the best matches per requested language and resolve them in parallel.
 */
class SubSourceSubtitleFetcher constructor(
    private val imdbId: String,
    private val languages: ArrayList<String>,
    private val repository: TrackRepository,
    private val matchBySeason: Boolean,
    private val season: Int?,
    private val episode: Int?,
) {
    suspend fun CoroutineScope.fetch(): List<SubtitleInfo> {
        // Only IMDB ids can be looked up on SubSource.
        if (!imdbId.startsWith("tt")) return emptyList()
        if (languages.isEmpty()) return emptyList()
        // Own key from Settings (optional); fall back to the bundled key.
        val apiKey =
            repository.appPreferences.getSubsourceApiKey()
                ?: "YOUR_SUBSOURCE_API_KEY"

        // 1) Search SubSource by IMDB id.
        val searchCall =
            runCatching { repository.subSourceApi.searchMovies(apiKey, imdbId, "imdb") }
                .onFailure { Log.w("SubSource", "search failed for $imdbId", it) }
        val movies =
            searchCall
                .getOrNull()
                ?.data
                ?.filter { it.movieId != null }
                ?: return emptyList()

        // 2) Pick the movie entry: prefer the selected season for series.
        val movie =
            if (matchBySeason && season != null) {
                // Falls back to the first entry when no entry has the selected season.
                movies.firstOrNull { it.season == season } ?: movies.firstOrNull()
            } else {
                movies.firstOrNull()
            }
        val movieId =
            movie?.movieId ?: return emptyList()

        // 3) List that movie's subtitles in one request.
        val subtitles =
            runCatching { repository.subSourceApi.listSubtitles(apiKey, movieId) }
                .onFailure { Log.w("SubSource", "subtitles failed for movieId=$movieId", it) }
                .getOrNull()
                ?.data
                .orEmpty()

        android.util.Log.i(
            "SubSource",
            "movieId=$movieId subs=${subtitles.size} langs=${subtitles.mapNotNull { it.language }.distinct()} want=$languages",
        )
        if (subtitles.isEmpty()) return emptyList()

        // 4) Best 2 per requested language.
        val wanted = ArrayList<Pair<SubSourceSubtitleDto, String>>()
        for (lang in languages) {
            // Languages without an entry in languageIds are skipped.
            val id = TrackRepository.languageIds.get(lang.uppercase()) ?: continue
            // Sorted by rating, then downloads, with missing values counted as 0.
            subtitles.asSequence()
                .filter { sub -> id.any { code -> code.equals(sub.language, ignoreCase = true) } }
                .sortedWith(compareByDescending<SubSourceSubtitleDto> { it.rating?.good ?: 0 }.thenByDescending { it.downloads ?: 0 })
                .take(2)
                .forEach { wanted += Pair(it, lang.uppercase()) }
        }
        android.util.Log.i("SubSource", "matched ${wanted.size} subtitle(s) to fetch")
        if (wanted.isEmpty()) return emptyList()

        // 5) Cache eviction (oldest first) once the dir passes 40 files.
        runCatching {
            val dir = File(repository.context.cacheDir, "subtitles").apply { mkdirs() }
            // Files are sorted newest first, so drop(40) keeps the 40 most recent and deletes the
            // rest; any I/O error here is swallowed so fetching still goes ahead.
            dir.listFiles()?.sortedByDescending { it.lastModified() }?.drop(40)?.forEach { it.delete() }
        }

        // 6) Fetch up to 6 entries in parallel.
        val ranks = LinkedHashMap<String, Int>()
        // The cap of 6 applies after matches are gathered in language order, so with 4 languages
        // of 2 matches each, only the first 3 languages are fetched.
        val jobs =
            wanted.take(6).map { (sub, lang) ->
                val rank = (ranks[lang] ?: 0) + 1
                // The rank is counted per language on the calling coroutine before each async
                // starts, so the first match of a language gets 1 and the second gets 2.
                ranks[lang] = rank
                async(Dispatchers.IO) {
                    repository.resolveSubtitle(sub, apiKey, matchBySeason, season, episode, lang, rank)
                }
            }
        // Results keep the order of the matches, and entries that resolve to null are dropped.
        return jobs.mapNotNull { it.await() }
    }
}
