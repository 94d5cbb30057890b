/*
 * Sends BOOT_COMPLETED to the app on a device set up as a TV with overlay permission, then checks
 * which activities started. Nothing starts before the opt-in flag is set, MainActivity starts
 * after it, and nothing starts on a repeat for the same boot count.
 */
package com.brivetor.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** After a boot, the manifest's AppBootReceiver starts MainActivity on an opted-in TV, once for that boot. */
@RunWith(RobolectricTestRunner::class)
class AppBootReceiverTest {
    /**
     * Idling the main looper lets the receiver handle the broadcast before the test checks.
     */
    private fun send(app: IPTVApplication, intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startsMainOncePerBoot() {
        val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        ShadowSettings.setCanDrawOverlays(true)
        // Both later sends happen under this same boot count, so the receiver sees them as the
        // same boot.
        Settings.Global.putInt(app.contentResolver, Settings.Global.BOOT_COUNT, 4)
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        send(app, boot)
        assertNull("not opted in", shadowOf(app).nextStartedActivity)

        app.getSharedPreferences("boot_startup", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        send(app, boot)
        // nextStartedActivity also removes the intent from the queue, so the last check sees only
        // new starts.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        send(app, boot)
        assertNull("same boot", shadowOf(app).nextStartedActivity)
    }
}
