package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import com.brivetor.app.data.local.IptvDatabase_Impl

class PlaylistDao {

    // Holds the database for the queries and the decay spec for the velocity calculation
    var owner: Any? = null
    var state: Any? = null
    lateinit var velocityVector: Any
    var tag: Any? = null

    /**
     * Rows come back ordered by id. owner must be an IptvDatabase_Impl here or the cast throws.
     */
    suspend fun getAllPlaylistsSync(): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlists ORDER BY id ASC", 0)
        val signal = DBUtil.createCancellationSignal()
        val callable = PlaylistQueryCallable(this, query, 1)
        return CoroutinesRoom.execute(owner as IptvDatabase_Impl, false, signal, callable)
    }

    suspend fun getPlaylistById(id: Long): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlists WHERE id = ?", 1)
        // SQLite arguments are 1-based, so the single placeholder is index 1.
        query.bindLong(1, id)
        val signal = DBUtil.createCancellationSignal()
        val callable = PlaylistQueryCallable(this, query, 0)
        return CoroutinesRoom.execute(owner as IptvDatabase_Impl, false, signal, callable)
    }

    /**
     * velocityVector is made once from initialValue on the first call, and every later call
     * returns that same object.
     */
    fun getVelocityFromNanos(playTimeNanos: Long, initialValue: o.q_2, initialVelocity: o.q_2): o.q_2 {
        if (!::velocityVector.isInitialized) {
            velocityVector = initialValue.c()
        }
        val size = (velocityVector as o.q_2).b()
        for (i in 0 until size) {
            val vector = velocityVector as o.q_2
            val velocity = initialVelocity.a(i)
            // Here owner must be a g1.d_2, unlike the queries, which need it to be the database.
            val decaySpec = owner as g1.d_2
            // Integer division truncates, so 2,500,999,999 ns becomes 2500 ms.
            val playTimeMillis = playTimeNanos / 1000000L
            val flingInfo = (decaySpec.h as n.J_2).a(velocity)
            val duration = flingInfo.c_3
            // Progress through the fling, clamped to the end when there is no duration
            val spline = n.b_2.a(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f)
            // Example: with spline.b 0.5, flingInfo.b 300 and duration 600, this gives 0.5 * 300 /
            // 600 * 1000 = 250, with the sign of flingInfo.a.
            vector.e(Math.signum(flingInfo.a) * spline.b * flingInfo.b / duration * 1000.0f, i)
        }
        return velocityVector as o.q_2
    }
}
