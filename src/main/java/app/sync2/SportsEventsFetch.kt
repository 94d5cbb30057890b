package app.sync2

internal class SportsEventsFetch(
    private val repository: SportsRepository,
    private val dayRequest: SportsEvent,
) {

    suspend fun run(): SportsEvent? {
        /* Returns the first event of the requested day; any failure yields null. */
        return try {
            val day = SportsRepository.loadDayLabel(repository)
            // A null or empty events list yields null, as does any thrown error.
            repository.api.getNextTeamEvents(day, dayRequest.id).events?.firstOrNull()?.let {
                SportsRepository.toListing(repository, it)
            }
        } catch (_: Throwable) {
            null
        }
    }
}
