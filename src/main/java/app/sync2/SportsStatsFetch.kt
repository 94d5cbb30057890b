/*
 * Fetches one event's sports stats as a Result, null becoming empty.
 */
package app.sync2

internal class SportsStatsFetch(
    private val repo: SportsMatcher,
    private val event: SportsEvent,
) {
    suspend fun run() = runCatching {
        repo.api.getSportsStats(repo.apiKey(), event.id).stats.orEmpty()
    }
}
