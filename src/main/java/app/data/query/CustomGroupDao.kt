/*
 * Stores the user's channel groups and their member channels through Room, each ordered by an
 * integer position. Writes run inside writeInTransaction, through shared insert adapters, a shared
 * update statement, or raw execSQL in write. Reads map cursors by hand. groupsQuery builds one
 * Callable that serves both the one-shot getGroups and the re-running observeGroups flow; the two
 * differ only in whether the query is released after a run. nextGroupPosition and
 * nextChannelPosition give the position a new row should take, so callers read them before
 * inserting.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Data access for the user's channel groups (custom_groups) and their members. */
class CustomGroupDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfCustomGroupEntity = EntityInsertAdapter(database, 3)
    @JvmField val __insertionAdapterOfCustomGroupChannelEntity = EntityInsertAdapter(database, 4)
    /**
     * A shared statement used only by updateGroupPosition; each acquire is paired with a release.
     */
    @JvmField val __preparedStmtOfUpdateGroupPosition = SharedWriteStatement(database, 10)

    /** Returns the new row id; an id of 0 lets SQLite choose it. */
    suspend fun insertGroup(group: CustomGroupEntity): Long =
        writeInTransaction(__db) { __insertionAdapterOfCustomGroupEntity.insertAndReturnId(group) }

    /**
     * Rows are inserted as given, so their positions must already be set, for example from
     * nextChannelPosition.
     */
    suspend fun insertGroupChannels(rows: List<CustomGroupChannelEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfCustomGroupChannelEntity.insert(rows) }
    }

    /**
     * The Callable runs once, so it releases its query afterwards.
     */
    suspend fun getGroups(profileId: Long): List<CustomGroupEntity> =
        CoroutinesRoom.execute(__db, false, createCancellationSignal(), groupsQuery(profileId, true))

    /** The profile's groups in order; the flow runs the query again whenever a group changes. */
    fun observeGroups(profileId: Long): Flow<List<CustomGroupEntity>> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("custom_groups"), groupsQuery(profileId, false))

    /**
     * The query is built and bound once, when the Callable is created, not on each run.
     */
    private fun groupsQuery(profileId: Long, releaseAfterRun: Boolean): Callable<List<CustomGroupEntity>> {
        // Ordering by position and then id keeps the order stable when two groups share a
        // position.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM custom_groups WHERE profileId = ? ORDER BY position ASC, id ASC", 1)
        query.bindLong(1, profileId)
        return Callable {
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
                // A flow's Callable runs again after each change to custom_groups, so its query
                // must stay bound. Only one-shot reads release it.
                if (releaseAfterRun) query.release()
            }
        }
    }

    /** The position after the last group. */
    suspend fun nextGroupPosition(): Int =
        firstInt(RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(position), -1) + 1 FROM custom_groups", 0))

    /** The position after the last member of [groupId]. */
    suspend fun nextChannelPosition(groupId: Long): Int {
        // COALESCE turns an empty group's NULL maximum into -1, so the first member gets 0. With
        // members at positions 0, 1 and 4, the next is 5; gaps are not filled.
        val query = RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(position), -1) + 1 FROM custom_group_channels WHERE groupId = ?", 1)
        query.bindLong(1, groupId)
        return firstInt(query)
    }

    /** The members of [groupId] in order, as "playlistId|channelId" keys. */
    suspend fun getGroupChannelKeys(groupId: Long): List<String> {
        // Keys are concatenated in SQL, so playlist 2 and channel "abc" give "2|abc". Rows come
        // out in position order.
        val query = RoomSQLiteQuery.acquire("SELECT playlistId || '|' || channelId FROM custom_group_channels WHERE groupId = ? ORDER BY position ASC", 1)
        query.bindLong(1, groupId)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val list = ArrayList<String>(cursor.count)
                while (cursor.moveToNext()) list.add(cursor.getString(0))
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Bindings follow the placeholders: the new position first, then the group id.
     */
    suspend fun updateGroupPosition(id: Long, position: Int) {
        writeInTransaction(__db) {
            val statement = __preparedStmtOfUpdateGroupPosition.acquire()
            statement.bindLong(1, position.toLong())
            statement.bindLong(2, id)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfUpdateGroupPosition.release(statement)
            }
        }
    }

    /**
     * Runs through write; the args bind in placeholder order, name then id.
     */
    suspend fun renameGroup(id: Long, name: String) = write("UPDATE custom_groups SET name = ? WHERE id = ?", arrayOf(name, id))

    /** Deletes the group and its members. */
    suspend fun deleteGroup(id: Long) {
        // Each delete is its own writeInTransaction call: first the members, then the group row.
        write("DELETE FROM custom_group_channels WHERE groupId = ?", arrayOf(id))
        write("DELETE FROM custom_groups WHERE id = ?", arrayOf(id))
    }

    /**
     * execSQL binds args in order to the ? marks and runs on the open helper's writable database.
     */
    private suspend fun write(sql: String, args: Array<Any>) {
        writeInTransaction(__db) { __db.openHelper.writableDatabase.execSQL(sql, args) }
    }

    private suspend fun firstInt(query: RoomSQLiteQuery): Int =
        CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // An aggregate query yields one row. 0 is returned only when the cursor has no row
                // at all.
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                query.release()
            }
        })
}
