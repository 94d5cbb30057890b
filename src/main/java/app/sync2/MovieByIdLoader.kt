/*
 * Loads one movie by id after resolving the ordered playlist ids for playlistId. With exactly one
 * resolved playlist it runs a direct query. Otherwise it queries every resolved playlist at once
 * and lets findMatchingItem pick among the returned rows.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import app.catalog.Movie
import app.data.query.MovieQueryTask
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.MovieEntity

/**
 * Fetch a single movie by id across the playlist ids resolved for [playlistId]; a single
 * resolved playlist is queried directly.
 */
class MovieByIdLoader(private val repository: PlaylistSyncManager, private val playlistId: Long, private val movieId: String) {
    suspend operator fun invoke(): Movie? {
        val gs = PlaylistSyncManager

        val playlistIds = gs.getOrderedPlaylistIds(repository, playlistId)
        val dao = repository.movieDao
        // Any count other than one, including zero, takes the IN-list path.
        if (playlistIds.size != 1) {
            val builder = StringUtil.newStringBuilder()
            builder.append("SELECT * FROM movies WHERE playlistId IN (")
            val count = playlistIds.size
            StringUtil.appendPlaceholders(builder, count)
            builder.append(") AND id = ")
            val sql = builder.append("?").toString()
            // Playlist ids fill placeholders 1..count, and the movie id takes the last slot; e.g.
            // 3 playlists give 4 arguments, with movieId at index 4.
            val argCount = count + 1
            val query = RoomSQLiteQuery.acquire(sql, argCount)
            var index = 1
            for (id in playlistIds) {
                query.bindLong(index, id)
                index++
            }
            query.bindString(argCount, movieId)
            val signal = DBUtil.createCancellationSignal()
            val entities = CoroutinesRoom.execute(
                dao.__db as IptvDatabase_Impl,
                false,
                signal,
                MovieQueryTask(dao, query, 3)
            ) as List<MovieEntity>
            // Rows from several playlists may share this id, so findMatchingItem receives the
            // ordered ids and each row's id to choose one.
            return gs.findMatchingItem(repository, playlistIds, entities) { it.id }?.toMovie()
        }

        // LIMIT 1 returns at most one entity, and a missing row yields null.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND id = ? LIMIT 1", 2)
        query.bindLong(1, playlistIds[0])
        query.bindString(2, movieId)
        val signal = DBUtil.createCancellationSignal()
        val entity = CoroutinesRoom.execute(
            dao.__db as IptvDatabase_Impl,
            false,
            signal,
            MovieQueryTask(dao, query, 7)
        ) as MovieEntity?
        return entity?.toMovie()
    }
}
