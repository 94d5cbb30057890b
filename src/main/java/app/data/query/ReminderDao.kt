package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ReminderEntity
import kotlinx.coroutines.flow.Flow

/** Data access for programme reminders. */
class ReminderDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfReminderEntity = EntityInsertAdapter(database, 13)
    @JvmField val __preparedStmtOfUpdateState = MaintenanceStatement(database, 14)
    @JvmField val __preparedStmtOfDeleteById = MaintenanceStatement(database, 15)

    suspend fun insert(reminder: ReminderEntity): Long =
        writeInTransaction(__db) { __insertionAdapterOfReminderEntity.insertAndReturnId(reminder) }

    suspend fun updateState(id: Long, state: String) {
        writeInTransaction(__db) {
            val statement = __preparedStmtOfUpdateState.acquire()
            statement.bindString(1, state)
            statement.bindLong(2, id)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfUpdateState.release(statement)
            }
        }
    }

    /** Every reminder, earliest first; the flow runs the query again whenever reminders change. */
    @Suppress("UNCHECKED_CAST")
    fun getAllReminders(): Flow<List<ReminderEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM reminders ORDER BY startAtMillis ASC", 0)
        // Kind 2 maps the rows to a list and keeps the query for the next run.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("reminders"), ReminderQueryTask(this, query, 2)) as Flow<List<ReminderEntity>>
    }

    suspend fun deleteById(id: Long) {
        writeInTransaction(__db) {
            val statement = __preparedStmtOfDeleteById.acquire()
            statement.bindLong(1, id)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteById.release(statement)
            }
        }
    }

    /** The profile's waiting reminder of one programme start on a channel, or null. */
    suspend fun findWaiting(profileId: Long, playlistId: Long, channelId: String, startAtMillis: Long): ReminderEntity? {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM reminders WHERE profileId = ? AND playlistId = ? AND channelId = ? AND startAtMillis = ? AND state = 'waiting' LIMIT 1", 4)
        query.bindLong(1, profileId)
        query.bindLong(2, playlistId)
        query.bindString(3, channelId)
        query.bindLong(4, startAtMillis)
        // Kind 1 reads the first row or null and releases the query.
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), ReminderQueryTask(this, query, 1)) as ReminderEntity?
    }

    /** The profile's waiting reminders that start at or before [nowMillis], earliest first. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getDue(profileId: Long, nowMillis: Long): List<ReminderEntity> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM reminders WHERE profileId = ? AND state = 'waiting' AND startAtMillis <= ? ORDER BY startAtMillis ASC", 2)
        query.bindLong(1, profileId)
        query.bindLong(2, nowMillis)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), ReminderQueryTask(this, query, 0)) as List<ReminderEntity>
    }
}
