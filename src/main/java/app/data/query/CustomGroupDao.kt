package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity
import java.util.concurrent.Callable

/** Data access for the user's channel groups (custom_groups) and their members. */
class CustomGroupDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfCustomGroupEntity = EntityInsertAdapter(database, 3)
    @JvmField val __insertionAdapterOfCustomGroupChannelEntity = EntityInsertAdapter(database, 4)

    /** Returns the new row id; an id of 0 lets SQLite choose it. */
    suspend fun insertGroup(group: CustomGroupEntity): Long =
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfCustomGroupEntity.insertAndReturnId(group) }

    suspend fun insertGroupChannels(rows: List<CustomGroupChannelEntity>) {
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfCustomGroupChannelEntity.insert(rows) }
    }

    suspend fun getGroups(profileId: Long): List<CustomGroupEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM custom_groups WHERE profileId = ? ORDER BY position ASC, id ASC", 1)
        query.bindLong(1, profileId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val id = getColumnIndexOrThrow(cursor, "id")
                val profile = getColumnIndexOrThrow(cursor, "profileId")
                val name = getColumnIndexOrThrow(cursor, "name")
                val position = getColumnIndexOrThrow(cursor, "position")
                val list = ArrayList<CustomGroupEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(CustomGroupEntity(cursor.getLong(id), cursor.getLong(profile), cursor.getString(name),
                        cursor.getInt(position)))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
