/*
 * Turns fetched channel DTOs into Room entities stamped with the provider id passed at
 * construction, and writes them through the repository's channel DAO.
 */
package app.sync2

import androidx.room.withTransaction
import app.network2.ChannelDto
import com.brivetor.app.data.local.entity.ChannelEntity

class ChannelPersister(
    private val repository: ChannelRepository,
    private val provider: Long
) {
    /** Maps the DTOs to entities and inserts them in chunks of 2000 inside one transaction. */
    suspend operator fun invoke(channels: List<ChannelDto>) {
        // tvgId is always written as null here, whatever the DTO carries.
        val entities = channels.map { ch ->
            ChannelEntity(
                id = ch.id,
                providerId = provider,
                name = ch.name,
                streamUrl = ch.streamUrl,
                logoUrl = ch.logoUrl,
                groupName = ch.groupTitle,
                tvgId = null,
                isFavorite = ch.isFavorite,
                sortOrder = ch.sortOrder,
                tvgChno = ch.tvgChno
            )
        }
        // All chunks share one transaction, so a failure partway rolls back the earlier chunks
        // too.
        repository.database.withTransaction {
            // Example: 4500 channels are inserted as chunks of 2000, 2000 and 500.
            entities.chunked(2000).forEach { chunk ->
                repository.channelQueryDao.insertAll(chunk)
            }
        }
    }
}
