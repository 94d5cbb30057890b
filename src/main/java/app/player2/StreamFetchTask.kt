/*
 * Delegates one subtitle fetch for an IMDb id, season and episode to the view model's subtitle
 * repository.
 */
package app.player2

internal class StreamFetchTask(
    private val viewModel: PlayerViewModel,
    private val imdbId: String,
    private val isSeries: Boolean,
    private val season: Int?,
    private val episode: Int?,
) {
    suspend fun run() = viewModel.subtitleRepository.fetchSubtitles(imdbId, isSeries, season, episode)
}
