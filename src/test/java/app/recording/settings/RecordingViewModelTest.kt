/*
 * Builds a RecordingViewModel by hand over an in-memory Room database, real preferences and the
 * real recording and reminder collaborators. It seeds one finished recording backed by a temp file
 * and one upcoming reminder, then checks the loaded state and the Compose screen. The view model
 * fills its state asynchronously, so runUntil pumps Robolectric's main looper until the lists
 * appear. The screen is then shown and the recording's Delete pressed, and the test waits for the
 * list to empty before checking that the file is gone.
 */
package app.recording.settings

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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.recording.RecordingScreens
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recording.RecordingAlarmScheduler
import reminder.ReminderStore
import retrofit2.Retrofit
import support.OpenHelperFactory

/** The recordings screen lists the profile's recordings and reminders with the storage settings, and deletes a recording with its file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class RecordingViewModelTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls condition for at most ten seconds. Each round advances the main looper's clock by 10
     * ms so posted and delayed work runs, then sleeps 5 ms so IO work can progress. It returns
     * quietly on timeout, and the assertions that follow report the failure.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    @Test
    fun listsRecordingsAndRemindersAndDeletesOneWithItsFile() {
        // The database lives only for this test and is closed at its end.
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).openHelperFactory(OpenHelperFactory(16)).build()
        val prefs = AppPreferences(context)
        // The view model must report this value as startPadMinutes 3. apply() writes to disk
        // later, but the in-memory preferences see the value at once.
        prefs.profilePrefs.edit().putInt("recording_pad_start", 3).apply()
        val profiles = ProfileRepository(db.profileDao(), prefs, CoroutineScope(Dispatchers.IO))
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
        // A dynamic proxy whose every method returns null, so any EpgChannelDao call yields null.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val reminders = ReminderRepository(SportsMatcher(retrofit.create(SportsApi::class.java), retrofit.create(DeviceApi::class.java), db.epgDao(),
            epgChannelDao, db.channelDao(), prefs), ReminderStore(db.reminderDao(), profiles), prefs, profiles)
        val share = SmbRecordingStorage(prefs)
        val storage = RecordingStorage(context, prefs, share)
        val scheduler = RecordingScheduler(context, db.recordingDao(), storage, SessionRegistry(), RecordingAlarmScheduler(context, db.recordingDao()),
            prefs, profiles, TmdbRepository(retrofit.create(TmdbApi::class.java), prefs), RecordingManager(db.recordingDao(), storage))
        val now = System.currentTimeMillis()
        // A real file with content; its URI becomes the recording's fileUri, so the deletion can
        // be checked through file.exists().
        val file = java.io.File.createTempFile("Late film", ".ts").apply { writeText("recorded") }
        runBlocking {
            // The reminder starts one hour ahead (3_600_000 ms) and ends 1.5 h ahead (5_400_000
            // ms), so it is still upcoming when the view model loads.
            reminders.findOrInsertReminder(3, "ch7", "Seven", null, "Evening news", null, "", now + 3_600_000, now + 5_400_000)
            // A finished recording that ran from 2.5 h to 2 h ago (9_000_000 to 7_200_000 ms);
            // bytes = 8 matches the eight characters of "recorded".
            db.recordingDao().insertRecording(RecordingEntity(kind = "live", state = "done", playlistId = 3, title = "Late film",
                sourceUrl = "http://127.0.0.1/8.ts", startAtMillis = now - 9_000_000, endAtMillis = now - 7_200_000,
                fileUri = file.toURI().toString(), bytes = 8))
        }

        val vm = RecordingViewModel(context, scheduler, reminders, storage, share, prefs)
        // All three lists must be non-empty, so the assertions below read a fully loaded state and
        // not the initial one.
        runUntil { vm.uiState.value.let { it.recordings.isNotEmpty() && it.reminders.isNotEmpty() && it.destinations.isNotEmpty() } }
        val state = vm.uiState.value
        assertEquals(listOf("Late film"), state.recordings.map { it.title })
        assertEquals(listOf("Evening news"), state.reminders.map { it.title })
        assertEquals(3, state.startPadMinutes)
        // The chosen destination is expected to default to the first one listed.
        assertEquals(state.destinations.first().id, state.chosenDestination?.id)

        compose.setContent { RecordingScreens.RecordingsScreen({}, {}, vm) }
        compose.onNodeWithText("Late film", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Evening news", substring = true).assertIsDisplayed()
        // The first Delete is the recording's: it leaves the list and its file the disk.
        compose.onAllNodesWithText("Delete")[0].performClick()
        // The deletion completes asynchronously, so the looper is pumped until the list is empty
        // before the file is checked.
        runUntil { vm.uiState.value.recordings.isEmpty() }
        assertEquals(emptyList<RecordingEntity>(), vm.uiState.value.recordings)
        assertEquals(false, file.exists())
        db.close()
    }
}
