package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.PlaylistEntity
import java.util.concurrent.Callable

class PlaylistDao {

    // Set by IptvDatabase_Impl.playlistDao() before the DAO is handed out
    @JvmField var database: IptvDatabase_Impl? = null
    var insertionAdapter: EntityInsertAdapter? = null
    var updateAdapter: PlaylistDeleteUpdateAdapter? = null
    var writeStatement: SharedWriteStatement? = null

    /**
     * Rows come back ordered by id.
     */
    suspend fun getAllPlaylistsSync(): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlists ORDER BY id ASC", 0)
        val signal = createCancellationSignal()
        val callable = PlaylistQueryTask(this, query, 1)
        return CoroutinesRoom.execute(database!!, false, signal, callable)
    }

    suspend fun getPlaylistById(id: Long): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlists WHERE id = ?", 1)
        // SQLite arguments are 1-based, so the single placeholder is index 1.
        query.bindLong(1, id)
        val signal = createCancellationSignal()
        val callable = PlaylistQueryTask(this, query, 0)
        return CoroutinesRoom.execute(database!!, false, signal, callable)
    }

    /** Inserts the row, or replaces the one with its id; an id of 0 gets a new id, which is returned. */
    suspend fun upsertPlaylist(playlist: PlaylistEntity): Long =
        CoroutinesRoom.execute(database!!, true, Callable { insertionAdapter!!.insertAndReturnId(playlist) })
}
