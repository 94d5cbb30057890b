/*
 * Schedules playlist refresh work through WorkManager in two ways: a recurring job whose period
 * comes from the stored refresh minutes, and a one-off job flagged as manual or not through its
 * input data. Both run PlaylistRefreshWorker and wait for a connected network. Each kind has its
 * own unique work name, so calling it again updates or replaces the existing job instead of adding
 * a second one.
 */
package com.brivetor.app.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.brivetor.app.utils.Prefs
import java.util.concurrent.TimeUnit

object PlaylistRefreshScheduler {
    private const val LOOP_WORK_NAME = "playlist-loop-refresh"
    private const val MANUAL_WORK_NAME = "playlist-manual-refresh"

    fun schedulePeriodic(context: Context) {
        // WorkManager clamps periods below its 15-minute minimum, so a stored value of 5 still
        // refreshes every 15 minutes.
        val interval = Prefs.loadRefreshMinutes(context).toLong()
        val request = PeriodicWorkRequestBuilder<PlaylistRefreshWorker>(interval, TimeUnit.MINUTES)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        // UPDATE keeps the existing loop but applies this request's interval and constraints, so a
        // changed preference takes effect without a duplicate loop.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            LOOP_WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }

    fun enqueueNow(context: Context, isManual: Boolean = false) {
        val request = OneTimeWorkRequestBuilder<PlaylistRefreshWorker>()
            .setInputData(Data.Builder().putBoolean("is_manual", isManual).build())
            .setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).build()
        // REPLACE cancels a pending or running one-off refresh under this name, so a second
        // request restarts the refresh instead of queueing behind the first.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(MANUAL_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }
}
