package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.GroupPrefEntity
import kotlinx.coroutines.flow.Flow

/** Data access for per-profile category preferences (group_prefs: hidden flag, pinned rank). */
class GroupPrefDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfGroupPrefEntity = EntityInsertAdapter(database, 7)

    suspend fun upsertAll(prefs: List<GroupPrefEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfGroupPrefEntity.insert(prefs) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getByCategory(profileId: Long, playlistId: Long, type: String): List<GroupPrefEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM group_prefs WHERE profileId = ? AND playlistId = ? AND type = ?", 3)
        query.bindLong(1, profileId)
        query.bindLong(2, playlistId)
        query.bindString(3, type)
        val signal = createCancellationSignal()
        // Kind 0 releases the query after its single run.
        return CoroutinesRoom.execute(__db, false, signal, GroupPrefQuery(this, query, 0)) as List<GroupPrefEntity>
    }

    /** The same rows again on every change of group_prefs. */
    @Suppress("UNCHECKED_CAST")
    fun observeGroupPrefs(profileId: Long, playlistId: Long, type: String): Flow<List<GroupPrefEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM group_prefs WHERE profileId = ? AND playlistId = ? AND type = ?", 3)
        query.bindLong(1, profileId)
        query.bindLong(2, playlistId)
        query.bindString(3, type)
        // Kind 1 keeps the query for the next run.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("group_prefs"), GroupPrefQuery(this, query, 1)) as Flow<List<GroupPrefEntity>>
    }
}
