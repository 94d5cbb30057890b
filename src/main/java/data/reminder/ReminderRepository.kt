package data.reminder

import app.core.AppPreferences
import app.data.query.ReminderDao
import app.sync2.ProfileRepository
import app.sync2.SportsMatcher
import com.brivetor.app.data.local.entity.ReminderEntity
import kotlinx.coroutines.flow.Flow
import reminder.ReminderStore

/** Reminders of programmes and matches that the screens set, list and announce. */
class ReminderRepository(
    private val sportsMatcher: SportsMatcher,
    private val store: ReminderStore,
    private val appPreferences: AppPreferences,
    val profileRepository: ProfileRepository,
) {
    val dao: ReminderDao get() = store.dao

    fun observeReminders(): Flow<List<ReminderEntity>> = store.observe()

    suspend fun findDueReminders(nowMillis: Long): List<ReminderEntity> = store.due(nowMillis)

    suspend fun remove(id: Long) = dao.deleteById(id)

    /**
     * Sets a reminder for the programme [programKey] of the playlist, or removes the one already set
     * for that start: true when it was added, false when removed.
     */
    suspend fun findOrInsertReminder(
        playlistId: Long,
        programKey: String,
        channelName: String,
        channelLogo: String?,
        title: String,
        category: String?,
        studioId: String,
        startMillis: Long,
        endMillis: Long,
    ): Boolean = store.toggle(
        ReminderEntity(
            playlistId = playlistId,
            channelId = programKey,
            channelName = channelName,
            logoUrl = channelLogo,
            title = title,
            subtitle = category,
            sourceUrl = studioId,
            startAtMillis = startMillis,
            endAtMillis = endMillis,
        )
    )
}
