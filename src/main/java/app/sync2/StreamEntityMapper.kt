/*
 * Converts Xtream stream DTOs into database entities for one playlist and serves as a plain (Any?)
 * -> Any? function, so it can be passed wherever such a mapper is expected. invoke chooses the
 * live or VOD path by kind and casts the input to match. Each path returns null for a DTO without
 * a stream id, builds the playback URL through the URL builder and fills missing fields with
 * defaults.
 */
package app.sync2

import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.remote.dto.XtreamLiveStreamDto
import com.brivetor.app.data.remote.dto.XtreamVodStreamDto
import app.network2.StreamUrlBuilder

class StreamEntityMapper(
    private val playlistId: Long,
    private val urlBuilder: StreamUrlBuilder,
    /** 0 maps live streams, any other value maps VOD streams. */
    private val kind: Int,
) : (Any?) -> Any? {

    private fun liveEntity(dto: XtreamLiveStreamDto): ChannelEntity? {
        if (dto.streamId == null) return null
        val id = requireNotNull(dto.streamId).toString()
        val url = urlBuilder.liveUrl(dto.streamId.toString())
        // Only a tvArchive of exactly 1 sets the flag; null or any other number gives false.
        val hasArchive = dto.tvArchive == 1
        val archiveDays = dto.tvArchiveDuration ?: 0
        val number = dto.num ?: 0
        return ChannelEntity(
            id = id,
            playlistId = playlistId,
            name = dto.name ?: "",
            logoUrl = dto.streamIcon,
            categoryId = dto.categoryId,
            streamUrl = url,
            epgChannelId = dto.epgChannelId,
            hasArchive = hasArchive,
            archiveDurationDays = archiveDays,
            number = number
        )
    }

    private fun movieEntity(dto: XtreamVodStreamDto): MovieEntity? {
        if (dto.streamId == null) return null
        val id = requireNotNull(dto.streamId).toString()
        // With no container extension the VOD URL is built with mp4.
        val ext = dto.containerExtension ?: "mp4"
        val url = urlBuilder.vodUrl(dto.streamId.toString(), ext)
        // A missing or non-numeric rating such as "n/a" becomes 0, while "7.5" becomes 7.5.
        val rating = dto.rating?.toFloatOrNull() ?: 0f
        // Seconds since 1970 as text; a missing or unreadable value gives 0.
        val addedMs = dto.added?.trim()?.toLongOrNull()?.takeIf { it > 0L }?.times(1000L) ?: 0L
        return MovieEntity(
            id = id,
            playlistId = playlistId,
            name = dto.name ?: "",
            posterUrl = dto.streamIcon,
            categoryId = dto.categoryId,
            streamUrl = url,
            rating = rating,
            plot = dto.plot,
            genre = dto.genre,
            releaseDate = dto.releaseDate,
            addedAtMillis = addedMs
        )
    }

    override operator fun invoke(dto: Any?): Any? {
        return when (this.kind) {
            // The cast throws for a null input or the other DTO type, so kind must match the list
            // being mapped.
            0 -> liveEntity(dto as XtreamLiveStreamDto)
            else -> movieEntity(dto as XtreamVodStreamDto)
        }
    }
}
