/*
 * Builds and opens the SQLite schema of the six tables and records the identity hash in Room's
 * master table. It starts the invalidation tracker when the database opens and hands out one DAO
 * of each kind, created lazily. queryRows and writeRows run raw SQL through Room's coroutine
 * executor. Both bind arguments through bindArgs and free the cursor, query or statement when
 * done. The Cursor helpers read columns by name for the row mappers.
 */
package com.brivetor.app.db

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteProgram
import java.util.concurrent.Callable

/**
 * Room implementation of AppDatabase, written in the form that Room's processor generates (the build runs none):
 * the open helper with the schema of the entities, the invalidation tracker and one DAO of each kind, made once.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Volatile, so a DAO stored by one thread in the getters below is seen fully built by others.
     */
    @Volatile private var _channelDao: ChannelDao? = null
    @Volatile private var _categoryDao: CategoryDao? = null
    @Volatile private var _vodDao: VodDao? = null
    @Volatile private var _seriesDao: SeriesDao? = null
    @Volatile private var _epgDao: EpgDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The 1 passed to the delegate must match the version in the Database annotation.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Creates the tables and the epg index; every statement uses IF NOT EXISTS, so a
                // rerun on existing tables is harmless.
                SCHEMA.forEach { db.execSQL(it) }
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                // The same hash is passed twice to RoomOpenHelper below, so each stored value is
                // checked against this one string.
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Runs on every open: it keeps the database handle in mDatabase and starts the
            // invalidation tracker, which the coroutine queries rely on to learn of table changes.
            override fun onOpen(db: SupportSQLiteDatabase) = opened(db)

            override fun onPreMigrate(db: SupportSQLiteDatabase) = dropFtsSyncTriggers(db)

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(callback).build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    private fun opened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    /**
     * No shadow tables or views, so the tracker watches exactly the six names in TABLES.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *TABLES)

    override fun clearAllTables() {
        // Room's check throws on the main thread, since deleting every row blocks.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            // Each table is emptied inside one transaction, so a failure leaves all of them as
            // they were.
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // These run even when a delete failed. The checkpoint flushes the write-ahead log, and
            // VACUUM is skipped while a transaction is still open, because SQLite refuses VACUUM
            // inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Double-checked creation: the fast path reads the volatile field, and the locked path checks
     * again, so two threads never build two ChannelDao_Impl objects. The four getters below follow
     * the same pattern.
     */
    override fun channelDao(): ChannelDao = _channelDao ?: synchronized(this) { _channelDao ?: ChannelDao_Impl(this).also { _channelDao = it } }
    override fun categoryDao(): CategoryDao = _categoryDao ?: synchronized(this) { _categoryDao ?: CategoryDao_Impl(this).also { _categoryDao = it } }
    override fun vodDao(): VodDao = _vodDao ?: synchronized(this) { _vodDao ?: VodDao_Impl(this).also { _vodDao = it } }
    override fun seriesDao(): SeriesDao = _seriesDao ?: synchronized(this) { _seriesDao ?: SeriesDao_Impl(this).also { _seriesDao = it } }
    override fun epgDao(): EpgDao = _epgDao ?: synchronized(this) { _epgDao ?: EpgDao_Impl(this).also { _epgDao = it } }

    companion object {
        private const val IDENTITY_HASH = "b3c1f0e2a4d5469788e0c1d2e3f40516"
        private val TABLES = arrayOf("channels", "categories", "vod", "series", "epg", "vod_progress")
        private val SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS `channels` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `iconUrl` TEXT, `streamUrl` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `categoryId` TEXT, `epgChannelId` TEXT, `hasArchive` INTEGER NOT NULL, `archiveDurationHours` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `vod` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `streamExtension` TEXT NOT NULL, `poster` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `series` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `cover` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `epg` (`channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `iconUrl` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
            "CREATE INDEX IF NOT EXISTS `index_epg_channelId_start` ON `epg` (`channelId`, `start`)",
            "CREATE TABLE IF NOT EXISTS `vod_progress` (`vodId` INTEGER NOT NULL, `positionMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`vodId`))"
        )
    }
}

/**
 * SQLite arguments count from 1, so item i binds at i + 1. For args ("a", true, 5), this binds
 * string "a" at 1, 1 at 2 and 5 at 3. Any Number goes through toLong, so 2.7 binds as 2. A value
 * of any other type fails with an error.
 */
private fun SupportSQLiteProgram.bindArgs(args: Array<out Any?>) = args.forEachIndexed { i, arg ->
    when (arg) {
        null -> bindNull(i + 1)
        is String -> bindString(i + 1, arg)
        is Boolean -> bindLong(i + 1, if (arg) 1L else 0L)
        is Number -> bindLong(i + 1, arg.toLong())
        else -> error("cannot bind $arg")
    }
}

/** "?, ?, ?" for an IN list of n values. */
internal fun placeholders(n: Int) = List(n) { "?" }.joinToString(",")

/**
 * Reads all rows into a list sized to the cursor count, calling row once per row while the cursor
 * sits on that row. The query is not run inside a transaction.
 */
internal suspend fun <T> RoomDatabase.queryRows(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> {
    // The pooled query is sized to the argument count, which must match the number of ? in sql.
    val query = RoomSQLiteQuery.acquire(sql, args.size)
    query.bindArgs(args)
    val signal = createCancellationSignal()
    return CoroutinesRoom.execute(this, false, signal, Callable {
        val cursor = query(this, query, false, null)
        try {
            val out = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) out.add(row(cursor))
            out
        } finally {
            // Closing and releasing happen in finally, so a row mapper that throws still frees the
            // cursor and returns the query to the pool.
            cursor.close()
            query.release()
        }
    })
}

/** Runs one statement per item (or once, with items = listOf(Unit)) in a transaction. */
internal suspend fun <T> RoomDatabase.writeRows(sql: String, items: Iterable<T>, values: (T) -> Array<out Any?>) {
    // The true flag runs the block on Room's transaction executor, and the explicit transaction
    // below groups all items into one commit.
    CoroutinesRoom.execute(this, true, Callable {
        beginTransaction()
        try {
            // One compiled statement is reused for every item and closed by use when the loop ends
            // or throws.
            compileStatement(sql).use { statement ->
                for (item in items) {
                    // Clearing first keeps a value from the previous item from leaking into a slot
                    // that this item leaves unbound.
                    statement.clearBindings()
                    statement.bindArgs(values(item))
                    statement.executeUpdateDelete()
                }
            }
            // Reached only when every item succeeded. If any item throws, endTransaction rolls
            // back all the items. An empty items list commits without running anything.
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    })
}

/**
 * Each helper throws if the column name is not in the cursor. str is for columns the schema
 * declares NOT NULL.
 */
internal fun Cursor.str(name: String): String = getString(getColumnIndexOrThrow(this, name))
/**
 * Checks isNull before reading, so a NULL column comes back as null.
 */
internal fun Cursor.strOrNull(name: String): String? =
    getColumnIndexOrThrow(this, name).let { if (isNull(it)) null else getString(it) }
internal fun Cursor.long(name: String): Long = getLong(getColumnIndexOrThrow(this, name))
internal fun Cursor.int(name: String): Int = getInt(getColumnIndexOrThrow(this, name))
