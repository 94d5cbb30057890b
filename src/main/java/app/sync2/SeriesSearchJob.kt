/*
 * Searches series by name substring within one playlist or an ordered set of playlists and returns
 * catalogue items. run picks the playlist ids, builds a Room query with bound arguments, a fixed
 * statement for one id or an IN list for several, and fetches matching rows ordered by name. It
 * then maps them to catalogue items and passes them with the limit to the repository's exclusion
 * filter.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import app.catalog.ContentType
import app.common.ComposeUtils
import com.brivetor.app.data.local.entity.SeriesEntity
import app.data.query.IptvQueryCallable

class SeriesSearchJob(
    private val singlePlaylist: Boolean,
    playlistId: Long,
    private val repository: ChannelRepository,
    private val query: String,
    private val limit: Int,
) {
    private val playlistId = playlistId

    suspend fun run(): Any? {
        val playlistIds = if (singlePlaylist) {
            listOf(playlistId)
        } else {
            repository.getOrderedPlaylistIds(playlistId)
        }
        val dao = repository.database

        // A single id uses the fixed three-argument statement, whether it comes from
        // singlePlaylist or a one-element ordered list.
        val entities = if (playlistIds.size == 1) {
            val playlistId = playlistIds.first()
            val sql = "SELECT * FROM series WHERE playlistId = ? AND name LIKE '%' || ? || '%' ORDER BY name ASC LIMIT ?"
            val statement = RoomSQLiteQuery.acquire(sql, 3)
            statement.bindLong(1, playlistId)
            statement.bindString(2, query)
            // Binds twice the limit, so limit 20 fetches up to 40 rows for the exclusion filter to
            // work on.
            statement.bindLong(3, (limit * 2).toLong())
            val signal = DBUtil.createCancellationSignal()
            CoroutinesRoom.execute(
                dao.db,
                false,
                signal,
                IptvQueryCallable(dao, statement, 6)
            ) as List<SeriesEntity>
        } else {
            val builder = StringUtil.newStringBuilder()
            // Appends the prefix, one placeholder per id and the suffix; returns the placeholder count.
            val idCount = ComposeUtils.appendInList(builder, "SELECT * FROM series WHERE playlistId IN (", playlistIds, builder, ") AND name LIKE '%' || ")
            builder.append("?")
                .append(" || '%' ORDER BY name ASC LIMIT ").append("?")
            val sql = builder.toString()
            // The placeholders are the ids plus the query and the limit, so three ids give 5, with
            // the query at 4 and the limit at 5.
            val argCount = idCount + 2
            val statement = RoomSQLiteQuery.acquire(sql, argCount)
            var index = 1
            for (id in playlistIds) {
                // The returned index is carried into the next call, so the ids bind in list order
                // from position 1.
                index = ComposeUtils.bindNextLong(id, statement, index, index, 1)
            }
            statement.bindString(idCount + 1, query)
            statement.bindLong(argCount, (limit * 2).toLong())
            val signal2 = DBUtil.createCancellationSignal()
            CoroutinesRoom.execute(
                dao.db,
                false,
                signal2,
                IptvQueryCallable(dao, statement, 10)
            ) as List<SeriesEntity>
        }

        val items = entities.map { it.toCatalogItem() }
        // Filtering uses the constructor's playlistId rather than each row's, and each item's name
        // in lower case serves as the key.
        return repository.filterOutExcluded(playlistId, ContentType.SERIES, items, limit) { it.name.lowercase() }
    }
}
