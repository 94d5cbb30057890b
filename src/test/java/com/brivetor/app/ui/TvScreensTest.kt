/*
 * Two tests open screens through AppRunner. Settings must store a new refresh interval, and on log
 * out it must empty the channel table and start LoginActivity. About must show the app version,
 * and it shows the install button only once a newer update is saved.
 */
package com.brivetor.app.ui

import android.view.View
import com.brivetor.app.AppRunner
import com.brivetor.app.R
import com.brivetor.app.updater.UpdaterModel
import com.brivetor.app.utils.Prefs
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvScreensTest {
    @Test fun settingsKeepAChangedOptionAndLogoutEmptiesTheDatabase() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val db = AppContainer.get(context).db
        // A stored channel makes the emptying done by log out visible below.
        runBlocking { db.channelDao().insertAll(listOf(ChannelEntity(1, "One", null, "http://h/1.ts", 0, "1", null, false, 0))) }
        val settings = AppRunner(".ui.settings.SettingsActivity") {}
        assertTrue("Never" in settings.texts())
        settings.activity.findViewById<EditText>(R.id.refreshMinutesInput).setText("45")
        settings.step("click:Save")
        assertEquals(45, Prefs.loadRefreshMinutes(context))

        settings.step("click:Log out")
        // the tables are emptied on the IO dispatcher, then the login screen opens on the main thread
        var started: android.content.Intent? = null
        // Up to 100 rounds of a 100 ms sleep and idle; peek leaves the intent in the queue.
        repeat(100) { if (started == null) { Thread.sleep(100); settings.idle(); started = shadowOf(settings.activity).peekNextStartedActivity() } }
        // Counted once the start is seen, since the tables are emptied before the login screen
        // opens.
        assertEquals(0, runBlocking { db.channelDao().getAll() }.size)
        assertEquals(LoginActivity::class.java.name, started?.component?.className)
    }

    @Test fun aboutShowsVersionAndOffersOnlyANewerUpdate() {
        val about = AppRunner(".ui.about.AboutActivity") {}
        assertTrue("Version 1.49" in about.texts())
        assertEquals(View.GONE, about.activity.findViewById<View>(R.id.btnInstallUpdate).visibility)

        // An update whose version name, 1.50, is above the 1.49 shown; a fresh screen is opened
        // after it is saved.
        Prefs.saveUpdateData(ApplicationProvider.getApplicationContext(), UpdaterModel(183, "1.50", "http://127.0.0.1/u.apk"))
        val withUpdate = AppRunner(".ui.about.AboutActivity") {}
        assertEquals(View.VISIBLE, withUpdate.activity.findViewById<View>(R.id.btnInstallUpdate).visibility)
    }
}
