package com.brivetor.app.data.refresh

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import scheduling.RefreshScheduler

/** The base Hilt generates for [NightlyRefreshBootReceiver] (no annotation processor runs here): its field is filled on each broadcast. */
abstract class Hilt_NightlyRefreshBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (this as NightlyRefreshBootReceiver).scheduler = RefreshScheduler(context.applicationContext)
    }
}
