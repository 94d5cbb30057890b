/*
 * Inserts episode rows and reads back the episodes of one series within one playlist, mapping each
 * row of SELECT * into EpisodeEntity. The query is acquired and bound on the calling coroutine and
 * run through CoroutinesRoom.execute outside a transaction. It is released together with the
 * cursor once the list is built.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.EpisodeEntity
import java.util.concurrent.Callable

/** Data access for the episodes table; rows are mapped by hand as Room's generated code does. */
class EpisodeDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfEpisodeEntity = EntityInsertAdapter(database, 15)

    suspend fun insert(episodes: List<EpisodeEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfEpisodeEntity.insert(episodes) }
    }

    /** Episodes of one series, in season and episode order. */
    suspend fun getEpisodes(playlistId: Long, seriesId: String): List<EpisodeEntity> {
        // Both playlistId and seriesId must match, so the same series id in another playlist is
        // not returned.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM episodes WHERE playlistId = ? AND seriesId = ? ORDER BY seasonNumber ASC, episodeNumber ASC", 2)
        query.bindLong(1, playlistId)
        query.bindString(2, seriesId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // SELECT * fixes no column order, so every index is looked up by name once, before
                // the loop.
                val id = getColumnIndexOrThrow(cursor, "id")
                val playlist = getColumnIndexOrThrow(cursor, "playlistId")
                val series = getColumnIndexOrThrow(cursor, "seriesId")
                val season = getColumnIndexOrThrow(cursor, "seasonNumber")
                val episode = getColumnIndexOrThrow(cursor, "episodeNumber")
                val title = getColumnIndexOrThrow(cursor, "title")
                val streamUrl = getColumnIndexOrThrow(cursor, "streamUrl")
                val plot = getColumnIndexOrThrow(cursor, "plot")
                val thumbnailUrl = getColumnIndexOrThrow(cursor, "thumbnailUrl")
                val durationSecs = getColumnIndexOrThrow(cursor, "durationSecs")
                val rating = getColumnIndexOrThrow(cursor, "rating")
                val airDate = getColumnIndexOrThrow(cursor, "airDate")
                val fetchedAt = getColumnIndexOrThrow(cursor, "fetchedAtMillis")
                // An empty result gives an empty list.
                val list = ArrayList<EpisodeEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    // plot, thumbnailUrl, durationSecs and airDate are checked for NULL and passed
                    // as null. The other columns are read directly.
                    list.add(EpisodeEntity(cursor.getString(id), cursor.getLong(playlist), cursor.getString(series),
                        cursor.getInt(season), cursor.getInt(episode), cursor.getString(title), cursor.getString(streamUrl),
                        if (cursor.isNull(plot)) null else cursor.getString(plot),
                        if (cursor.isNull(thumbnailUrl)) null else cursor.getString(thumbnailUrl),
                        if (cursor.isNull(durationSecs)) null else cursor.getInt(durationSecs),
                        cursor.getFloat(rating), if (cursor.isNull(airDate)) null else cursor.getString(airDate),
                        cursor.getLong(fetchedAt)))
                }
                list
            } finally {
                // Closing the cursor and releasing the query in finally also covers a throw during
                // mapping. A released query must not be run again.
                cursor.close()
                query.release()
            }
        })
    }
}
