/*
 * Drives LoginActivity, PlaylistStatusActivity and WelcomeActivity in turn against the
 * device-portal process that DevicePortalLoginTest starts, reusing its port. The steps share state
 * through SharedPreferences and PlaylistStore: the portal URL set first is read by every screen,
 * and the list added on the status screen is what the welcome screen finds. settle advances the
 * main looper between short real sleeps so that network replies from background threads get posted
 * and run.
 */
package com.brivetor.app

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.DevicePortalLoginTest
import com.brivetor.app.data.PlaylistStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Login registers the device with the portal stand-in, which refuses its access: the login screen stays, asking for payment.
 * The status screen adds a playlist to the portal; the welcome screen, refused too, sends back to the status screen and
 * downloads nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLoginFlowTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Up to 200 rounds, each advancing the main looper's clock by 100 ms and then sleeping 50 ms,
     * until the condition holds; otherwise it throws and fails the test.
     */
    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(50)
        }
        error("never settled")
    }

    @Test
    fun refusedLoginStaysAndTheWelcomeScreenSendsBackToTheStatusScreen() {
        // Committed before any activity is built, so ServerApi reads this portal URL from the
        // start.
        context.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE).edit()
            .putString("server_api_url", "http://127.0.0.1:${DevicePortalLoginTest.port}/api").commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Waits until the login screen has shown its trial status.
        settle { login.findViewById<TextView>(R.id.trial_status).isShown }
        login.findViewById<TextView>(R.id.btn_login).performClick()
        // The portal refuses access, so the status text turns to the payment message.
        settle { login.findViewById<TextView>(R.id.trial_status).text.toString() == "Pagamento necessário" }
        // Null means the login screen started no other activity and stays.
        assertNull(shadowOf(login).nextStartedActivity)

        val status = Robolectric.buildActivity(PlaylistStatusActivity::class.java).setup().get()
        // The status screen shows the device id that PlaylistStore holds.
        assertEquals(PlaylistStore.getDeviceId(context), status.findViewById<TextView>(R.id.playlist_device_id).text.toString())
        status.findViewById<android.view.View>(R.id.card_add_playlist).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.url_input)!!.text = m3uUrl
        // Confirming the dialog sends the URL to the portal; the dialog closes once that finishes.
        dialog.findViewById<TextView>(R.id.button_ok)!!.performClick()
        settle { !dialog.isShowing }
        // single() also fails if the portal returned more than one list.
        assertEquals(m3uUrl, PlaylistStore.getServerLists(context).single().url)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in next when the
        // condition is checked.
        settle { shadowOf(welcome).nextStartedActivity?.also { next = it } != null }
        assertEquals(PlaylistStatusActivity::class.java.name, next!!.component?.className)
        // After being sent back, no playlist content has been downloaded.
        assertFalse(PlaylistStore.hasContent(context))
    }

    companion object {
        private const val m3uUrl = "http://127.0.0.1:9/list.m3u"

        /**
         * Starts the portal process once for the whole class, before any test.
         */
        @BeforeClass @JvmStatic
        fun start() {
            DevicePortalLoginTest.startPortal()
        }

        /**
         * Ends the portal process after every test of the class has run.
         */
        @AfterClass @JvmStatic
        fun stop() {
            DevicePortalLoginTest.stopPortal()
        }
    }
}
