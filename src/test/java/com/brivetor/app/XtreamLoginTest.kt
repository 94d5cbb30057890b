/*
 * Signs in through XtreamLoginActivity against a local IptvStandIn panel whose URL is stored under
 * "m3ufy_login". The first test opens the screen through OpenXtreamLoginAction, finds its views by
 * walking the view tree, waits in the background for the DNS list and the MainActivity intent,
 * then reads the channels table through the app's AppComponent. The second test points at a socket
 * that never answers and checks that building the screen returns within five seconds.
 */
package com.brivetor.app

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import app.network2.IptvStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings' Xtream sign-in opens the panel screen; signing in with the stand-in's panel syncs its playlist and opens MainActivity. */
@RunWith(RobolectricTestRunner::class)
class XtreamLoginTest {
    /**
     * Depth-first walk that lists a view before its children, so views come back in layout order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun signsInSyncsThePlaylistAndOpensMain() = IptvStandIn().use { stub ->
        val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
        // Stored before the screen opens, so the login screen contacts this panel.
        app.getSharedPreferences("m3ufy_login", Context.MODE_PRIVATE).edit().putString("panel_url", stub.baseUrl).commit()
        // A bare Activity serves as the calling screen; the intent the action starts is then read
        // back from it.
        val settings = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenXtreamLoginAction(settings).invoke()
        val login = Robolectric.buildActivity(XtreamLoginActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val all = views(login.window.decorView)
        // The first two EditTexts in tree order are taken as user name and password; fewer than
        // two fails the destructuring.
        val (user, password) = all.filterIsInstance<EditText>()
        // The DNS list arrives from the panel in the background.
        val dns = all.filterIsInstance<android.widget.Spinner>().single()
        // Up to 400 polls of 50 ms until the Spinner has an adapter.
        repeat(400) { if (dns.adapter == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        // The password is masked.
        assertTrue(password.transformationMethod is android.text.method.PasswordTransformationMethod)
        user.setText("user")
        password.setText("pass")
        // single fails unless exactly one button reads "Sign in".
        all.filterIsInstance<Button>().single { it.text == "Sign in" }.performClick()
        var next: android.content.Intent? = null
        // Up to 300 polls; once an intent is recorded, the rest of the rounds do nothing.
        repeat(300) {
            if (next == null) { shadowOf(Looper.getMainLooper()).idle(); next = shadowOf(login).nextStartedActivity; Thread.sleep(50) }
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // Reads the Room database that sign-in filled.
        val db = (app.generatedComponent() as AppComponent).databaseProvider.get()
        db.openHelper.readableDatabase.query("SELECT name FROM channels ORDER BY name").use { c ->
            assertTrue(c.count == 2 && c.moveToFirst() && c.getString(0) == "Arena")
        }
    }

    /** A panel that takes the request and never answers does not hold the screen while it opens. */
    @Test
    fun aSilentPanelDoesNotHoldTheScreen() = java.net.ServerSocket(0).use { silent ->
        val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
        // The ServerSocket accepts connections into its backlog, but nothing reads or answers
        // them.
        app.getSharedPreferences("m3ufy_login", Context.MODE_PRIVATE).edit().putString("panel_url", "http://127.0.0.1:${silent.localPort}").commit()
        val started = System.currentTimeMillis()
        Robolectric.buildActivity(XtreamLoginActivity::class.java).setup()
        // setup runs create through resume on this thread; finishing in under five seconds shows
        // those steps did not wait for the panel's reply.
        assertTrue(System.currentTimeMillis() - started < 5_000)
    }
}
