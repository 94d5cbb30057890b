package com.brivetor.app.data.refresh

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import scheduling.RefreshScheduler

/**
 * Reschedules the nightly refresh job on:
 *   BOOT_COMPLETED       — device restarted
 *   MY_PACKAGE_REPLACED  — app updated to a new version
 *   TIME_SET             — device clock was changed
 *   TIMEZONE_CHANGED     — device timezone changed
 */
@AndroidEntryPoint
class NightlyRefreshBootReceiver : Hilt_NightlyRefreshBootReceiver() {

    @Inject lateinit var scheduler: RefreshScheduler

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // A broadcast with no action is ignored.
        val action = intent.action ?: return
        // The platform constant ACTION_TIME_CHANGED carries the TIME_SET action string. Any other
        // action reaching this receiver is ignored.
        val shouldReschedule = action in listOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED
        )
        if (shouldReschedule) {
            // This passes true, whereas a run deferred because the app is in the foreground passes
            // false.
            scheduler.scheduleNext(true)
        }
    }
}
