package app.sync2

import kotlinx.coroutines.CoroutineScope

class SportsDayFetchCoroutine(
    private val repository: SportsRepository,
    private val date: String,
) {
    suspend fun invoke(scope: CoroutineScope): Any? {
        // A null events list or any thrown error both give an empty list.
        return try {
            repository.api.getSportsDay(repository.apiKey(), date).events ?: emptyList()
        } catch (e: Throwable) {
            emptyList<Any>()
        }
    }
}
