package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.LibraryItemEntity

/** Data access for the favourites and watched marks (library_items, keyed by contentKey). */
class LibraryDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfLibraryItemEntity = EntityInsertAdapter(database, 8)
    @JvmField val __preparedStmtOfDeleteIfEmpty = SharedWriteStatement(database, 23)

    suspend fun upsert(item: LibraryItemEntity) {
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfLibraryItemEntity.insert(item) }
    }

    /** Drops the row once it is neither a favourite nor watched. */
    suspend fun deleteIfEmpty(contentKey: String) {
        CoroutinesRoom.execute(__db, true) {
            val statement = __preparedStmtOfDeleteIfEmpty.acquire()
            statement.bindString(1, contentKey)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteIfEmpty.release(statement)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getItems(profileId: Long): List<LibraryItemEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM library_items WHERE profileId = ? ORDER BY updatedAtMillis DESC", 1)
        query.bindLong(1, profileId)
        val signal = createCancellationSignal()
        // Kind 3 maps the rows to a list and releases the query after its single run.
        return CoroutinesRoom.execute(__db, false, signal, LibraryItemQuery(this, query, 3)) as List<LibraryItemEntity>
    }
}
