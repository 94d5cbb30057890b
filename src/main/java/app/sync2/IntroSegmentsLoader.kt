package app.sync2

import com.brivetor.app.data.remote.dto.IntroDbSegmentDto
import com.brivetor.app.data.remote.dto.IntroDbSegmentsResponse

/** Fetches skippable-segment markers for an episode. Empty map when the request fails. */
class IntroSegmentsLoader(private val repository: IntroDbRepository, private val mediaId: String, private val season: Int, private val episode: Int) {
    suspend operator fun invoke(): Map<SegmentType, SkippableSegment> {
        // Any thrown error, from the network or from parsing, becomes null and so an empty map.
        val response: IntroDbSegmentsResponse? = try {
            repository.api.fetchSegments(imdbId = mediaId, season = season, episode = episode)
        } catch (e: Throwable) {
            null
        }
        if (response == null) return emptyMap()

        // A key is present only for a segment with a valid range; an absent type has no marker.
        return buildMap {
            response.intro.toTimeRange()?.let { put(SegmentType.INTRO, it) }
            response.recap.toTimeRange()?.let { put(SegmentType.RECAP, it) }
            response.outro.toTimeRange()?.let { put(SegmentType.OUTRO, it) }
        }
    }

    /** Returns null when the DTO is null or its end is not after its start. */
    private fun IntroDbSegmentDto?.toTimeRange(): SkippableSegment? {
        val dto = this ?: return null
        if (!(dto.endSec > dto.startSec)) return null
        val ms = 1000.0
        // Converts seconds to milliseconds, e.g. a start of 12 s gives 12000 ms. toLong drops any
        // fraction below one millisecond.
        return SkippableSegment((dto.startSec * ms).toLong(), (dto.endSec * ms).toLong())
    }
}
