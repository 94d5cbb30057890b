/*
 * Fetches intro, recap and outro timings for one episode and turns each usable one into a
 * millisecond segment keyed by its type. A failed fetch gives an empty map, and a missing or
 * invalid part is left out of the map.
 */
package app.catalog

import com.brivetor.app.data.remote.dto.IntroDbSegmentDto

internal class IntroSegmentsLoader(
    private val repository: IntroDbRepository,
    private val mediaId: String,
    private val season: Int,
    private val episode: Int
) {
    suspend fun load(): Map<SkipSegmentType, SkippableSegment> {
        val response = runCatching { repository.api.fetchSegments(mediaId, season, episode) }.getOrNull()
            ?: return emptyMap()
        return buildMap {
            toTimeRange(response.intro)?.let { put(SkipSegmentType.INTRO, it) }
            toTimeRange(response.recap)?.let { put(SkipSegmentType.RECAP, it) }
            toTimeRange(response.outro)?.let { put(SkipSegmentType.OUTRO, it) }
        }
    }

    private fun toTimeRange(dto: IntroDbSegmentDto?): SkippableSegment? {
        val segment = dto ?: return null
        // Zero-length or reversed ranges are dropped; 12.5 to 40 seconds becomes 12500 to 40000
        // ms, with fractions of a millisecond truncated.
        if (!(segment.endSec > segment.startSec)) return null
        return SkippableSegment(
            startMs = (segment.startSec * 1000.0).toLong(),
            endMs = (segment.endSec * 1000.0).toLong()
        )
    }

}
