package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto
import kotlinx.coroutines.withTimeoutOrNull

/** The events of one UTC day (yyyy-MM-dd); a failure or no answer within 8 s gives none. */
internal class TimedSportsDayFetch(private val loader: SportsMatcher, private val day: String) {
    suspend fun run(): List<SportsEventDto> = runCatching {
        withTimeoutOrNull(8_000L) { loader.api.getEventsOfDay(loader.apiKey(), day).events }
    }.getOrNull().orEmpty()
}
