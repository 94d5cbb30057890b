package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ReminderEntity

/** Data access for programme reminders. */
class ReminderDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfReminderEntity = EntityInsertAdapter(database, 13)
    @JvmField val __preparedStmtOfUpdateState = MaintenanceStatement(database, 14)

    suspend fun insert(reminder: ReminderEntity): Long =
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfReminderEntity.insertAndReturnId(reminder) }

    suspend fun updateState(id: Long, state: String) {
        CoroutinesRoom.execute(__db, true) {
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

    /** Reminders still waiting to fire, earliest first. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getWaiting(profileId: Long): List<ReminderEntity> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM reminders WHERE profileId = ? AND state = 'waiting' ORDER BY startAtMillis ASC", 1)
        query.bindLong(1, profileId)
        val signal = createCancellationSignal()
        // Kind 0 maps the rows to a list.
        return CoroutinesRoom.execute(__db, false, signal, ReminderQueryTask(this, query, 0)) as List<ReminderEntity>
    }
}
