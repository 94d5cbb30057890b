/*
 * Reads profile rows and deletes a profile with its data through Room. Each read acquires a
 * RoomSQLiteQuery, binds its arguments and runs it through CoroutinesRoom.execute with a
 * ProfileQueryTask and a cancellation signal, casting the task's result to the return type. Writes
 * run inside writeInTransaction on the shared statements held as fields. Each shared statement is
 * acquired, bound, executed and released in turn.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ProfileEntity

class ProfileDao(db: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = db
    @JvmField val __insertionAdapterOfProfileEntity = EntityInsertAdapter(db, 11)
    @JvmField val __updateAdapterOfProfileEntity = EntityChangeAdapter(db, 27)
    @JvmField val __upsertAdapterOfProfileEntity = EntityChangeAdapter(db, 28)
    @JvmField val __ignoreAdapterOfProfileEntity = EntityChangeAdapter(db, 29)
    @JvmField val __preparedStmtOfClearActiveProfile = MaintenanceStatement(db, 0)
    @JvmField val __preparedStmtOfMarkProfileAsUsed = MaintenanceStatement(db, 1)
    @JvmField val __preparedStmtOfDeleteProfile = MaintenanceStatement(db, 2)
    @JvmField val __preparedStmtOfDeleteAllProfiles = MaintenanceStatement(db, 3)
    @JvmField val __preparedStmtOfResetProfiles = MaintenanceStatement(db, 4)
    /**
     * These two run after the five maintenance statements and before profileDeleteStatement, in
     * this list's order.
     */
    private val dataOfProfileStatements = listOf(SharedWriteStatement(db, 24), SharedWriteStatement(db, 28))
    private val profileDeleteStatement = SharedWriteStatement(db, 27)

    @Suppress("UNCHECKED_CAST")
    suspend fun getAllProfiles(): List<ProfileEntity> {
        // Rows with the same position fall back to id order, so the list order stays the same
        // between reads.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles ORDER BY position ASC, id ASC", 0)
        val signal = createCancellationSignal()
        val callable = ProfileQueryTask(this, query, 1)
        return CoroutinesRoom.execute(__db, false, signal, callable) as List<ProfileEntity>
    }

    suspend fun getProfileById(id: Long): ProfileEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles WHERE id = ?", 1)
        // The only placeholder is the id, so one argument is bound at index 1.
        query.bindLong(1, id)
        val signal = createCancellationSignal()
        val callable = ProfileQueryTask(this, query, 2)
        // An unknown id gives null, so the result is cast to a nullable entity.
        return CoroutinesRoom.execute(__db, false, signal, callable) as ProfileEntity?
    }

    /** Inserts the profile, replacing the row with the same id; returns the row id. */
    suspend fun insertProfile(profile: ProfileEntity): Long =
        writeInTransaction(__db) { __insertionAdapterOfProfileEntity.insertAndReturnId(profile) }

    /**
     * Deletes the profile and, in the same transaction, its group preferences, custom groups with
     * their channels, recordings, reminders, library items and watch progress.
     */
    suspend fun deleteProfileWithData(id: Long) {
        writeInTransaction(__db) {
            // List order is run order, and each statement gets the profile id at index 1, so any
            // statement added here must take the id as its first argument.
            val statements = listOf(__preparedStmtOfClearActiveProfile, __preparedStmtOfMarkProfileAsUsed,
                __preparedStmtOfDeleteProfile, __preparedStmtOfDeleteAllProfiles, __preparedStmtOfResetProfiles) +
                dataOfProfileStatements + profileDeleteStatement
            for (shared in statements) {
                val statement = shared.acquire()
                statement.bindLong(1, id)
                try {
                    statement.executeUpdateDelete()
                } finally {
                    // Release sits in finally, so a failing statement is still handed back to its
                    // shared holder.
                    shared.release(statement)
                }
            }
        }
    }
}
