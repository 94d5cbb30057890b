package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.LibraryItemEntity
import java.util.concurrent.Callable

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

    suspend fun getItems(profileId: Long): List<LibraryItemEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM library_items WHERE profileId = ? ORDER BY updatedAtMillis DESC", 1)
        query.bindLong(1, profileId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val key = getColumnIndexOrThrow(cursor, "contentKey")
                val profile = getColumnIndexOrThrow(cursor, "profileId")
                val playlist = getColumnIndexOrThrow(cursor, "playlistId")
                val contentType = getColumnIndexOrThrow(cursor, "contentType")
                val contentId = getColumnIndexOrThrow(cursor, "contentId")
                val title = getColumnIndexOrThrow(cursor, "title")
                val posterUrl = getColumnIndexOrThrow(cursor, "posterUrl")
                val favorite = getColumnIndexOrThrow(cursor, "isFavorite")
                val watched = getColumnIndexOrThrow(cursor, "isWatched")
                val updatedAt = getColumnIndexOrThrow(cursor, "updatedAtMillis")
                val synced = getColumnIndexOrThrow(cursor, "syncedToServer")
                val list = ArrayList<LibraryItemEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(LibraryItemEntity(cursor.getString(key), cursor.getLong(profile), cursor.getLong(playlist),
                        cursor.getString(contentType), cursor.getString(contentId), cursor.getString(title),
                        if (cursor.isNull(posterUrl)) null else cursor.getString(posterUrl),
                        cursor.getInt(favorite) != 0, cursor.getInt(watched) != 0, cursor.getLong(updatedAt),
                        cursor.getInt(synced) != 0))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
