package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ReminderEntity
import java.util.concurrent.Callable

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
    suspend fun getWaiting(profileId: Long): List<ReminderEntity> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM reminders WHERE profileId = ? AND state = 'waiting' ORDER BY startAtMillis ASC", 1)
        query.bindLong(1, profileId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val index = { column: String -> getColumnIndexOrThrow(cursor, column) }
                val nullable = { column: String -> if (cursor.isNull(index(column))) null else cursor.getString(index(column)) }
                val list = ArrayList<ReminderEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(ReminderEntity(cursor.getLong(index("id")), cursor.getLong(index("profileId")),
                        cursor.getString(index("state")), cursor.getLong(index("playlistId")),
                        cursor.getString(index("channelId")), cursor.getString(index("channelName")), nullable("logoUrl"),
                        cursor.getString(index("title")), nullable("subtitle"), cursor.getString(index("sourceUrl")),
                        cursor.getLong(index("startAtMillis")), cursor.getLong(index("endAtMillis")),
                        cursor.getLong(index("createdAtMillis"))))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
