package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import app.catalog.ContentType
import app.collections.CollectionUtils
import app.core.ValueMapper
import app.data.query.MovieQueryTask
import com.brivetor.app.data.local.entity.MovieEntity

class MovieSearchCoroutine(
    private val singlePlaylist: Boolean,
    private val playlistId: Long,
    private val repository: PlaylistSyncManager,
    private val query: String,
    private val limit: Int,
) {
    suspend fun run(): List<Movie> {
        // singlePlaylist skips the ordered lookup. Either way, a one-element list takes the fixed
        // three-argument statement below.
        val ids = if (singlePlaylist) listOf(playlistId)
        else PlaylistSyncManager.getOrderedPlaylistIds(repository, playlistId)
        val movieDao = repository.groupState
        val entities = if (ids.size != 1) {
            val builder = StringUtil.newStringBuilder()
            val count = CollectionUtils.appendPlaceholderList(
                builder,
                "SELECT * FROM movies WHERE playlistId IN (",
                ids,
                builder,
                ") AND name LIKE '%' || ",
            )
            // The search text and row limit take the two slots after the playlist ids, hence count
            // + 2. With three ids, they sit at positions 4 and 5.
            val sql = builder.append("?").append(" || '%' ORDER BY name ASC LIMIT ").append("?").toString()
            val argCount = count + 2
            val statement = RoomSQLiteQuery.acquire(sql, argCount)
            var index = 1
            for (id in ids) {
                index = CollectionUtils.bindNextLong(id, statement, index, index, 1)
            }
            statement.bindString(count + 1, query)
            // The database is asked for twice the limit, so a limit of 20 gives LIMIT 40, while
            // the exclusion filter receives the original limit.
            statement.bindLong(argCount, (limit * 2).toLong())
            val signal = DBUtil.createCancellationSignal()
            // The cancellation signal lets Room abort the running query if the calling coroutine
            // is cancelled.
            CoroutinesRoom.execute(movieDao.db, false, signal, MovieQueryTask(movieDao, statement, 4))
        } else {
            val singleId = ids.first()
            val statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM movies WHERE playlistId = ? AND name LIKE '%' || ? || '%' ORDER BY name ASC LIMIT ?",
                3,
            )
            statement.bindLong(1, singleId)
            // The text sits between % wildcards, making this a substring match. Any % or _ typed
            // in the query also act as LIKE wildcards.
            statement.bindString(2, query)
            statement.bindLong(3, (limit * 2).toLong())
            val signal = DBUtil.createCancellationSignal()
            CoroutinesRoom.execute(movieDao.db, false, signal, MovieQueryTask(movieDao, statement, 0))
        } as Iterable<MovieEntity>
        // Exclusions are matched by movie name, and the original playlistId is passed even when
        // several playlists were searched.
        return PlaylistSyncManager.filterOutExcluded(
            repository,
            playlistId,
            ContentType.MOVIE,
            entities.map { ValueMapper.toDomain(it) },
            limit,
        ) { it.name }
    }
}
