package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.GroupPrefEntity
import java.util.concurrent.Callable

/** Data access for per-profile category preferences (group_prefs: hidden flag, pinned rank). */
class GroupPrefsDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfGroupPrefEntity = EntityInsertAdapter(database, 7)
    @JvmField val __preparedStmtOfClearPrefs = SharedWriteStatement(database, 22)

    suspend fun upsertAll(prefs: List<GroupPrefEntity>) {
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfGroupPrefEntity.insert(prefs) }
    }

    suspend fun clearPrefs(profileId: Long, playlistId: Long, type: String) {
        CoroutinesRoom.execute(__db, true) {
            val statement = __preparedStmtOfClearPrefs.acquire()
            statement.bindLong(1, profileId)
            statement.bindLong(2, playlistId)
            statement.bindString(3, type)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfClearPrefs.release(statement)
            }
        }
    }

    suspend fun getPrefs(profileId: Long, playlistId: Long, type: String): List<GroupPrefEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM group_prefs WHERE profileId = ? AND playlistId = ? AND type = ?", 3)
        query.bindLong(1, profileId)
        query.bindLong(2, playlistId)
        query.bindString(3, type)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val profile = getColumnIndexOrThrow(cursor, "profileId")
                val playlist = getColumnIndexOrThrow(cursor, "playlistId")
                val typeColumn = getColumnIndexOrThrow(cursor, "type")
                val category = getColumnIndexOrThrow(cursor, "categoryId")
                val hidden = getColumnIndexOrThrow(cursor, "hidden")
                val pinnedRank = getColumnIndexOrThrow(cursor, "pinnedRank")
                val list = ArrayList<GroupPrefEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(GroupPrefEntity(cursor.getLong(profile), cursor.getLong(playlist), cursor.getString(typeColumn),
                        cursor.getString(category), cursor.getInt(hidden) != 0, cursor.getInt(pinnedRank)))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
