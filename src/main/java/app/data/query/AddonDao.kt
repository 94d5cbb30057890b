/*
 * Runs Room reads and writes against the addons table of one IptvDatabase_Impl. Reads build a
 * RoomSQLiteQuery, hand it to an AddonQueryCallable picked by number, and run it through
 * CoroutinesRoom off the caller's thread. Writes run inside a transaction. getAllAddons gives a
 * Flow that queries again whenever the addons table changes, and observeEnabled filters that Flow
 * to enabled rows in memory.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Data access for the addons table. The insert adapter and the delete and update adapters are
 * created once here and share this database.
 */
class AddonDao(database: IptvDatabase_Impl) {

    @JvmField val __db: IptvDatabase_Impl = database
    val insertAdapter = EntityInsertAdapter(database, 0)
    val deleteAdapter = EntityChangeAdapter(database, 0)
    val updateAdapter = EntityChangeAdapter(database, 1)

    suspend fun findByManifestUrl(manifestUrl: String): AddonEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons WHERE manifestUrl = ? LIMIT 1", 1)
        query.bindString(1, manifestUrl)
        // false means no transaction is opened, and the signal lets the query stop if the
        // coroutine is cancelled. LIMIT 1 means that if several rows share a manifestUrl, only one
        // comes back.
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), AddonQueryCallable(this, query, 0)) as AddonEntity?
    }

    /** Inserts or replaces [addon] and returns its row id. */
    suspend fun upsert(addon: AddonEntity): Long = CoroutinesRoom.execute(__db, true, java.util.concurrent.Callable {
        // The true flag asks CoroutinesRoom to run the block within a transaction, and
        // runInTransaction nests inside it.
        __db.runInTransaction(java.util.concurrent.Callable { insertAdapter.insertAndReturnId(addon) })
    })

    suspend fun deleteById(id: Long) = write("DELETE FROM addons WHERE id = ?") { bindLong(1, id) }

    suspend fun setEnabled(id: Long, enabled: Boolean) = write("UPDATE addons SET enabled = ? WHERE id = ?") {
        // SQLite has no boolean type, so enabled is stored as 1 or 0. For example, setEnabled(5,
        // true) binds 1 and then 5.
        bindLong(1, if (enabled) 1L else 0L)
        bindLong(2, id)
    }

    private suspend fun write(sql: String, bind: androidx.sqlite.db.SupportSQLiteStatement.() -> Unit) {
        CoroutinesRoom.execute(__db, true, java.util.concurrent.Callable {
            // The statement is compiled on each call and closed by use even if the update throws.
            // bind fills the 1-based placeholders before executeUpdateDelete runs.
            __db.runInTransaction(java.util.concurrent.Callable { __db.compileStatement(sql).use { it.apply(bind).executeUpdateDelete() } })
        })
    }

    suspend fun getAllAddonsSync(): Any? {
        // Rows with the same position are ordered by id, so the list order is stable.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons ORDER BY position ASC, id ASC", 0)
        val signal = createCancellationSignal()
        val callable = AddonQueryCallable(this, query, 4)
        return CoroutinesRoom.execute(__db, false, signal, callable)
    }

    suspend fun getEnabledAddons(): Any? {
        // Matches the value 1 that setEnabled stores for true.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons WHERE enabled = 1 ORDER BY position ASC, id ASC", 0)
        val signal = createCancellationSignal()
        val callable = AddonQueryCallable(this, query, 3)
        return CoroutinesRoom.execute(__db, false, signal, callable)
    }

    fun getAllAddons(): Flow<Any?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons ORDER BY position ASC, id ASC", 0)
        val tables = arrayOf("addons")
        val callable = AddonQueryCallable(this, query, 2)
        // Room runs the callable again whenever the addons table changes, so each write here
        // causes a new emission.
        return CoroutinesRoom.createFlow(__db, false, tables, callable)
    }

    /** The enabled add-ons, in list order, again whenever the addons table changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeEnabled(): Flow<List<AddonEntity>> =
        getAllAddons().map { rows -> (rows as List<AddonEntity>).filter { it.enabled } }
}
