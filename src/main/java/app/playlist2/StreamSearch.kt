package app.playlist2

import app.catalog.Channel
import app.catalog.ContentType
import app.playlist.PlaylistRepository
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.first

/** The search reads up to this many rows of each kind. */
private const val SEARCH_LIMIT = 200

/** Live channels of [playlistId] whose name holds [query]; [scoped] marks a search narrowed to that playlist. */
internal suspend fun searchChannels(repository: PlaylistRepository, playlistId: Long, query: String, scoped: Boolean): List<Channel> =
    repository.observePage(playlistId, query, ContentType.LIVE, null, null, SEARCH_LIMIT, 0).first()

/** Movies of [playlistId] whose name holds [query]. */
internal suspend fun searchMovies(repository: PlaylistRepository, playlistId: Long, query: String, scoped: Boolean): List<MovieEntity> =
    repository.vodDao.search(playlistId, query, SEARCH_LIMIT)

/** Series of [playlistId] whose name holds [query]. */
internal suspend fun searchSeries(repository: PlaylistRepository, playlistId: Long, query: String, scoped: Boolean): List<SeriesEntity> =
    repository.database.seriesDao().searchByName(playlistId, query, SEARCH_LIMIT)
