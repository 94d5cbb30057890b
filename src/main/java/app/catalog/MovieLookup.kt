/*
 * Finds one movie by id among the playlists that playlistIdsFor returns for the given playlist,
 * mapped to the model or null when absent. With exactly one id it runs a single-row query against
 * playlistId. With any other count it builds an IN query over all ids and lets pickByPlaylistOrder
 * choose among the matching rows.
 */
package app.catalog

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import com.brivetor.app.data.local.entity.MovieEntity
import dao.MovieQueryCallable
import mapper.EntityMappers
import model.Movie

internal class MovieLookup(
    private val cachedRepository: ChannelRepository,
    private val playlistId: Long,
    private val movieId: String
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun find(): Movie? {
        val playlistIds = cachedRepository.playlistIdsFor(playlistId)
        val dao = cachedRepository.movieDao
        // Any count other than one, including zero, takes this branch.
        if (playlistIds.size != 1) {
            val builder = StringUtil.newStringBuilder()
            builder.append("SELECT * FROM movies WHERE playlistId IN (")
            val count = playlistIds.size
            StringUtil.appendPlaceholders(builder, count)
            builder.append(") AND id = ")
            val sql = builder.append("?").toString()
            // Three playlist ids bind to indexes 1 to 3, and movieId goes last at index 4.
            val argCount = count + 1
            val query = RoomSQLiteQuery.acquire(sql, argCount)
            var index = 1
            for (id in playlistIds) {
                query.bindLong(index, id)
                index++
            }
            query.bindString(argCount, movieId)
            val signal = DBUtil.createCancellationSignal()
            val movies = CoroutinesRoom.execute(dao.db, false, signal, MovieQueryCallable(dao, query, 3)) as List<MovieEntity>
            // Several playlists may hold the movie; keep the one from the preferred playlist
            val movie = cachedRepository.pickByPlaylistOrder(playlistIds, movies) { it.playlistId }
            return movie?.let(EntityMappers::toMovie)
        }
        // In this single-id case the bound value is playlistId itself, not the entry from
        // playlistIds.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND id = ? LIMIT 1", 2)
        query.bindLong(1, playlistId)
        query.bindString(2, movieId)
        val signal = DBUtil.createCancellationSignal()
        val movie = CoroutinesRoom.execute(dao.db, false, signal, MovieQueryCallable(dao, query, 7)) as MovieEntity?
        return movie?.let(EntityMappers::toMovie)
    }

}
