/*
 * Builds Room queries over the movies, channels and series tables, chosen by kind, and returns a
 * Flow that re-runs its query whenever its table changes. The last kind instead posts an import
 * progress value to the sync status. Each call casts its two untyped arguments to either one
 * playlist id with an optional category id, or lists of both. A null category means no category
 * filter. Multi-playlist queries append an IN list of placeholders, then bind the playlist ids
 * first and the category ids after them, so the bind order must follow the order in which the SQL
 * text was built.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import app.catalog.SyncProgress
import app.collections.CollectionUtils
import app.data.query.ChannelQueryCallable
import app.data.query.IptvQueryCallable
import app.data.query.MovieQueryTask

/**
 * The kind fixed at construction decides which query invoke runs. Kinds 0, 3 and 5 take a single
 * Long playlist id, and kinds 1, 2 and 4 take a List of Long ids.
 */
class ContentFlowFunction(
    val repository: PlaylistSyncManager,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * The arguments are cast without checks, so a wrong type for the chosen kind throws
     * ClassCastException. The list casts are unchecked at runtime and only fail once their
     * elements are used.
     */
    override fun invoke(firstArg: Any?, secondArg: Any?): Any? = when (kind) {
        0 -> {
            val playlistId = firstArg as Long
            val categoryId = secondArg as String?
            val movieDao = repository.vodDao
            if (categoryId == null) {
                // Without a category, the movies of one playlist come back sorted by name, with
                // the single placeholder bound at index 1.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? ORDER BY name ASC", 1)
                query.bindLong(1, playlistId)
                // createFlow re-runs the callable and emits again each time Room invalidates the
                // movies table. Passing false means the query is not wrapped in a transaction.
                CoroutinesRoom.createFlow(movieDao.__db, false, arrayOf("movies"), MovieQueryTask(movieDao, query, 6))
            } else {
                // With a category, the order switches to rowid, which keeps rows in their stored
                // order rather than alphabetical.
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM movies WHERE playlistId = ? AND categoryId = ? ORDER BY rowid ASC",
                    2,
                )
                query.bindLong(1, playlistId)
                query.bindString(2, categoryId)
                CoroutinesRoom.createFlow(movieDao.__db, false, arrayOf("movies"), MovieQueryTask(movieDao, query, 5))
            }
        }
        1 -> {
            val playlistIds = firstArg as List<Long>
            val categoryIds = secondArg as List<String>?
            val channelDao = repository.channelQueryDao
            if (categoryIds == null) {
                val builder = newStringBuilder()
                // The returned count becomes the statement's argument count, so it has to equal
                // the number of placeholders written for the playlist ids.
                val count = CollectionUtils.appendPlaceholderList(
                    builder,
                    "SELECT * FROM channels WHERE playlistId IN (",
                    playlistIds,
                    builder,
                    ") ORDER BY number ASC, name ASC",
                )
                val query = RoomSQLiteQuery.acquire(builder.toString(), count)
                var index = 1
                for (id in playlistIds) {
                    // bindNextLong returns the index for the next bind, and feeding it back in
                    // walks the ids across positions 1 to count.
                    index = CollectionUtils.bindNextLong(id, query, index, index, 1)
                }
                // Channels are sorted by number first, and by name only among equal numbers.
                CoroutinesRoom.createFlow(channelDao.database, false, arrayOf("channels"), ChannelQueryCallable(channelDao, query, 25))
            } else {
                val builder = newStringBuilder()
                val count = CollectionUtils.appendPlaceholderList(
                    builder,
                    "SELECT * FROM channels WHERE playlistId IN (",
                    playlistIds,
                    builder,
                    ") AND categoryId IN (",
                )
                val size = categoryIds.size
                // Category placeholders follow the playlist list. With two playlist ids (count 2)
                // and three categories the SQL holds five placeholders, and acquire receives size
                // + count = 5.
                appendPlaceholders(builder, size)
                val query = RoomSQLiteQuery.acquire(
                    builder.append(") ORDER BY number ASC, name ASC").toString(),
                    size + count,
                )
                var index = 1
                for (id in playlistIds) {
                    index = CollectionUtils.bindNextLong(id, query, index, index, 1)
                }
                // Category binds start right after the last playlist slot, at count + 1, so in the
                // example above they fill positions 3, 4 and 5.
                var argIndex = count + 1
                for (categoryId in categoryIds) {
                    query.bindString(argIndex, categoryId)
                    argIndex++
                }
                CoroutinesRoom.createFlow(channelDao.database, false, arrayOf("channels"), ChannelQueryCallable(channelDao, query, 23))
            }
        }
        // Multi-playlist movies sort by name in both branches, unlike kind 0, which uses rowid
        // order once a category is given.
        2 -> {
            val playlistIds = firstArg as List<Long>
            val categoryIds = secondArg as List<String>?
            if (categoryIds == null) {
                val movieDao = repository.vodDao
                val builder = newStringBuilder()
                val count = CollectionUtils.appendPlaceholderList(
                    builder,
                    "SELECT * FROM movies WHERE playlistId IN (",
                    playlistIds,
                    builder,
                    ") ORDER BY name ASC",
                )
                val query = RoomSQLiteQuery.acquire(builder.toString(), count)
                var index = 1
                for (id in playlistIds) {
                    index = CollectionUtils.bindNextLong(id, query, index, index, 1)
                }
                CoroutinesRoom.createFlow(movieDao.__db, false, arrayOf("movies"), MovieQueryTask(movieDao, query, 2))
            } else {
                val movieDao = repository.vodDao
                val builder = newStringBuilder()
                val count = CollectionUtils.appendPlaceholderList(
                    builder,
                    "SELECT * FROM movies WHERE playlistId IN (",
                    playlistIds,
                    builder,
                    ") AND categoryId IN (",
                )
                val size = categoryIds.size
                appendPlaceholders(builder, size)
                // The closing text is appended before acquire, so the statement receives the
                // finished SQL along with the combined argument count.
                val query = RoomSQLiteQuery.acquire(builder.append(") ORDER BY name ASC").toString(), size + count)
                var index = 1
                for (id in playlistIds) {
                    index = CollectionUtils.bindNextLong(id, query, index, index, 1)
                }
                var argIndex = count + 1
                for (categoryId in categoryIds) {
                    query.bindString(argIndex, categoryId)
                    argIndex++
                }
                CoroutinesRoom.createFlow(movieDao.__db, false, arrayOf("movies"), MovieQueryTask(movieDao, query, 1))
            }
        }
        3 -> {
            val playlistId = firstArg as Long
            val categoryId = secondArg as String?
            val seriesDao = repository.database.seriesDao()
            if (categoryId == null) {
                val query = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE playlistId = ? ORDER BY name ASC", 1)
                query.bindLong(1, playlistId)
                CoroutinesRoom.createFlow(seriesDao.database, false, arrayOf("series"), IptvQueryCallable(seriesDao, query, 0))
            } else {
                // As with single-playlist movies, filtering by category switches the order from
                // name to rowid.
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM series WHERE playlistId = ? AND categoryId = ? ORDER BY rowid ASC",
                    2,
                )
                query.bindLong(1, playlistId)
                query.bindString(2, categoryId)
                CoroutinesRoom.createFlow(seriesDao.database, false, arrayOf("series"), IptvQueryCallable(seriesDao, query, 12))
            }
        }
        4 -> {
            val playlistIds = firstArg as List<Long>
            val categoryIds = secondArg as List<String>?
            if (categoryIds == null) {
                val seriesDao = repository.database.seriesDao()
                val builder = newStringBuilder()
                val count = CollectionUtils.appendPlaceholderList(
                    builder,
                    "SELECT * FROM series WHERE playlistId IN (",
                    playlistIds,
                    builder,
                    ") ORDER BY name ASC",
                )
                val query = RoomSQLiteQuery.acquire(builder.toString(), count)
                var index = 1
                for (id in playlistIds) {
                    index = CollectionUtils.bindNextLong(id, query, index, index, 1)
                }
                CoroutinesRoom.createFlow(seriesDao.database, false, arrayOf("series"), IptvQueryCallable(seriesDao, query, 8))
            } else {
                val seriesDao = repository.database.seriesDao()
                val builder = newStringBuilder()
                val count = CollectionUtils.appendPlaceholderList(
                    builder,
                    "SELECT * FROM series WHERE playlistId IN (",
                    playlistIds,
                    builder,
                    ") AND categoryId IN (",
                )
                val size = categoryIds.size
                appendPlaceholders(builder, size)
                // The same placeholder layout as the channel and movie cases applies here:
                // playlist ids first, then categories from count + 1.
                val query = RoomSQLiteQuery.acquire(builder.append(") ORDER BY name ASC").toString(), size + count)
                var index = 1
                for (id in playlistIds) {
                    index = CollectionUtils.bindNextLong(id, query, index, index, 1)
                }
                var argIndex = count + 1
                for (categoryId in categoryIds) {
                    query.bindString(argIndex, categoryId)
                    argIndex++
                }
                CoroutinesRoom.createFlow(seriesDao.database, false, arrayOf("series"), IptvQueryCallable(seriesDao, query, 7))
            }
        }
        5 -> {
            val playlistId = firstArg as Long
            val categoryId = secondArg as String?
            val channelDao = repository.channelQueryDao
            if (categoryId == null) {
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM channels WHERE playlistId = ? ORDER BY number ASC, name ASC",
                    1,
                )
                query.bindLong(1, playlistId)
                CoroutinesRoom.createFlow(channelDao.database, false, arrayOf("channels"), ChannelQueryCallable(channelDao, query, 2))
            } else {
                // With a category, the channel flow comes from the DAO's own
                // observeChannelsForCategory instead of a statement built here.
                channelDao.observeChannelsForCategory(playlistId, categoryId)
            }
        }
        else -> {
            // Every other kind, including negative values, updates the repository's sync status
            // directly and returns Unit rather than a Flow. The second argument is passed plus
            // one, so 0 arrives as 1.
            repository._syncStatus.value = SyncProgress("Importing receiver bouquets…", firstArg as Int, (secondArg as Int) + 1)
            Unit
        }
    }
}
