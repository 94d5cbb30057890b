/*
 * Checks that ExpiryReminder.schedule shows a single dialog for a playlist whose stored expiry
 * note is five days ahead. The notes sit in iptv_prefs under per-playlist keys, and one of them is
 * dated in the past. The test advances the main looper's clock instead of waiting: first five
 * seconds to reach the first check, then thirty more, during which no further dialog may appear.
 */
package com.brivetor.app.patch

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ExpiryReminderTest {
    @Test
    fun aPlaylistExpiringInFiveDaysIsRemindedOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The date uses the default locale and a day-month-year pattern, five times 86,400,000 ms
        // ahead of now.
        val inFiveDays = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(System.currentTimeMillis() + 5 * 86_400_000L)
        activity.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE).edit()
            .putString("playlist_expiry_note_1", "Expires $inFiveDays")
            .putString("playlist_expiry_note_2", "Expires 1 Jan 2001").commit()
        ExpiryReminder.schedule(activity)
        // Advancing the paused main looper by five seconds runs the first delayed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Subscription expiring soon", shadowOf(dialog).title)
        // The message must count the days left, here "(in 5 days)".
        assertTrue(shadowOf(dialog).message.toString().contains("(in 5 days)"))
        // The later checks at 15 and 30 seconds find it already seen.
        dialog.dismiss()
        // reset clears the recorded dialogs, so any dialog shown later would be the one found by
        // getLatestAlertDialog.
        ShadowAlertDialog.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
