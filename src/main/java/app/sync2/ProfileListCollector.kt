package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

/**
 * Room re-runs the query whenever the profiles table changes, so collect keeps going until the
 * caller is cancelled.
 */
internal class ProfileListCollector(private val repository: AddonSyncRepository) {
    suspend fun run() {
        val profileDao = repository.deviceStore
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles ORDER BY position ASC, id ASC", 0)
        val tables = arrayOf("profiles")
        val flow = CoroutinesRoom.createFlow(profileDao.database, false, tables, ProfileQueryTask(profileDao, query, 0))
        flow.collect(ActionCollector(repository, 0))
    }
}
