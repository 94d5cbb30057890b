/*
 * Manages user-defined channel groups for the current profile, with storage handled by the group
 * DAO and channel reordering by the playlist repository. Groups and their member channels each
 * carry an integer position. New groups and new members are appended at the next free position
 * that the DAO reports, and a move rewrites every group's position from its list index. Names are
 * trimmed before they are stored.
 */
package app.sync2

import app.catalog.Channel
import app.data.query.CustomGroupDao
import app.playlist.PlaylistRepository
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

class CustomGroupRepository(
    private val groupDao: CustomGroupDao,
    private val profiles: ProfileRepository,
    private val playlistRepository: PlaylistRepository,
) {
    /**
     * flatMapLatest switches to the new profile's groups whenever the current profile id changes,
     * and drops the previous DAO subscription.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeGroups(): Flow<List<CustomGroupEntity>> =
        profiles.currentProfileIdFlow.flatMapLatest { profileId -> groupDao.observeGroups(profileId) }

    suspend fun createCustomGroup(name: String): Long {
        val trimmedName = name.trim()
        // Next free position at the end of the group list
        val position = groupDao.nextGroupPosition()
        val entity = CustomGroupEntity(
            profileId = profiles.getCurrentProfileId(),
            name = trimmedName,
            position = position,
        )
        return groupDao.insertGroup(entity)
    }

    suspend fun addChannelsToGroup(
        groupId: Long,
        channels: List<Channel>,
    ) {
        // An empty list returns early, so no position lookup or empty insert takes place.
        if (channels.isEmpty()) return
        // Next free position at the end of this group
        // With no members the count starts at 0; members at 0..2 give startPos 3, so new channels
        // take 3, 4 and onward.
        val startPos = groupDao.nextChannelPosition(groupId)
        val entities = channels.mapIndexed { index, channel ->
            CustomGroupChannelEntity(
                groupId = groupId,
                channelId = channel.id,
                playlistId = channel.playlistId,
                position = startPos + index,
            )
        }
        groupDao.insertGroupChannels(entities)
    }

    suspend fun renameGroup(groupId: Long, name: String) = groupDao.renameGroup(groupId, name.trim())

    suspend fun deleteGroup(groupId: Long) = groupDao.deleteGroup(groupId)

    /** The group's members in order, as "playlistId|channelId" keys. */
    suspend fun getGroupChannels(groupId: Long): List<String> = groupDao.getGroupChannelKeys(groupId)

    suspend fun refreshGroupChannels(
        groupId: Long,
        playlistId: Long,
    ): List<Channel> {
        val channelIds = groupDao.getGroupChannelKeys(groupId)
        // A group with no members returns an empty list without calling the playlist repository.
        if (channelIds.isEmpty()) return emptyList()
        return playlistRepository.updateChannelOrder(playlistId, channelIds)
    }

    suspend fun moveGroup(
        groupId: Long,
        direction: Int,
    ) {
        val profileId = profiles.getCurrentProfileId()
        val all = groupDao.getGroups(profileId).toMutableList()
        val idx = all.indexOfFirst { it.id == groupId }
        // An id missing from the current profile's groups leaves all positions unchanged.
        if (idx < 0) return
        // The direction is an index offset clamped to the list bounds; for example, moving the
        // first group by -1 gives newIdx 0, which equals idx, so nothing is written.
        val newIdx = (idx + direction).coerceIn(0, all.lastIndex)
        if (newIdx == idx) return
        // Removing and then inserting shifts the groups in between by one; for example, moving C
        // by -1 in [A, B, C] gives [A, C, B].
        all.add(newIdx, all.removeAt(idx))
        // Store the new position of every entry
        all.forEachIndexed { position, group -> groupDao.updateGroupPosition(group.id, position) }
    }
}
