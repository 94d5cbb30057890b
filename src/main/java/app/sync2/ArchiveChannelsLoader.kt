package app.sync2

class ArchiveChannelsLoader(
    private val repo: ChannelRepository,
    private val playlistId: Long,
) {
    suspend fun loadArchiveChannels(): List<Channel> {
        val ids = repo.getOrderedPlaylistIds(playlistId)
        val dao = repo.channelDao
        // A single playlist uses the plain lookup; several go through an IN query.
        val rows = if (ids.size != 1) {
            dao.getArchiveChannelsIn(ids)
        } else {
            // Exactly one id still queries by playlistId, not by that id.
            dao.getArchiveChannels(playlistId)
        }
        return rows.map { it.toChannel() }
    }
}
