package app.sync2

class SportsDayEventsCoroutine(
    private val repository: SportsRepository,
    private val day: String,
) {
    suspend fun run(): List<SportsEventDto> {
        // Any failure, like a null event list, yields an empty list instead of an error.
        return runCatching {
            val dateParam = SportsRepository.dayString(repository)
            repository.api.fetchDayEvents(dateParam, day).events ?: emptyList()
        }.getOrDefault(emptyList())
    }
}
