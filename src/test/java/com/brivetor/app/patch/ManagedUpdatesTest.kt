package com.brivetor.app.patch

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManagedUpdatesTest {
    @Test
    fun aNewerReleaseOnTheFeedIsOfferedOnResume() {
        // The one-hour gate is process-wide; another test's activity may have used it.
        ManagedUpdates::class.java.getDeclaredField("lastCheck").apply { isAccessible = true }.setLong(null, 0L)
        val apk = File.createTempFile("release", ".apk").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        XstreamServicesStandIn(apk.path, "4200", "4.2").use { server ->
            ApplicationProvider.getApplicationContext<android.app.Application>()
                .getSharedPreferences("xstream_managed_updates", 0).edit().putString("server_url", server.baseUrl).commit()
            // The Application registered the update checks; a resumed activity schedules one.
            Robolectric.buildActivity(Activity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
            var dialog: AlertDialog? = null
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                dialog = ShadowAlertDialog.getLatestAlertDialog()
                if (dialog != null) break
                Thread.sleep(100)
            }
            assertNotNull("no update offered", dialog)
            assertEquals("Vidora update available", shadowOf(dialog).title)
            assertTrue(shadowOf(dialog).message.toString().startsWith("4.2\n\nRelease 4200"))
            // "Skip this release" keeps this version from being offered again.
            dialog!!.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4200L, ApplicationProvider.getApplicationContext<android.app.Application>()
                .getSharedPreferences("xstream_managed_updates", 0).getLong("skip", 0L))
        }
        apk.delete()
    }
}
