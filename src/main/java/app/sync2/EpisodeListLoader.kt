package app.sync2

import kotlin.coroutines.cancellation.CancellationException

/**
 * Episodes lacking a season or number are dropped; runtime minutes become seconds (30 becomes
 * 1800). A failed fetch still caches its empty map (a cancelled one caches nothing and is rethrown),
 * and putIfAbsent keeps whichever result was stored first.
 */
internal class EpisodeListLoader(private val showName: String, private val repository: TvmazeShowResolver) { suspend fun load(): Map<Pair<Int, Int>, TvmazeEpisodeMeta> { if (showName.isBlank()) return emptyMap(); val showId = repository.lookupShowId(showName) ?: return emptyMap(); repository.detailsCache[showId]?.let { return it }; return (try { repository.tvmazeApi.getEpisodes(showId, repository.appPreferences.getTvmazeApiKey() ?: "YOUR_API_KEY".ifBlank { null }).mapNotNull { episode -> val season = episode.season ?: return@mapNotNull null; val number = episode.number ?: return@mapNotNull null; Triple(season, number, TvmazeEpisodeMeta(episode.name?.takeIf { it.isNotBlank() }, episode.image?.original ?: episode.image?.medium, episode.summary?.let(repository::stripHtml)?.takeIf { it.isNotBlank() }, episode.airdate?.takeIf { it.isNotBlank() }, episode.rating?.average?.toFloat(), episode.runtime?.times(60))).let { (season, number, meta) -> (season to number) to meta } }.toMap() } catch (e: CancellationException) { throw e } catch (e: Throwable) { emptyMap<Pair<Int, Int>, TvmazeEpisodeMeta>() }).let { loaded -> repository.detailsCache.putIfAbsent(showId, loaded) ?: loaded } } }
