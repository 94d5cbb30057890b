/*
 * Reads and writes rows of the recordings table through Room's coroutine helpers. One-shot reads
 * acquire a RoomSQLiteQuery, bind its placeholders and hand it, with a cancellation signal, to a
 * RecordingQuery run by CoroutinesRoom.execute. Observed reads pass the same kind of query to
 * createFlow keyed on "recordings", so they emit again after any change to that table. Writes
 * either run a callable through execute with the transaction flag set, or go through runStatement,
 * which binds one of the shared MaintenanceStatements inside writeInTransaction and then notifies
 * the table's observers. The insert adapter and the statements are built once per DAO and reused
 * by every call.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.RecordingEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RecordingDao(db: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = db
    @JvmField val __adapterOfRecordingEntity = EntityInsertAdapter(db, 12)
    @JvmField val __preparedStmtOfResetRecordings = MaintenanceStatement(db, 6)
    @JvmField val __preparedStmtOfUpdateStateAndPath = MaintenanceStatement(db, 7)
    @JvmField val __preparedStmtOfUpdateTimes = MaintenanceStatement(db, 8)
    @JvmField val __preparedStmtOfUpdateStatus = MaintenanceStatement(db, 9)
    @JvmField val __preparedStmtOfUpdatePath = MaintenanceStatement(db, 10)
    @JvmField val __preparedStmtOfUpdateProgress = MaintenanceStatement(db, 11)
    @JvmField val __preparedStmtOfUpdateBytesWritten = MaintenanceStatement(db, 12)
    @JvmField val __preparedStmtOfDeleteForProfile = MaintenanceStatement(db, 13)
    @JvmField val __preparedStmtOfDeleteRecording = MaintenanceStatement(db, 5)

    @Suppress("UNCHECKED_CAST")
    suspend fun getWaitingRecordings(): List<RecordingEntity> {
        // Only rows in the waiting or recording states are read, earliest start first. This is the
        // same query that observeActiveRecordings watches, but it runs once.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE state IN ('waiting', 'recording') ORDER BY startAtMillis ASC",
                0)
        // The signal lets a cancelled coroutine stop the query while it runs.
        val signal = createCancellationSignal()
        val callable = RecordingQuery(this, query, 2)
        return CoroutinesRoom.execute(__db, false, signal, callable) as List<RecordingEntity>
    }

    suspend fun getRecordingById(id: Long): RecordingEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE id = ?", 1)
        // SQLite placeholders start at 1, so the id goes to index 1.
        query.bindLong(1, id)
        val signal = createCancellationSignal()
        val callable = RecordingQuery(this, query, 4)
        return CoroutinesRoom.execute(__db, false, signal, callable) as RecordingEntity?
    }

    suspend fun insertRecording(recordingEntity: RecordingEntity): Long {
        // The adapter runs inside a transaction, and the id it reports for the new row is
        // returned.
        return writeInTransaction(__db) { __adapterOfRecordingEntity.insertAndReturnId(recordingEntity) }
    }

    suspend fun updateRecording(id: Long, state: String, startAtMillis: Long, endAtMillis: Long, path: String?) {
        // The callable receives the id last, after the new state, both times and the path; a null
        // path is passed on unchanged.
        val callable = UpdateRecordingFieldsCallable(this, state, startAtMillis, endAtMillis, path, id)
        // The true flag runs the callable on Room's transaction side, as the other writes here do.
        CoroutinesRoom.execute(__db, true, callable)
    }

    fun observeActiveRecordings(): Flow<Any?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE state IN ('waiting', 'recording') ORDER BY startAtMillis ASC",
                0)
        val tables = arrayOf("recordings")
        val callable = RecordingQuery(this, query, 1)
        // Each emission is typed only as Any?, so collectors must cast it themselves.
        return CoroutinesRoom.createFlow(__db, false, tables, callable)
    }

    fun observeRecordingsForProfile(profileId: Long): Flow<Any?> {
        // Newest start first, the reverse of the order used by the active list.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE profileId = ? ORDER BY startAtMillis DESC",
                1)
        query.bindLong(1, profileId)
        val tables = arrayOf("recordings")
        val callable = RecordingQuery(this, query, 0)
        return CoroutinesRoom.createFlow(__db, false, tables, callable)
    }

    /** Marks the recording as started, with the file it writes to; clears any earlier error. */
    suspend fun markRecording(id: Long, fileUri: String, fileName: String, startedAtMillis: Long) {
        CoroutinesRoom.execute(__db, true, UpdateRowCallable(this, startedAtMillis, fileUri, fileName, id))
    }

    /** Moves the end of a running recording. */
    suspend fun updateStopTime(id: Long, endAtMillis: Long) {
        CoroutinesRoom.execute(__db, true, UpdateLongsCallable(this, endAtMillis, id, 2))
    }

    /**
     * This binds state, then error, then id. With the default null error, the error placeholder is
     * bound to SQL NULL.
     */
    suspend fun updateState(id: Long, state: String, error: String? = null) =
        runStatement(__preparedStmtOfResetRecordings, state, error, id)

    suspend fun setLogoUrl(id: Long, logoUrl: String?) = runStatement(__preparedStmtOfUpdateProgress, logoUrl, id)

    suspend fun deleteRecording(id: Long) = runStatement(__preparedStmtOfDeleteForProfile, id)

    /** Closes a recording: its final state, when it ended, the bytes kept and the error, if any. */
    suspend fun finish(id: Long, state: String, finishedAtMillis: Long, bytes: Long, error: String?) =
        runStatement(__preparedStmtOfUpdatePath, state, finishedAtMillis, bytes, error, id)

    /**
     * This binds the byte count first and the id second.
     */
    suspend fun updateBytesWritten(id: Long, bytes: Long) = runStatement(__preparedStmtOfUpdateTimes, bytes, id)

    /**
     * Every row is read, whatever its state or profile, earliest start first.
     */
    suspend fun getAll(): List<RecordingEntity> = list("SELECT * FROM recordings ORDER BY startAtMillis ASC")

    /** Waiting bookings whose whole window has passed. */
    suspend fun expiredWaiting(now: Long): List<RecordingEntity> =
        list("SELECT * FROM recordings WHERE state = 'waiting' AND endAtMillis > 0 AND endAtMillis <= ?", now)

    /** Waiting bookings that have started and not yet ended (an end of 0 never ends), oldest start first. */
    suspend fun dueWaiting(now: Long): List<RecordingEntity> = list(
        "SELECT * FROM recordings WHERE state = 'waiting' AND startAtMillis <= ? AND (endAtMillis <= 0 OR endAtMillis > ?) ORDER BY startAtMillis ASC",
        now, now,
    )

    /** The unfinished booking of a channel that starts at the given time, if any. */
    suspend fun activeRecordingAt(playlistId: Long, channelId: String, startAtMillis: Long): RecordingEntity? =
        list("SELECT * FROM recordings WHERE playlistId = ? AND channelId = ? AND startAtMillis = ? AND state IN ('waiting', 'recording')",
            playlistId, channelId, startAtMillis).firstOrNull()

    /** The row with this id, again each time the recordings table changes. */
    @Suppress("UNCHECKED_CAST")
    fun observe(id: Long): Flow<RecordingEntity?> {
        // This is the same single-row query as getRecordingById, but watched: createFlow runs it
        // again after any write to recordings, including writes to other rows.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE id = ?", 1)
        query.bindLong(1, id)
        // The result is read as a list and cut to its first row, so an id with no row emits null.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("recordings"), RecordingQuery(this, query, 1))
            .map { (it as List<RecordingEntity>).firstOrNull() }
    }

    /**
     * The one-shot list reads share this helper. The placeholder count equals the number of
     * arguments, so a query that uses a value twice, as dueWaiting does with now, must pass it
     * twice.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun list(sql: String, vararg args: Any): List<RecordingEntity> {
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        // Any argument that is not a String is cast to Long, so callers must pass Long values; an
        // Int would fail the cast.
        args.forEachIndexed { index, arg -> if (arg is String) query.bindString(index + 1, arg) else query.bindLong(index + 1, arg as Long) }
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), RecordingQuery(this, query, 3)) as List<RecordingEntity>
    }

    /** Binds the arguments in placeholder order (null, String or Long) and runs the shared statement. */
    private suspend fun runStatement(shared: MaintenanceStatement, vararg args: Any?) {
        // Binding and running happen inside one transaction, so a thrown update leaves no partial
        // write.
        writeInTransaction(__db) {
            val statement = shared.acquire()
            // Arguments are bound in the order the statement's placeholders expect, and every
            // caller passes the id last.
            args.forEachIndexed { index, arg ->
                when (arg) {
                    // A null argument becomes SQL NULL, as with updateState called without an
                    // error.
                    null -> statement.bindNull(index + 1)
                    is String -> statement.bindString(index + 1, arg)
                    else -> statement.bindLong(index + 1, arg as Long)
                }
            }
            try {
                statement.executeUpdateDelete()
                // A write outside a transaction is not seen by the table's observers until told.
                __db.invalidationTracker.notifyObserversByTableNames("recordings")
            } finally {
                // Releasing in finally returns the shared statement even when executeUpdateDelete
                // throws.
                shared.release(statement)
            }
        }
    }
}
