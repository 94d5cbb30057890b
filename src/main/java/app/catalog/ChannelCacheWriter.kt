/*
 * Replaces a playlist's cached channels with a remote list, mapping each entry to a ChannelEntity
 * and then truncating and refilling the table in one transaction.
 */
package app.catalog

import androidx.room.withTransaction
import com.brivetor.app.data.local.entity.ChannelEntity

suspend fun writeChannelCache(repository: ChannelRepository, playlistId: Long, remoteChannels: List<RemoteChannel>) {
    val list = remoteChannels.map { zone ->
        val boolean = zone.enabled
        // epgChannelId is always null here; every other field is copied from the remote entry.
        ChannelEntity(
            id = zone.id,
            playlistId = playlistId,
            name = zone.name,
            logoUrl = zone.logo,
            groupName = zone.group,
            url = zone.url,
            epgChannelId = null,
            enabled = boolean,
            sortOrder = zone.sortOrder,
            number = zone.number,
        )
    }
    // Truncate and insert share one transaction, so a failing insert rolls back the truncate too.
    repository.database.withTransaction {
        repository.truncate()
        repository.dao.insert(list)
    }
}
