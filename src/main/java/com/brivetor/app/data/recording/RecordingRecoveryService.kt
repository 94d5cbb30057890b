/*
 * Runs recording recovery as a JobScheduler job. onStartJob launches recordRecordings on an IO
 * coroutine scope owned by the service, onStopJob cancels that one launch, and onDestroy cancels
 * the whole scope.
 */
package com.brivetor.app.data.recording

import android.app.job.JobParameters
import android.app.job.JobService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import recordings.RecordingStore
import repositories.RecordingSettings

/**
 * JobScheduler service that runs recording recovery in a background coroutine.
 */
@AndroidEntryPoint
class RecordingRecoveryService : JobService() {

    @Inject lateinit var recordingStore: RecordingStore
    @Inject lateinit var recordingSettings: RecordingSettings

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later launches in the
     * same service instance can still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    override fun onStartJob(params: JobParameters): Boolean {
        job = scope.launch {
            recordRecordings(this@RecordingRecoveryService, params)
        }
        // Returning true tells JobScheduler the work goes on asynchronously after this method
        // returns.
        return true // running
    }

    override fun onStopJob(params: JobParameters): Boolean {
        job?.cancel()
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
