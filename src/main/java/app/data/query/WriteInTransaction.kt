package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/**
 * Runs a DAO write on the database's transaction thread, inside a transaction, as Room's generated
 * DAOs do: the transaction's end is what tells the invalidation tracker, so the tables' observed
 * queries (Room flows) run again.
 */
suspend fun <R> writeInTransaction(db: RoomDatabase, block: () -> R): R =
    CoroutinesRoom.execute(db, true, Callable { db.runInTransaction(Callable { block() }) })
