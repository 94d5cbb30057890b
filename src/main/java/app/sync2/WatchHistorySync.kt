package app.sync2

/**
 * Calls the history DAO for "MOVIE" and "SERIES" of [userId], then hands it both lists combined.
 */
class WatchHistorySync(private val related: ChannelRepository, private val userId: Long, private val response: List<Any>, private val extras: ArrayList<Any>) {
    suspend fun invoke() {
        val dao = related.sockets
        dao.getWeb(userId, "MOVIE")
        dao.getWeb(userId, "SERIES")
        // The inserted list is response followed by extras, in that order, with duplicates kept.
        val splitVideoInfo = response + extras
        dao.insertAll(splitVideoInfo)
    }
}
