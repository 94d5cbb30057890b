package reminder

import app.data.query.ReminderDao
import app.sync2.ProfileRepository
import com.brivetor.app.data.local.entity.ReminderEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The current profile's programme reminders in the database. */
class ReminderStore(
    val dao: ReminderDao,
    val profiles: ProfileRepository,
) {
    /** The current profile's waiting reminders, earliest first, again on every change of them or of the profile. */
    fun observe(): Flow<List<ReminderEntity>> =
        combine(profiles.currentProfileIdFlow, dao.getAllReminders()) { profileId, all ->
            all.filter { it.profileId == profileId && it.state == ReminderEntity.STATE_WAITING }
        }

    suspend fun due(nowMillis: Long): List<ReminderEntity> = dao.getDue(profiles.getCurrentProfileId(), nowMillis)

    /** Stores [reminder] for the current profile, or removes the one already set for that start: true when added. */
    suspend fun toggle(reminder: ReminderEntity): Boolean {
        val profileId = profiles.getCurrentProfileId()
        val existing = dao.findWaiting(profileId, reminder.playlistId, reminder.channelId, reminder.startAtMillis)
        if (existing != null) {
            dao.deleteById(existing.id)
            return false
        }
        dao.insert(reminder.copy(profileId = profileId))
        return true
    }
}
