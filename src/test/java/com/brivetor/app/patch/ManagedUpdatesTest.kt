/*
 * Drives the managed-update check against a local release feed. offer points the update
 * preferences at the server, clears the hourly gate, resumes an activity and waits for the offer
 * dialog. One test checks the dialog text and that skipping a release stores its number. The other
 * accepts a download whose bytes are not this app's package and expects a refusal toast, with no
 * files left in the updates cache.
 */
package com.brivetor.app.patch

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManagedUpdatesTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Points the updates at [server], resumes an activity and waits for the release it offers. */
    private fun offer(server: XstreamServicesStandIn): AlertDialog {
        app.getSharedPreferences("xstream_managed_updates", 0).edit().putString("server_url", server.baseUrl).commit()
        // The one-hour gate is process-wide; another test's activity may have used it.
        ManagedUpdates::class.java.getDeclaredField("lastCheck").apply { isAccessible = true }.setLong(null, 0L)
        // The Application registered the update checks; a resumed activity schedules one.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Fifteen seconds of looper time runs the check scheduled on resume; the dialog may still
        // come later, so waitFor keeps draining and polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        return waitFor { ShadowAlertDialog.getLatestAlertDialog() } ?: throw AssertionError("no update offered")
    }

    /**
     * Drains the main looper and calls probe up to 100 times, 100 ms apart (about ten seconds),
     * returning the first non-null answer, or null when time runs out.
     */
    private fun <T> waitFor(probe: () -> T?): T? {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun aNewerReleaseOnTheFeedIsOfferedOnResume() {
        // 20,000 bytes counting 0 to 255 over and over, since toByte wraps, written as the release
        // file the server offers.
        val apk = File.createTempFile("release", ".apk").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        XstreamServicesStandIn(apk.path, "4200", "4.2").use { server ->
            val dialog = offer(server)
            assertEquals("Vidora update available", shadowOf(dialog).title)
            // The message starts with the version name 4.2, then names release 4200.
            assertTrue(shadowOf(dialog).message.toString().startsWith("4.2\n\nRelease 4200"))
            // "Skip this release" keeps this version from being offered again.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            // Draining lets the click's handler store the preference before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4200L, app.getSharedPreferences("xstream_managed_updates", 0).getLong("skip", 0L))
        }
        apk.delete()
    }

    @Test
    fun aDownloadThatIsNotThisAppsPackageIsRefused() {
        // Every byte is 7, so the download cannot be this app's package.
        val apk = File.createTempFile("release", ".apk").apply { writeBytes(ByteArray(20_000) { 7 }) }
        XstreamServicesStandIn(apk.path, "4300", "4.3").use { server ->
            offer(server).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Waits for a toast starting with "Update could not", ignoring any other toast that
            // comes first.
            val refused = waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("Update could not") } }
            assertNotNull(refused)
            // Neither the finished .apk nor the partial .part file for release 4300 may remain in
            // the updates cache.
            assertFalse(File(app.cacheDir, "updates/vidora-4300.apk").exists())
            assertFalse(File(app.cacheDir, "updates/vidora-4300.part").exists())
        }
        apk.delete()
    }
}
