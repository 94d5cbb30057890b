/*
 * Exercises the nightly playlist refresh from boot to finished job. A loopback HTTP server on a
 * free port serves a one-channel M3U, and preferences switch the refresh on and point it at that
 * server. A boot broadcast must then leave exactly one pending job for NightlyRefreshService, and
 * running that job must replace the channel list. Order matters: the preferences are written
 * before the broadcast so the receiver sees them, and the process is marked cached before
 * onStartJob so the run happens as it would with the app in the background. The server is stopped
 * after each test.
 */
package com.brivetor.app.data.refresh

import android.app.ActivityManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.IPTVApplication
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class NightlyRefreshTest {
    private val context = ApplicationProvider.getApplicationContext<IPTVApplication>()
    /**
     * Port 0 lets the system choose a free port; the URL written to preferences reads it back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/list.m3u") { ex ->
            val body = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Night News\nhttp://127.0.0.1/news.ts\n".toByteArray()
            // The length is sent before the body, and use closes the response stream so the client
            // sees the body end.
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @After fun stop() = server.stop(0)

    @Test
    fun bootArmsTheNightlyJobAndItsRunDownloadsThePlaylistAgain() {
        // commit is synchronous, so the values are stored before the boot broadcast is sent.
        context.getSharedPreferences("nightly_refresh", Context.MODE_PRIVATE).edit()
            .putBoolean("refresh_m3u", true).putString("m3u_url", "http://127.0.0.1:${server.address.port}/list.m3u").commit()

        // the manifest's receiver hears the boot and arms the job for the next refresh time
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val job = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(NightlyRefreshService::class.java.name, job.service.className)
        // The delay to the next refresh must lie between 1 ms and 24 hours (86,400,000 ms),
        // whatever the current time of day.
        assertTrue(job.minLatencyMillis in 1..24L * 60 * 60 * 1000)

        // the job starts with the app in the background: the playlist is downloaded again into the channel list
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)
                .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val service = Robolectric.setupService(NightlyRefreshService::class.java)
        // A true result means the job keeps working after onStartJob returns, so the test polls
        // isJobFinished for up to ten seconds before checking the channels.
        assertTrue(service.onStartJob(Shadow.newInstanceOf(JobParameters::class.java)))
        val deadline = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(shadowOf(service).isJobFinished)
        // Only the single EXTINF entry of the served playlist, Night News, may be in the
        // repository afterwards.
        assertEquals(listOf("Night News"), context.channelRepository.allChannels.value.map { it.name })
    }
}
