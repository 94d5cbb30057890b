/*
 * Reads and writes the categories table through Room. Inserts and deletes run inside
 * writeInTransaction using a shared insert adapter or a shared statement. Reads build a
 * RoomSQLiteQuery, bind its arguments and map cursor rows to CategoryEntity by column name.
 * getCategoriesByPlaylistIdsOnce runs once and releases its query. observeCategories returns a
 * Flow that Room runs again whenever the categories table changes.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CategoryEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Data access for the categories table (key: id, playlistId, type). */
class CategoryDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfCategoryEntity = EntityInsertAdapter(database, 1)
    /**
     * A shared statement reused across calls. Each use must acquire it and release it afterwards,
     * as deleteByContentType does.
     */
    @JvmField val __preparedStmtOfDeleteByContentType = SharedWriteStatement(database, 2)

    suspend fun insertAll(categories: List<CategoryEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfCategoryEntity.insert(categories) }
    }

    suspend fun deleteByContentType(playlistId: Long, type: String) {
        writeInTransaction(__db) {
            // Bindings follow the placeholders: playlist id first, then type.
            val statement = __preparedStmtOfDeleteByContentType.acquire()
            statement.bindLong(1, playlistId)
            statement.bindString(2, type)
            // Releasing in finally returns the statement for reuse even when the delete throws.
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteByContentType.release(statement)
            }
        }
    }

    /** Categories of one type across the given playlists; one placeholder per playlist id. */
    suspend fun getCategoriesByPlaylistIdsOnce(playlistIds: List<Long>, type: String): List<CategoryEntity> {
        val sql = StringBuilder()
        sql.append("SELECT * FROM categories WHERE playlistId IN (")
        // One ? is written per id, so ids [3, 5] give "... IN (?,?) AND type = ?" with three
        // arguments in all.
        appendPlaceholders(sql, playlistIds.size)
        sql.append(") AND type = ?")
        val query = RoomSQLiteQuery.acquire(sql.toString(), playlistIds.size + 1)
        // Arguments are 1-based. Ids take 1..n, and the loop leaves index at n+1 for the type;
        // with ids [3, 5] the type binds at 3.
        var index = 1
        for (id in playlistIds) {
            query.bindLong(index++, id)
        }
        query.bindString(index, type)
        // The signal lets cancelling the calling coroutine cancel the running query.
        val signal = createCancellationSignal()
        // The second argument false runs the read outside a transaction.
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // Indexes are looked up by name on every run, so the column order of SELECT * does
                // not matter. A missing column throws.
                val id = getColumnIndexOrThrow(cursor, "id")
                val playlistId = getColumnIndexOrThrow(cursor, "playlistId")
                val name = getColumnIndexOrThrow(cursor, "name")
                val typeColumn = getColumnIndexOrThrow(cursor, "type")
                val list = ArrayList<CategoryEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(CategoryEntity(cursor.getString(id), cursor.getLong(playlistId), cursor.getString(name),
                        cursor.getString(typeColumn)))
                }
                list
            } finally {
                cursor.close()
                // The query is used only once here, so it is released along with the cursor.
                query.release()
            }
        })
    }

    /** The playlist's categories of one type, again on every change of categories. */
    fun observeCategories(playlistId: Long, type: String): Flow<List<CategoryEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM categories WHERE playlistId = ? AND type = ?", 2)
        query.bindLong(1, playlistId)
        query.bindString(2, type)
        // Room runs this Callable again, with the same bound query, each time the categories table
        // is invalidated.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("categories"), Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val id = getColumnIndexOrThrow(cursor, "id")
                val playlist = getColumnIndexOrThrow(cursor, "playlistId")
                val name = getColumnIndexOrThrow(cursor, "name")
                val typeColumn = getColumnIndexOrThrow(cursor, "type")
                val list = ArrayList<CategoryEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(CategoryEntity(cursor.getString(id), cursor.getLong(playlist), cursor.getString(name),
                        cursor.getString(typeColumn)))
                }
                list
            } finally {
                // Only the cursor is closed. The query stays bound because the Callable runs again
                // on every change.
                cursor.close()
            }
        })
    }
}
