package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import app.catalog.Channel
import app.data.query.ChannelUserState
import app.data.query.ResultQueryTask
import app.data.query.StatementBindCall
import app.data.query.WriteTask
import app.playlist.PlaylistRepository
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity

class CustomGroupRepository(
    private val database: ChannelUserState,
    private val profiles: ProfileRepository,
    private val playlistRepository: PlaylistRepository,
) {
    fun observeGroups(): W4.n_2 = V4.N_2.p(profiles.activeProfileId) { profileId -> database.getChannelCounts(profileId) }

    suspend fun createCustomGroup(name: String): Any? {
        val trimmedName = name.trim()
        // Next free position at the end of the group list
        val query = RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(position), -1) + 1 FROM custom_groups", 0)
        val signal = DBUtil.createCancellationSignal()
        val position = (CoroutinesRoom.execute(database.db as IptvDatabase_Impl, false, signal, ResultQueryTask(database, query, 4)) as Number).toInt()
        val entity = CustomGroupEntity(
            profileId = profiles.getCurrentProfileId(),
            name = trimmedName,
            position = position,
        )
        return CoroutinesRoom.execute(database.db as IptvDatabase_Impl, true, WriteTask(database, entity, 3))
    }

    suspend fun addChannelsToGroup(
        groupId: Long,
        channels: List<Channel>,
    ) {
        // An empty list returns before any query or write.
        if (channels.isEmpty()) return
        // Next free position at the end of this group
        val query = RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(position), -1) + 1 FROM custom_group_channels WHERE groupId = ?", 1)
        query.bindLong(1, groupId)
        val signal = DBUtil.createCancellationSignal()
        // With no members the count starts at 0; members at 0..2 give startPos 3, so new channels
        // take 3, 4 and onward.
        val startPos = (CoroutinesRoom.execute(database.db as IptvDatabase_Impl, false, signal, ResultQueryTask(database, query, 3)) as Number).toInt()
        val entities = channels.mapIndexed { index, channel ->
            CustomGroupChannelEntity(
                groupId = groupId,
                channelId = channel.id,
                channelName = channel.name,
                position = startPos + index,
            )
        }
        CoroutinesRoom.execute(database.db as IptvDatabase_Impl, true, WriteTask(database, entities, 4))
    }

    suspend fun getGroupChannels(groupId: Long) = p3.o_2.r1(database.getGroupMemberCount(groupId))

    suspend fun refreshGroupChannels(
        groupId: Long,
        playlistId: Long,
    ): Any? {
        val channelIds = database.getGroupMemberCount(groupId)
        // An empty group returns an empty list without touching the playlist order.
        if (channelIds.isEmpty()) return emptyList<Any?>()
        return (playlistRepository as PlaylistSyncManager).updateChannelOrder(playlistId, channelIds)
    }

    suspend fun moveChannelInGroup(
        channelId: Long,
        direction: Int,
    ) {
        val profileId = profiles.getCurrentProfileId()
        val all = database.getChannelCounts(profileId).toMutableList()
        // An id not in the current profile's list does nothing.
        val idx = all.indexOfFirst { it.channelId == channelId }
        if (idx < 0) return
        // The target is clamped to the list ends, so moving the first entry by -1 stays at 0 and
        // returns without writing.
        val newIdx = (idx + direction).coerceIn(0, all.lastIndex)
        if (newIdx == idx) return
        // Taking the entry out and inserting it at newIdx shifts the entries in between, so
        // rewriting every index keeps positions contiguous from 0.
        all.add(newIdx, all.removeAt(idx))
        // Store the new position of every entry
        all.forEachIndexed { position, channel ->
            CoroutinesRoom.execute(database.db as IptvDatabase_Impl, true, StatementBindCall(position, channel.channelId, database))
        }
    }
}
