/*
 * Sends the app's install-status broadcast with PackageInstaller status codes and checks which
 * activity, if any, is started in response. An aborted session must start nothing, while a failed
 * one must open an ACTION_VIEW installer intent for the downloaded APK. The APK is written under
 * cacheDir/updates so that the expected content URI, made from the file provider authority and the
 * updates path, matches the file.
 */
package com.brivetor.app.data.repository

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfiledUpdateInstallTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun deliver(status: Int, apk: File) {
        // The intent is limited to this package and carries the session status and the APK's path
        // as extras.
        val intent = Intent("com.brivetor.app.UPDATE_INSTALL_STATUS").setPackage(context.packageName)
            .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra("apk", apk.path)
        context.sendBroadcast(intent)
        // Draining the main looper delivers the broadcast before the test looks for a started
        // activity.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun failedSessionFallsBackToThePlainInstallerAndCancelDoesNot() {
        val apk = File(context.cacheDir, "updates/u.apk").apply { parentFile!!.mkdirs(); writeText("apk") }
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        deliver(PackageInstaller.STATUS_FAILURE_ABORTED, apk)
        // STATUS_FAILURE_ABORTED, the cancel case, must start no activity.
        assertNull(app.nextStartedActivity)
        deliver(PackageInstaller.STATUS_FAILURE, apk)
        val started = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("content://com.brivetor.app.fileprovider/updates/u.apk", started.data.toString())
    }
}
