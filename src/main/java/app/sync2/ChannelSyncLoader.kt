/*
 * Loads one page of channels for a provider by resolving its ordered playlist selection, narrowing
 * to live categories when some are found, reading rows from the DAO and converting them to Channel
 * models without separator entries.
 */
package app.sync2

import com.brivetor.app.data.local.entity.ChannelEntity
import kotlinx.coroutines.CoroutineScope

class ChannelSyncLoader(
    private val repository: ChannelRepository,
    private val providerId: Long,
    private val offset: Int,
    private val limit: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Channel> {
        val selection = ChannelRepository.getOrderedPlaylistIds(repository, providerId)
        val liveCategoryIds = ChannelRepository.filterLiveCategoryIds(repository, selection)
        // When filterLiveCategoryIds returns null the unrestricted query runs; both branches page
        // with the same offset and limit.
        val rows = when {
            liveCategoryIds != null -> repository.channelQueryDao.getChannelsInCategories(selection, liveCategoryIds, offset, limit)
            else -> repository.channelQueryDao.getChannels(selection, offset, limit)
        }
        return ChannelRepository.filterSeparatorChannels(
            repository,
            rows.map(ChannelEntity::toChannel)
        )
    }
}
