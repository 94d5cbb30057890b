/*
 * Stores and reads programme guide entries: bulk inserts, deletion by time window or by source,
 * counts and boundary start times, and searches mapped to EpgProgram. Writes run inside
 * writeInTransaction and borrow a shared compiled statement, which they return in finally so the
 * next caller can reuse it. Reads acquire a RoomSQLiteQuery, run it through CoroutinesRoom.execute
 * outside a transaction, and release it in finally once the cursor is closed, so each query object
 * serves one call.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.catalog.EpgProgram
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.EpgProgramEntity
import java.util.concurrent.Callable

/** Data access for the programme guide (epg_programs). */
class EpgProgramDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfEpgProgramEntity = EntityInsertAdapter(database, 6)
    @JvmField val __preparedStmtOfClearAll = SharedWriteStatement(database, 19)
    @JvmField val __preparedStmtOfDeleteInRange = SharedWriteStatement(database, 21)
    @JvmField val __preparedStmtOfDeleteForSource = SharedWriteStatement(database, 17)

    suspend fun insertAll(programs: List<EpgProgramEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfEpgProgramEntity.insert(programs) }
    }

    suspend fun clearAll() {
        writeInTransaction(__db) {
            // The statement is returned in finally even when the delete throws, so the shared
            // instance is not left checked out.
            val statement = __preparedStmtOfClearAll.acquire()
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfClearAll.release(statement)
            }
        }
    }

    suspend fun countPrograms(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM epg_programs", 0)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // COUNT(*) yields one row even on an empty table, so the 0 fallback only guards an
                // empty cursor.
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /** Start of the earliest stored programme, or null when the guide is empty. */
    suspend fun getEarliestStartTime(): Long? = firstLong(RoomSQLiteQuery.acquire("SELECT MIN(startTimeMillis) FROM epg_programs", 0))

    /** Start of the first programme at or after [from], or null when there is none. */
    suspend fun getNextStartTime(from: Long): Long? {
        // MIN over no matching rows still returns one row holding NULL, which firstLong turns into
        // null.
        val query = RoomSQLiteQuery.acquire("SELECT MIN(startTimeMillis) FROM epg_programs WHERE startTimeMillis >= ?", 1)
        query.bindLong(1, from)
        return firstLong(query)
    }

    /** Deletes the programmes starting in [from, to) that ended before [endedBefore]; returns the count. */
    suspend fun deleteInRange(from: Long, to: Long, endedBefore: Long): Int =
        writeInTransaction(__db) {
            val statement = __preparedStmtOfDeleteInRange.acquire()
            // Placeholders 1 to 3 take from, to and endedBefore in that order.
            statement.bindLong(1, from)
            statement.bindLong(2, to)
            statement.bindLong(3, endedBefore)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteInRange.release(statement)
            }
        }

    /** Deletes the programmes that the guide at [url] wrote (their sourceId is the address's hash). */
    suspend fun deleteForSource(url: String): Int =
        writeInTransaction(__db) {
            val statement = __preparedStmtOfDeleteForSource.acquire()
            // String.hashCode is fixed by the Java spec, so the same address gives the same key on
            // every run. The Int is sign-extended, so a hash of -5 binds -5. Addresses with equal
            // hashes share a key.
            statement.bindLong(1, url.hashCode().toLong())
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteForSource.release(statement)
            }
        }

    /** Up to 200 programmes whose title holds [text] and that run between [from] and [to], by start time. */
    suspend fun search(text: String, from: Long, to: Long): List<EpgProgram> {
        // A programme matches when it overlaps the window. With from at 100, one running from 50
        // to 150 matches, while one ending exactly at 100 does not.
        val query = RoomSQLiteQuery.acquire(
            "SELECT id, channelId, title, description, startTimeMillis, endTimeMillis FROM epg_programs WHERE title LIKE '%' || ? || '%' AND endTimeMillis > ? AND startTimeMillis < ? ORDER BY startTimeMillis LIMIT 200",
            3,
        )
        query.bindString(1, text)
        query.bindLong(2, from)
        query.bindLong(3, to)
        return programs(query)
    }

    /** The programmes of one guide channel, by start time. */
    suspend fun getForChannel(channelId: String): List<EpgProgram> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT id, channelId, title, description, startTimeMillis, endTimeMillis FROM epg_programs WHERE channelId = ? ORDER BY startTimeMillis",
            1,
        )
        query.bindString(1, channelId)
        return programs(query)
    }

    private suspend fun programs(query: RoomSQLiteQuery): List<EpgProgram> {
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // Builds exactly count elements and advances the cursor once per element. Column
                // positions follow the SELECT lists of search and getForChannel, and only
                // description may be NULL.
                List(cursor.count) {
                    cursor.moveToNext()
                    EpgProgram(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        if (cursor.isNull(3)) null else cursor.getString(3), cursor.getLong(4), cursor.getLong(5))
                }
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    private suspend fun firstLong(query: RoomSQLiteQuery): Long? {
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // moveToFirst is false when there is no row, and isNull catches the NULL that an
                // aggregate returns over an empty set.
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
