package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ReminderEntity
import kotlinx.coroutines.flow.Flow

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

    /** Every reminder, earliest first; the flow runs the query again whenever reminders change. */
    @Suppress("UNCHECKED_CAST")
    fun getAllReminders(): Flow<List<ReminderEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM reminders ORDER BY startAtMillis ASC", 0)
        // Kind 2 maps the rows to a list and keeps the query for the next run.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("reminders"), ReminderQueryTask(this, query, 2)) as Flow<List<ReminderEntity>>
    }
}
