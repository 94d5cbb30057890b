/*
 * Drives ReminderRepository over an in-memory Room database, with a ReminderStore scoped by a
 * ProfileRepository keeping the rows and a SportsMatcher built as the DI builds it. The test
 * checks insert, listing, the due lookup, toggling off and per-profile listing, in that order.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.SportsApi
import com.brivetor.app.data.local.IptvDatabase
import data.reminder.ReminderRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reminder.ReminderStore
import retrofit2.Retrofit

/** A match reminder is set, listed for its profile only, falls due at kick-off and is removed by setting it again. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun reminderIsSetListedAndDue() = runBlocking {
        // In-memory, so each run starts with no profiles or reminders and leaves nothing on disk.
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(Dispatchers.IO)
        val prefs = AppPreferences(context)
        val profiles = ProfileRepository(db.profileDao(), prefs, scope)
        // Built with the arguments of the DI code (app/di/SwitchingProvider, providers 60, 63 and 64).
        val retrofit = Retrofit.Builder().baseUrl("https://localhost/").build()
        // Every call on this proxy returns null.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        val matcher = SportsMatcher(retrofit.create(SportsApi::class.java), retrofit.create(DeviceApi::class.java), db.epgDao(),
            epgChannelDao, db.channelDao(), prefs)
        profiles.addProfile("Main", "", false)
        val reminders = ReminderRepository(matcher, ReminderStore(db.reminderDao(), profiles), prefs, profiles)
        // One minute from now; the second reminder starts an hour after it.
        val kickOff = System.currentTimeMillis() + 60_000
        // Each reminder ends 5,400,000 ms (90 minutes) after its start. The result is true when a
        // row is inserted and false when the reminder for that key is removed.
        suspend fun set(key: String, start: Long) =
            reminders.findOrInsertReminder(3, key, "League", null, "A — B", "League", "", start, start + 5_400_000)

        assertTrue(set("sports:1:10", kickOff))
        assertTrue(set("sports:1:11", kickOff + 3_600_000))
        assertEquals(listOf("sports:1:10", "sports:1:11"), reminders.observeReminders().first().map { it.channelId })
        // Due means starting at or before the given time. One millisecond before kick-off nothing
        // is due; at kick-off only sports:1:10 is due, because sports:1:11 starts an hour later.
        assertEquals(emptyList<Any>(), reminders.findDueReminders(kickOff - 1))
        assertEquals(listOf("sports:1:10"), reminders.findDueReminders(kickOff).map { it.channelId })

        // Setting the same match again removes its reminder; another profile sees none of them.
        assertFalse(set("sports:1:11", kickOff + 3_600_000))
        assertEquals(listOf("sports:1:10"), reminders.observeReminders().first().map { it.channelId })
        // Kim is created and made current, and the listing is expected to be empty because the
        // remaining reminder was stored under the earlier profile.
        profiles.switchTo(db.profileDao().getProfileById(profiles.addProfile("Kim", "fox", true))!!)
        assertEquals(emptyList<Any>(), reminders.observeReminders().first())
        // The scope and database are local to the test, so they are released here rather than in a
        // teardown method.
        scope.cancel()
        db.close()
    }
}
