package app.guide

import androidx.room.CoroutinesRoom
import app.data.query.StringLongUpdateCallable
import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the channel update with mode 0 in a Room transaction. A failure is returned as a
 * failed [Result] and is not thrown.
 */
class ProgramQuery(
    private val channelEntry: Channel,
    private val viewModel: GuideViewModel,
    private val query: String,
) {
    /**
     * runCatching catches every Throwable, so even a CancellationException from the transaction is
     * returned in the Result and not propagated.
     */
    suspend fun run(value: CoroutineScope): Result<Unit> = runCatching {
        val dao = viewModel.timeShiftRepository
        CoroutinesRoom.execute(
            dao.database, true,
            StringLongUpdateCallable(dao, query, channelEntry.playlistId, channelEntry.url, 0)
        )
        // Returning Unit discards what execute returns.
        Unit
    }
}
