package app.sync2

import app.catalog.EpgProgram
import app.catalog.XtreamPlaylist
import app.network2.StreamUrlBuilder
import kotlin.coroutines.cancellation.CancellationException

class StreamEpgLoader(
    private val epgRepository: EpgSyncManager,
    private val credentials: XtreamPlaylist,
    private val targetStreamId: String,
) {
    /**
     * Any failure while building the URL, requesting or mapping yields an empty list; cancellation
     * is rethrown.
     */
    suspend fun load(): List<EpgProgram> {
        // Read once, so every programme is compared with the same instant.
        val now = System.currentTimeMillis()
        return runCatching {
            val api = epgRepository.xtreamApi
            val url = StreamUrlBuilder(credentials).buildPlayerApiUrl(
                action = "get_simple_data_table",
                extraParams = mapOf("stream_id" to targetStreamId),
            )
            val response = api.getShortEpg(url)
            // Keeps programmes that have ended by now, one per start time.
            response.epgListings.orEmpty().mapNotNull {
                // Listings that toEntry maps to null are dropped.
                epgRepository.toEntry(it, targetStreamId)
            }.filter { program ->
                program.endTimeMillis <= now
            }.distinctBy { it.startTimeMillis }
                .sortedBy { it.startTimeMillis }
        }.getOrElse { if (it is CancellationException) throw it; emptyList() }
    }
}
