/*
 * Rebuilds a playlist's LIVE categories and channels from parsed M3U entries. It deletes the old
 * LIVE categories and inserts one category for each distinct trimmed group title, putting missing
 * or empty titles under Uncategorized. It then deletes the playlist's channels and reinserts them
 * with matching category ids and a running number.
 */
package app.sync2

import app.data.query.CategoryDao
import app.data.query.ChannelDao
import app.epg.M3uEntry
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity

suspend fun channelSyncAction(repository: ChannelRepository, playlistId: Long, entries: List<M3uEntry>) {
    val categoryDao: CategoryDao = repository.categoryDao
    val channelQueryDao: ChannelDao = repository.channelQueryDao

    categoryDao.deleteByContentType(playlistId, "LIVE")

    val newGroups = ArrayList<String>(entries.size)

    for (m3uEntry in entries) {
        var groupTitle = m3uEntry.groupTitle?.trim()?.toString()
        // A title made only of whitespace trims to empty, so it also falls into Uncategorized.
        if (groupTitle.isNullOrEmpty()) {
            groupTitle = null
        }
        newGroups.add(groupTitle ?: "Uncategorized")
    }

    // distinct keeps the first-seen order, so categories follow the order of the entries.
    val uniqueGroups = newGroups.distinct()
    val categories = ArrayList<CategoryEntity>(uniqueGroups.size)

    for (group in uniqueGroups) {
        // A group literally titled Uncategorized shares this id with entries that have no title.
        val categoryId = if (group == "Uncategorized") "uncategorized" else group
        categories.add(CategoryEntity(categoryId, playlistId, group, "LIVE"))
    }

    categoryDao.insertAll(categories)
    channelQueryDao.deleteByPlaylist(playlistId)

    // Channels are written in batches of 2000; the position keeps counting across batches
    for ((chunkIndex, chunk) in entries.chunked(2000).withIndex()) {
        val channelEntities = ArrayList<ChannelEntity>(chunk.size)

        for ((itemIndex, m3uEntry) in chunk.withIndex()) {
            // For example, the sixth entry of the second batch gets 1 * 2000 + 5 = 2005.
            val position = (chunkIndex * 2000 + itemIndex)
            val streamUrl = m3uEntry.streamUrl
            // A blank tvgId falls back to streamUrl for the id, while epgChannelId below keeps the
            // raw tvgId.
            val epgChannelId = m3uEntry.tvgId?.takeIf { !it.isBlank() } ?: streamUrl
            val categoryId = (m3uEntry.groupTitle?.trim()?.toString()?.takeIf { it.isNotEmpty() } ?: "Uncategorized")
                .let { if (it == "Uncategorized") "uncategorized" else it }

            channelEntities.add(ChannelEntity(
                id = epgChannelId,
                playlistId = playlistId,
                name = m3uEntry.name,
                logoUrl = m3uEntry.logoUrl,
                categoryId = categoryId,
                streamUrl = streamUrl,
                epgChannelId = m3uEntry.tvgId,
                hasArchive = false,
                archiveDurationDays = 0,
                number = position
            ))
        }

        channelQueryDao.insertChannels(channelEntities)
    }
}
