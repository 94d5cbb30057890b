/*
 * Wires the reminder and recording classes over an in-memory Room database and checks what
 * ReminderViewModel posts to its events value. A reminder whose window has begun is announced
 * first and then deleted. On the next 15-second poll, a waiting recording that starts within the
 * minute is announced.
 */
package app.ui

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.SportsApi
import app.network2.TmdbApi
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.sync2.ProfileRepository
import app.sync2.SessionRegistry
import app.sync2.SportsMatcher
import app.sync2.TmdbRepository
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.RecordingEntity
import data.reminder.ReminderRepository
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recording.RecordingAlarmScheduler
import reminder.ReminderStore
import retrofit2.Retrofit
import support.OpenHelperFactory

/** The poll announces a due reminder (and removes it), then a recording that starts within the minute. */
@RunWith(RobolectricTestRunner::class)
class ReminderViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun dueReminderThenStartingRecordingAreAnnounced() {
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).openHelperFactory(OpenHelperFactory(16)).build()
        val prefs = AppPreferences(context)
        val profiles = ProfileRepository(db.profileDao(), prefs, CoroutineScope(Dispatchers.IO))
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
        // A dynamic proxy answers every EpgChannelDao call with null, since SportsMatcher takes
        // the DAO as a constructor argument.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val matcher = SportsMatcher(retrofit.create(SportsApi::class.java), retrofit.create(DeviceApi::class.java), db.epgDao(),
            epgChannelDao, db.channelDao(), prefs)
        val reminders = ReminderRepository(matcher, ReminderStore(db.reminderDao(), profiles), prefs, profiles)
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val scheduler = RecordingScheduler(context, db.recordingDao(), storage, SessionRegistry(), RecordingAlarmScheduler(context, db.recordingDao()),
            prefs, profiles, TmdbRepository(retrofit.create(TmdbApi::class.java), prefs), RecordingManager(db.recordingDao(), storage))
        val now = System.currentTimeMillis()
        // The block's last expression is the insert's return value, which is later used as the
        // recording's id.
        val recordingId = runBlocking {
            // The window runs from 1 s ago to 30 min (1,800,000 ms) ahead, so the reminder is
            // already due at the first poll. The assertion below shows the argument order:
            // playlist, channel id, channel name, title.
            reminders.findOrInsertReminder(3, "ch7", "Seven", null, "Evening news", null, "", now - 1_000, now + 1_800_000)
            // Starts 30 s from now, inside the one-minute look-ahead of the poll.
            db.recordingDao().insertRecording(RecordingEntity(kind = "live", state = "waiting", playlistId = 3, channelName = "Eight",
                title = "Late film", sourceUrl = "http://127.0.0.1/8.ts", startAtMillis = now + 30_000))
        }

        val vm = ReminderViewModel(reminders, scheduler)
        val reminder = awaitEvent(vm) as Reminder
        assertEquals(listOf(3L, "ch7", "Evening news", "Seven"), listOf(reminder.playlistId, reminder.channelId, reminder.title, reminder.channelName))
        assertEquals(emptyList<Any>(), runBlocking { reminders.observeReminders().first() })

        // The next poll, 15 s later, finds no reminder and announces the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // The filter skips an events.value that still holds the reminder until the recording
        // replaces it.
        val recording = awaitEvent(vm) { it is RecordingItem } as RecordingItem
        assertEquals(RecordingItem(recordingId, "Late film", "Eight"), recording)
        db.close()
    }

    /**
     * Runs up to 100 rounds of idling the main looper, checking events.value and sleeping 50 ms,
     * about 5 s in all. The sleep gives work on other threads time to finish. Fails with an error
     * if no accepted event appears.
     */
    private fun awaitEvent(vm: ReminderViewModel, accept: (Any) -> Boolean = { true }): Any {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            vm.events.value?.takeIf(accept)?.let { return it }
            Thread.sleep(50)
        }
        error("no event")
    }
}
