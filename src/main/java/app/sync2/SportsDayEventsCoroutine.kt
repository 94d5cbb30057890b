package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto

class SportsDayEventsCoroutine(
    private val repository: SportsMatcher,
    private val day: String,
) {
    suspend fun run(): List<SportsEventDto> {
        // Any failure, like a null event list, yields an empty list instead of an error.
        return runCatching {
            val dateParam = repository.apiKey()
            repository.api.fetchDayEvents(dateParam, day).events ?: emptyList()
        }.getOrDefault(emptyList())
    }
}
