/*
 * Watches the profiles table through a Room flow that queries again after each change to that
 * table. Each row's first column is read as a Long, and every emitted list goes to an
 * ActionCollector built with the repository and 0.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

internal class ProfileListCollector(private val repository: DevicePairingManager) {
    suspend fun run() {
        val profileDao = repository.profileDao
        // Rows with equal position are ordered by id, so ties come out in a fixed order.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles ORDER BY position ASC, id ASC", 0)
        val tables = arrayOf("profiles")
        val flow = CoroutinesRoom.createFlow(profileDao.__db, false, tables, Callable { profileDao.__db.query(query, null).use { cursor -> buildList { while (cursor.moveToNext()) add(cursor.getLong(0)) } } })
        flow.collect(ActionCollector(repository, 0))
    }
}
