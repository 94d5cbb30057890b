package app.player2

import kotlinx.coroutines.withTimeoutOrNull

/** Runs [TrackLoadJob] with a 4 s limit; a timeout or no result gives an empty list. */
internal class SubsourceSearchTask(
    private val viewModel: PlayerViewModel,
    private val query: String,
    private val forceRefresh: Boolean,
    private val seasonNumber: Int?,
    private val episodeNumber: Int?,
) {
    /**
     * The timeout cancels the search instead of throwing, so callers never wait much beyond 4 s.
     */
    suspend fun run(): List<SubtitleInfo> = withTimeoutOrNull(4_000L) {
        TrackLoadJob(viewModel, query, forceRefresh, seasonNumber, episodeNumber).run()
    } ?: emptyList()
}
