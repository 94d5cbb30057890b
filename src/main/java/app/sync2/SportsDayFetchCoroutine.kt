package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto
import kotlinx.coroutines.CoroutineScope

class SportsDayFetchCoroutine(
    private val repository: SportsMatcher,
    private val date: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<SportsEventDto> {
        // A null events list or any thrown error both give an empty list.
        return try {
            repository.api.getSportsDay(repository.apiKey(), date).events ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }
}
