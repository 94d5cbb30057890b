package com.brivetor.app.data.refresh

import android.app.ActivityManager
import android.app.job.JobParameters
import android.app.job.JobService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import preferences.RefreshPrefs
import refreshing.RefreshRepository
import repositories.ChannelRepository
import repositories.EpgRepository
import scheduling.RefreshScheduler

/**
 * Nightly refresh JobService.
 *
 * Refresh sequence:
 *   1. If auth credentials saved + server content refresh enabled → sync editor content and server EPG
 *   2. Else if M3U refresh enabled and URL saved → re-download M3U
 *   3. Else if EPG refresh enabled and URL saved → re-download XMLTV
 *   4. Else → no-op
 */
@AndroidEntryPoint
class NightlyRefreshService : Hilt_NightlyRefreshService() {

    @Inject lateinit var prefs: RefreshPrefs
    @Inject lateinit var refreshRepository: RefreshRepository
    @Inject lateinit var channelRepository: ChannelRepository
    @Inject lateinit var epgRepository: EpgRepository
    @Inject lateinit var refreshScheduler: RefreshScheduler

    /**
     * SupervisorJob keeps one failed child from cancelling the scope. All refresh work runs on
     * Dispatchers.IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null
    private var params: JobParameters? = null

    override fun onDestroy() {
        this.params = null
        // If the service is destroyed while a job is running, cancel the scope
        // so in-flight coroutines stop instead of lingering.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartJob(params: JobParameters): Boolean {
        this.params = params
        job = scope.launch {
            // If the app is in the foreground, do not run background refresh;
            // re-queue for the next scheduled time instead.
            if (isAppInForeground()) {
                refreshScheduler.scheduleNext(false)
                jobFinished(params, false)
                // This return skips the try block, so missed slots are not caught up and the
                // suppress flag stays set. Passing false to jobFinished stops JobScheduler from
                // retrying. The next run comes from scheduleNext.
                return@launch
            }
            // The suppress flag is cleared only when a refresh really runs, not when it is
            // deferred.
            refreshScheduler.clearSuppressFlag()
            try {
                // For "at specific times" mode: catch up on any missed slots
                // before attempting the normal refresh.
                refreshScheduler.catchUpMissedTimes()
                performRefresh()
            } finally {
                // The finally block reports completion even when catch-up or the refresh throws or
                // is cancelled. The stored preference decides whether JobScheduler retries.
                jobFinished(params, prefs.shouldReschedule)
            }
        }
        // Returning true keeps the job active while the coroutine runs. It ends at jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        this.params = null
        job?.cancel()
        // The stored preference decides whether JobScheduler reschedules the stopped job.
        return prefs.shouldReschedule
    }

    private suspend fun performRefresh() {
        val auth = refreshRepository.loadAuth()
        // All four fields must be non-blank. If any one is blank, the server branch is skipped and
        // the M3U or EPG checks run instead.
        val credentialsSaved = auth.serverUrl.isNotBlank()
                && auth.username.isNotBlank()
                && auth.password.isNotBlank()
                && auth.deviceId.isNotBlank()

        // Only the first matching branch runs. With server refresh enabled and credentials saved,
        // the M3U and EPG URLs are never fetched.
        when {
            credentialsSaved && prefs.refreshServerContent ->
                coroutineScope {
                    // runCatching stops one failed sync from cancelling the other, so both run to
                    // the end before any error is rethrown.
                    val editor = async { runCatching { channelRepository.syncEditorContent() } }
                    val epg = async { runCatching { epgRepository.syncServerEpg() } }
                    // The editor error is checked first. If both syncs fail, only the editor error
                    // propagates.
                    editor.await().exceptionOrNull()?.let { throw it }
                    epg.await().exceptionOrNull()?.let { throw it }
                }
            prefs.refreshM3u && prefs.m3uUrl.isNotBlank() ->
                refreshRepository.refreshM3uFromUrl(prefs.m3uUrl)
            prefs.refreshEpg && prefs.epgUrl.isNotBlank() ->
                refreshRepository.refreshEpgFromUrl(prefs.epgUrl)
            // else: nothing configured
        }
    }

    private fun isAppInForeground(): Boolean {
        val myProcess = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myProcess)
        // Only IMPORTANCE_FOREGROUND counts as foreground, so a visible but unfocused app is
        // treated as background.
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
