/*
 * Reads and writes the library_items rows: observable lists of a profile's library and favourite
 * channel keys, one observed item, one-shot lookups, upserts, deletion by contentKey and marking
 * rows as sent. The flows re-run their query whenever library_items changes. The one-shot reads go
 * through CoroutinesRoom.execute, and every write goes through writeInTransaction.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.LibraryItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the favourites and watched marks (library_items, keyed by contentKey). Reads run
 * through LibraryItemQuery: kinds 0, 1 and 5 keep their query for the re-runs of a flow, kinds 3
 * and 4 release it after one run.
 */
@Suppress("UNCHECKED_CAST")
class LibraryDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfLibraryItemEntity = EntityInsertAdapter(database, 8)
    @JvmField val __preparedStmtOfDeleteItem = SharedWriteStatement(database, 23)

    /**
     * The three flows share this array as the tables whose changes trigger a re-run.
     */
    private val tables = arrayOf("library_items")

    fun observeLibrary(profileId: Long): Flow<List<LibraryItemEntity>> {
        // The most recently updated rows come first.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM library_items WHERE profileId = ? ORDER BY updatedAtMillis DESC", 1)
        query.bindLong(1, profileId)
        return CoroutinesRoom.createFlow(__db, false, tables, LibraryItemQuery(this, query, 5)) as Flow<List<LibraryItemEntity>>
    }

    /**
     * Uses the same SQL as findByContentKey, but re-emits on every change.
     */
    fun observeItem(contentKey: String): Flow<LibraryItemEntity?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM library_items WHERE contentKey = ?", 1)
        query.bindString(1, contentKey)
        return CoroutinesRoom.createFlow(__db, false, tables, LibraryItemQuery(this, query, 0)) as Flow<LibraryItemEntity?>
    }

    /** "playlistId|contentId" of each favourite channel of the profile. */
    fun getFavoriteChannelKeys(profileId: Long): Flow<List<String>> {
        // SQLite's || turns both values into text, so playlistId 3 and contentId abc give 3|abc.
        val query = RoomSQLiteQuery.acquire(
            "SELECT playlistId || '|' || contentId FROM library_items WHERE profileId = ? AND contentType = 'CHANNEL' AND isFavorite = 1", 1)
        query.bindLong(1, profileId)
        return CoroutinesRoom.createFlow(__db, false, tables, LibraryItemQuery(this, query, 1)) as Flow<List<String>>
    }

    suspend fun findByContentKey(contentKey: String): LibraryItemEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM library_items WHERE contentKey = ?", 1)
        query.bindString(1, contentKey)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), LibraryItemQuery(this, query, 4)) as LibraryItemEntity?
    }

    /** Rows changed locally and not yet sent to the server. */
    suspend fun getUnsyncedItems(): List<LibraryItemEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM library_items WHERE syncedToServer = 0", 0)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), LibraryItemQuery(this, query, 3)) as List<LibraryItemEntity>
    }

    suspend fun upsertItem(item: LibraryItemEntity) {
        writeInTransaction(__db) { __insertionAdapterOfLibraryItemEntity.insert(item) }
    }

    suspend fun upsertItems(items: List<LibraryItemEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfLibraryItemEntity.insert(items) }
    }

    /** Drops the row once it is neither a favourite nor watched. */
    suspend fun deleteItem(contentKey: String) {
        writeInTransaction(__db) {
            // Only contentKey is bound, and no favourite or watched flag is checked here, so the
            // caller decides when to delete.
            val statement = __preparedStmtOfDeleteItem.acquire()
            statement.bindString(1, contentKey)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteItem.release(statement)
            }
        }
    }

    suspend fun markSynced(contentKeys: List<String>) {
        writeInTransaction(__db) {
            // The statement is compiled per call because the placeholder count varies: three keys
            // give IN (?,?,?). An empty list gives IN (), which SQLite accepts and which updates
            // nothing.
            val sql = StringBuilder("UPDATE library_items SET syncedToServer = 1 WHERE contentKey IN (")
            appendPlaceholders(sql, contentKeys.size)
            sql.append(")")
            val statement = __db.compileStatement(sql.toString())
            contentKeys.forEachIndexed { index, key -> statement.bindString(index + 1, key) }
            // use closes the compiled statement even when the update throws.
            statement.use { it.executeUpdateDelete() }
        }
    }
}
