package app.guide

import androidx.room.CoroutinesRoom
import app.data.query.StringLongUpdateCallable
import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the channel update with mode 1 in a Room transaction. A failure is returned as a
 * failed [Result] and is not thrown.
 */
class ProgramPrefetchQuery(
    private val channelEntry: Channel,
    private val viewModel: GuideViewModel,
    private val query: String,
) {
    /**
     * Because runCatching also catches CancellationException, a cancelled transaction is returned
     * as a failed Result instead of being rethrown.
     */
    suspend fun run(value: CoroutineScope): Result<Unit> = runCatching {
        val dao = viewModel.timeShiftRepository
        CoroutinesRoom.execute(
            dao.database, true,
            StringLongUpdateCallable(dao, query, channelEntry.playlistId, channelEntry.url, 1)
        )
        // Returning Unit discards what execute returns.
        Unit
    }
}
