package app.sync2

import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.remote.dto.XtreamLiveStreamDto
import com.brivetor.app.data.remote.dto.XtreamVodStreamDto
import app.network2.StreamUrlBuilder

/**
 * One-argument function that maps a single Xtream DTO to an entity. A null result means the DTO
 * had no stream id.
 */
class StreamEntityMapper(
    private val playlistId: Long,
    private val urlBuilder: StreamUrlBuilder,
    /** 0 maps live streams, any other value maps VOD streams. */
    private val kind: Int,
) : (Any?) -> Any? {

    private fun liveEntity(dto: XtreamLiveStreamDto): ChannelEntity? {
        // An entry without a stream id yields null instead of throwing. The check above guards the
        // requireNotNull that follows.
        if (dto.streamId == null) return null
        val id = requireNotNull(dto.streamId).toString()
        val logo = dto.streamIcon
        val category = dto.categoryId
        val url = urlBuilder.liveUrl(dto.streamId.toString())
        val epgId = dto.epgChannelId
        // Only the value 1 turns catch-up on; null or any other value gives false.
        val hasArchive = dto.tvArchive == 1
        // A missing archive length or number becomes 0, and a missing name becomes an empty
        // string.
        val archiveDays = dto.tvArchiveDuration ?: 0
        val number = dto.num ?: 0
        return ChannelEntity(
            id = id,
            playlistId = playlistId,
            name = dto.name ?: "",
            logoUrl = logo,
            categoryId = category,
            streamUrl = url,
            epgChannelId = epgId,
            hasArchive = hasArchive,
            archiveDurationDays = archiveDays,
            number = number
        )
    }

    private fun movieEntity(dto: XtreamVodStreamDto): MovieEntity? {
        if (dto.streamId == null) return null
        val id = requireNotNull(dto.streamId).toString()
        val logo = dto.streamIcon
        val category = dto.categoryId
        // Without a container extension, the URL is built for mp4.
        val ext = dto.containerExtension ?: "mp4"
        val url = urlBuilder.vodUrl(dto.streamId.toString(), ext)
        val ratingStr = dto.rating
        // The rating arrives as text. Null or unparsable values such as "N/A" become 0.
        val rating = ratingStr?.toFloatOrNull() ?: 0f
        val plot = dto.plot
        val genre = dto.genre
        val releaseDate = dto.releaseDate
        val added = dto.added
        // Seconds since 1970 as text; a missing or unreadable value gives 0.
        val addedMs = added?.trim()?.toLongOrNull()?.takeIf { it > 0L }?.times(1000L) ?: 0L
        return MovieEntity(
            id = id,
            playlistId = playlistId,
            name = dto.name ?: "",
            posterUrl = logo,
            categoryId = category,
            streamUrl = url,
            rating = rating,
            plot = plot,
            genre = genre,
            releaseDate = releaseDate,
            addedAtMillis = addedMs
        )
    }

    override operator fun invoke(p1: Any?): Any? {
        return when (this.kind) {
            // A null argument, or one whose type does not match kind, makes the cast throw.
            0 -> liveEntity(p1 as XtreamLiveStreamDto)
            else -> movieEntity(p1 as XtreamVodStreamDto)
        }
    }
}
