package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ChannelEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Data access for the channels table (key: id, playlistId). */
class ChannelDao(database: IptvDatabase_Impl) {
    @JvmField val database: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfChannelEntity = EntityInsertAdapter(database, 2)
    @JvmField val __preparedStmtOfUpdateEpgChannelId = SharedWriteStatement(database, 7)
    @JvmField val __preparedStmtOfClearGuideLogos = SharedWriteStatement(database, 6)
    @JvmField val __preparedStmtOfUpdateLogo = SharedWriteStatement(database, 4)
    @JvmField val __preparedStmtOfClearManualLogo = SharedWriteStatement(database, 5)
    @JvmField val __preparedStmtOfClearManualEpg = SharedWriteStatement(database, 8)

    suspend fun insertChannels(channels: List<ChannelEntity>) {
        writeInTransaction(database) { __insertionAdapterOfChannelEntity.insert(channels) }
    }

    /** Sets a channel's EPG id by hand; epgManual = 1 keeps later syncs from replacing it. */
    suspend fun updateEpgChannelId(playlistId: Long, id: String, epgChannelId: String) {
        writeInTransaction(database) {
            val statement = __preparedStmtOfUpdateEpgChannelId.acquire()
            statement.bindString(1, epgChannelId)
            statement.bindLong(2, playlistId)
            statement.bindString(3, id)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfUpdateEpgChannelId.release(statement)
            }
        }
    }

    /** Sets a channel's logo by hand, keeping the provider's logo to give back. */
    suspend fun updateLogo(playlistId: Long, id: String, logoUrl: String) = write(__preparedStmtOfUpdateLogo, logoUrl, playlistId, id)

    /** Gives a channel back its provider logo. */
    suspend fun clearManualLogo(playlistId: Long, id: String) = write(__preparedStmtOfClearManualLogo, null, playlistId, id)

    /** Drops a channel's hand-set EPG id, so the next sync matches it again. */
    suspend fun clearManualEpg(playlistId: Long, id: String) = write(__preparedStmtOfClearManualEpg, null, playlistId, id)

    /** Runs [statement] on one channel, its first argument [value] when given. */
    private suspend fun write(statement: SharedWriteStatement, value: String?, playlistId: Long, id: String) {
        writeInTransaction(database) {
            val bound = statement.acquire()
            var index = 1
            if (value != null) bound.bindString(index++, value)
            bound.bindLong(index++, playlistId)
            bound.bindString(index, id)
            try {
                bound.executeUpdateDelete()
            } finally {
                statement.release(bound)
            }
        }
    }

    suspend fun getChannelIds(playlistId: Long): List<String> {
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT id FROM channels WHERE playlistId = ?", 1)
        query.bindLong(1, playlistId)
        return strings(query)
    }

    suspend fun getEpgChannelIds(playlistId: Long): List<String> {
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT epgChannelId FROM channels WHERE playlistId = ? AND epgChannelId IS NOT NULL", 1)
        query.bindLong(1, playlistId)
        return strings(query)
    }

    /** Gives back the provider logos that guide logos replaced, except where a logo was set by hand; returns the count. */
    suspend fun clearGuideLogos(): Int = writeInTransaction(database) {
        val statement = __preparedStmtOfClearGuideLogos.acquire()
        try {
            statement.executeUpdateDelete()
        } finally {
            __preparedStmtOfClearGuideLogos.release(statement)
        }
    }

    /** Ids and EPG ids of the playlist's channels that have a catch-up archive. */
    suspend fun getArchiveChannelIds(playlistId: Long): List<String> {
        val query = RoomSQLiteQuery.acquire("SELECT id FROM channels WHERE playlistId = ? AND hasArchive = 1 UNION " +
            "SELECT epgChannelId FROM channels WHERE playlistId = ? AND hasArchive = 1 AND epgChannelId IS NOT NULL", 2)
        query.bindLong(1, playlistId)
        query.bindLong(2, playlistId)
        return strings(query)
    }

    suspend fun getReceiverKeysForUpdate(playlistId: Long): List<ReceiverGuideKey> {
        val query = RoomSQLiteQuery.acquire("SELECT id, streamUrl, epgManual, epgChannelId FROM channels WHERE playlistId = ?", 1)
        query.bindLong(1, playlistId)
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(database, query, false, null)
            try {
                val list = ArrayList<ReceiverGuideKey>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(ReceiverGuideKey(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0,
                        if (cursor.isNull(3)) null else cursor.getString(3)))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /** Id, playlist, name and category of every channel of the playlists, read by ChannelListQuery. */
    @Suppress("UNCHECKED_CAST")
    suspend fun channelNames(playlistIds: List<Long>): List<NameRow> {
        val sql = StringBuilder("SELECT id, playlistId, name, categoryId FROM channels WHERE playlistId IN (")
        appendPlaceholders(sql, playlistIds.size)
        sql.append(")")
        val query = RoomSQLiteQuery.acquire(sql.toString(), playlistIds.size)
        playlistIds.forEachIndexed { index, id -> query.bindLong(index + 1, id) }
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), ChannelListQuery(this, query, 3)) as List<NameRow>
    }

    /** Channels whose guide id may be matched automatically (not set by hand). */
    suspend fun getAutoEpgChannels(playlistId: Long): List<ChannelGuideKey> =
        guideKeys("SELECT id, epgChannelId, name FROM channels WHERE playlistId = ? AND epgManual = 0", playlistId)

    /** Channels whose guide id was set by hand. */
    suspend fun getManualEpgChannels(playlistId: Long): List<ChannelGuideKey> =
        guideKeys("SELECT id, epgChannelId, name FROM channels WHERE playlistId = ? AND epgManual = 1 AND epgChannelId IS NOT NULL", playlistId)

    /** Channels whose logo was not set by hand, so the guide's logo may replace it. */
    suspend fun getChannelsWithoutManualLogo(playlistId: Long): List<ChannelGuideKey> =
        guideKeys("SELECT id, epgChannelId, name FROM channels WHERE playlistId = ? AND logoManual = 0", playlistId)

    private suspend fun guideKeys(sql: String, playlistId: Long): List<ChannelGuideKey> {
        val query = RoomSQLiteQuery.acquire(sql, 1)
        query.bindLong(1, playlistId)
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(database, query, false, null)
            try {
                val list = ArrayList<ChannelGuideKey>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(ChannelGuideKey(cursor.getString(0), if (cursor.isNull(1)) null else cursor.getString(1), cursor.getString(2)))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /** The longest catch-up window, in days, of any channel (0 when none has one). */
    suspend fun maxArchiveDurationDays(): Int =
        firstInt(RoomSQLiteQuery.acquire("SELECT MAX(archiveDurationDays) FROM channels WHERE hasArchive = 1", 0))

    /** The longest catch-up window, in days, of the playlist's channels. */
    suspend fun maxArchiveDurationDaysFor(playlistId: Long): Int {
        val query = RoomSQLiteQuery.acquire("SELECT MAX(archiveDurationDays) FROM channels WHERE hasArchive = 1 AND playlistId = ?", 1)
        query.bindLong(1, playlistId)
        return firstInt(query)
    }

    private suspend fun firstInt(query: RoomSQLiteQuery): Int =
        CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(database, query, false, null)
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                query.release()
            }
        })

    /** The playlist's channels of one category, by number then name, again on every change. */
    fun observeChannelsForCategory(playlistId: Long, categoryId: String): Flow<List<ChannelEntity>> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM channels WHERE playlistId = ? AND categoryId = ? ORDER BY number ASC, name ASC",
            2,
        )
        query.bindLong(1, playlistId)
        query.bindString(2, categoryId)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.createFlow(database, false, arrayOf("channels"), ChannelQueryCallable(this, query, 2)) as Flow<List<ChannelEntity>>
    }

    /** The playlist's channels of the given ids; one placeholder per id. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getChannelsByIds(playlistId: Long, ids: List<String>): List<ChannelEntity> {
        val sql = StringBuilder("SELECT * FROM channels WHERE playlistId = ? AND id IN (")
        appendPlaceholders(sql, ids.size)
        sql.append(")")
        val query = RoomSQLiteQuery.acquire(sql.toString(), ids.size + 1)
        query.bindLong(1, playlistId)
        ids.forEachIndexed { index, id -> query.bindString(index + 2, id) }
        // Kind 4 maps every row and releases the query.
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), ChannelQueryCallable(this, query, 4)) as List<ChannelEntity>
    }

    /** The first column of every row as a string list; releases the query. */
    private suspend fun strings(query: RoomSQLiteQuery): List<String> =
        CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(database, query, false, null)
            try {
                val list = ArrayList<String>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })

    suspend fun deleteByPlaylist(playlistId: Long) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = database.compileStatement("DELETE FROM channels WHERE playlistId = ?")
            try {
                statement.bindLong(1, playlistId)
                statement.executeUpdateDelete()
            } finally {
                statement.close()
            }
        })
    }

    /** The playlist's channels, of [categoryIds] when given and named like [text], by number then name; again on every change. */
    fun observeChannelPage(playlistId: Long, text: String?, categoryIds: Set<String>?, limit: Int, offset: Int): Flow<List<ChannelEntity>> {
        val sql = StringBuilder("SELECT * FROM channels WHERE playlistId = ?")
        if (categoryIds != null) {
            sql.append(" AND categoryId IN (")
            appendPlaceholders(sql, categoryIds.size)
            sql.append(")")
        }
        if (text != null) sql.append(" AND name LIKE '%' || ? || '%'")
        sql.append(" ORDER BY number ASC, name ASC LIMIT ? OFFSET ?")
        val ids = categoryIds.orEmpty().toList()
        val count = 3 + ids.size + (if (text != null) 1 else 0)
        val query = RoomSQLiteQuery.acquire(sql.toString(), count)
        query.bindLong(1, playlistId)
        ids.forEachIndexed { index, id -> query.bindString(index + 2, id) }
        if (text != null) query.bindString(ids.size + 2, text)
        query.bindLong(count - 1, limit.toLong())
        query.bindLong(count, offset.toLong())
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.createFlow(database, false, arrayOf("channels"), ChannelQueryCallable(this, query, 2)) as Flow<List<ChannelEntity>>
    }
}
