/*
 * Finds finished recordings whose folded title matches the current details query and publishes
 * them as local copies in the details state. Recordings load on the IO dispatcher, and a failed
 * load counts as an empty pool. They are then filtered by title (an exact match or one allowed
 * trailing token) and by year, and mapped to MediaItem2 entries.
 */
package app.details

import android.util.Log
import app.recording.ui.LiveTvComponents
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class LocalCopiesSync(
    private val repository: MovieDetailsViewModel,
    private val query: String
) {
    suspend fun sync() {
        val want = repository.metadataRepository.foldTitle(query)
        if (want.isBlank()) return
        // The wanted year is the first YEAR_PATTERN match in the details year; it is null when
        // absent or unparsable, which switches off the year filter below.
        val wantYear = repository.detailsSource.value.year?.let { raw ->
            MovieDetailsViewModel.YEAR_PATTERN.find(raw)
                ?.let { it.value.toIntOrNull() }
        }
        val pool = runCatching {
            withContext(Dispatchers.IO) { repository.recordingRepository.doneRecordings() }
        }.getOrDefault(emptyList())
        Log.i(
            "LocalCopies",
            "want=[$want] onDrive=${pool.size} " + pool.take(12)
                .joinToString(" | ") { recording ->
                    "[${recording.title}]->${repository.metadataRepository.foldTitle(recording.title)}"
                }
        )
        // A title matches when it equals the wanted one or only adds a quality tag or a plausible year.
        val matches = pool
            .filter { recording ->
                val got = repository.metadataRepository.foldTitle(recording.title)
                when {
                    got.isBlank() || want.isBlank() -> false
                    got == want -> true
                    !got.startsWith("$want ") -> false
                    else -> {
                        val tail = got.removePrefix("$want ").trim()
                        // Only the first word after the wanted title is checked: want "alien" and
                        // got "alien 1979 extended" gives token "1979", accepted because 1979 lies
                        // between 1900 and the current year plus two.
                        val token = tail.substringBefore(' ', tail)
                        when {
                            token.isBlank() -> true
                            token in MovieDetailsViewModel.QUALITY_TAGS -> true
                            token.length == 4 -> {
                                val y = token.toIntOrNull()
                                y != null && y in 1900..Calendar.getInstance()
                                    .get(Calendar.YEAR) + 2
                            }
                            else -> false
                        }
                    }
                }
            }
        val copies = matches.filter { recording ->
                val year = repository.parseYear(recording.title)
                // A recording is kept when either year is unknown or they differ by at most one,
                // so 2019 matches a wanted 2020 but 2018 does not.
                wantYear == null || year == null || abs(year - wantYear) <= 1
            }
            .map { recording ->
                    MediaItem2(
                        title = recording.fileName?.takeIf { it.isNotBlank() } ?: recording.title,
                        subtitle = LiveTvComponents.getSourceLabel(recording),
                        mediaId = recording.id,
                        poster = recording.bytes
                    )
                }
        // An empty result keeps the current localCopies instead of clearing them.
        if (copies.isNotEmpty()) {
            repository.detailsSource.update { it.copy(localCopies = copies) }
        }
    }
}
