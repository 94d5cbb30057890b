package com.brivetor.app.data.refresh

import android.app.job.JobService
import preferences.RefreshPrefs
import refreshing.RefreshRepository
import repositories.ChannelRepository
import repositories.EpgRepository
import scheduling.RefreshScheduler

/** The base Hilt generates for [NightlyRefreshService] (no annotation processor runs here): its fields are filled in onCreate. */
abstract class Hilt_NightlyRefreshService : JobService() {
    override fun onCreate() {
        val service = this as NightlyRefreshService
        val refresh = RefreshRepository(applicationContext)
        service.prefs = RefreshPrefs(applicationContext)
        service.refreshRepository = refresh
        service.channelRepository = ChannelRepository(refresh)
        service.epgRepository = EpgRepository(refresh)
        service.refreshScheduler = RefreshScheduler(applicationContext)
        super.onCreate()
    }
}
