/*
 * Two tests build the home view model straight from the Hilt generated components, with no
 * activity, and check what it sets off. The first points the panel config address at an
 * XstreamServicesStandIn process and waits for its GET. It then checks that the poll thread is
 * back asleep and that no server address or revision was stored. The second seeds one Xtream
 * playlist and runs ServerRefresh.apply while the main looper is drained, then checks the
 * playlist's new address and sync time. NAME_ASCENDING runs pollStarted... first, since p sorts
 * before s.
 */
package com.brivetor.app.patch

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.di.ActivityComponentImpl
import app.di.ActivityRetainedComponentImpl
import app.di.AppComponent
import app.di.ViewModelComponentImpl
import app.core.AppPreferences
import app.home2.HomeViewModel
import app.network2.IptvStandIn
import com.brivetor.app.IPTVApplication
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.PlaylistEntity
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home view model starts the panel config poll (a payload that the embedded key does not sign changes nothing)
 * and runs the refresh that a server move waits on.
 */
// The poll starts once a process, with the address set at its first start: the poll test runs first.
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PanelConfigPollTest {
    private val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
    private val component = app.generatedComponent() as AppComponent

    /** The home view model of a playlist, as the DI builds it for the home route. */
    private fun homeViewModel(playlistId: Long): HomeViewModel {
        // A new retained component per call gives each view model its own scope, and the cast
        // reaches the Impl type whose constructor the next line needs.
        val retained = component.retainedComponentBuilder().build() as ActivityRetainedComponentImpl
        val viewModels = ActivityComponentImpl(component, retained).viewModelComponentBuilder
            .savedStateHandle(SavedStateHandle(mapOf("playlistId" to playlistId)))
            .viewModelLifecycle(RetainedLifecycleImpl())
            .build() as ViewModelComponentImpl
        return (viewModels.hiltViewModelMap[HomeViewModel::class.java] as Provider<*>).get() as HomeViewModel
    }

    @Test
    fun pollStartedByTheHomeViewModelRefusesAPayloadSignedByAnotherKey() {
        // The first printed line is read on a pool thread before the view model exists, so that
        // read blocks until the poll's request comes in.
        XstreamServicesStandIn().use { standIn ->
            val request = CompletableFuture.supplyAsync { standIn.nextLine() }
            val prefs = app.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
            // commit stores the address synchronously, before homeViewModel below can start the
            // poll.
            prefs.edit().putString("panel_config_url", standIn.baseUrl + "/api/device/config").commit()
            homeViewModel(1L)

            // get throws TimeoutException, failing the test, if no request line comes within 10 s.
            assertEquals("GET /api/device/config", request.get(10, TimeUnit.SECONDS))
            // The worker sleeps until its next poll once the answer is handled.
            val worker = Thread.getAllStackTraces().keys.first { it.name == "xstream-panel-config" }
            val deadline = System.currentTimeMillis() + 10_000
            // Checks every 20 ms for up to 10 s; TIMED_WAITING is the state of a thread in a timed
            // sleep or wait.
            while (worker.state != Thread.State.TIMED_WAITING && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(Thread.State.TIMED_WAITING, worker.state)
            assertFalse(prefs.contains("panel_default_server_url"))
            assertFalse(prefs.contains("panel_server_revision"))
        }
    }

    @Test
    fun serverMoveRepointsTheOnlyPlaylistOnceTheHomeViewModelHasRefreshedIt() {
        IptvStandIn().use { stub ->
            val db = component.databaseProvider.get() as IptvDatabase
            val prefs = component.appPreferencesProvider.get() as AppPreferences
            prefs.profilePrefs.edit().putBoolean("home_popular_enabled", false).commit()
            val old = "http://127.0.0.1:9/"
            val id = runBlocking {
                db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "Panel", sourceType = "XTREAM", serverUrl = old,
                    username = "user", password = "pass", m3uUrl = null, lastSyncedAtMillis = 0))
            }
            prefs.setActivePlaylistId(id)
            homeViewModel(id)

            // ServerRefresh.apply runs on a pool thread because the test thread has to keep
            // draining the main looper for the view model's refresh to go on; its Boolean result
            // is checked below.
            val moved = CompletableFuture.supplyAsync { ServerRefresh.apply(app, old, stub.baseUrl, "panel_default_server_url") }
            val deadline = System.currentTimeMillis() + 60_000
            while (!moved.isDone && System.currentTimeMillis() < deadline) {
                // Under Robolectric, tasks posted to the main looper run only when the test thread
                // idles it, here every 20 ms.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // If the 60 s deadline passed, get waits 1 s more and then throws TimeoutException.
            assertTrue(moved.get(1, TimeUnit.SECONDS))
            assertEquals(stub.baseUrl, (runBlocking { db.playlistDao().getPlaylistById(id) } as PlaylistEntity).serverUrl)
            // The key carries the playlist id, e.g. last_sync_1 for id 1, and a value above 0
            // shows that a sync time was stored.
            assertTrue(prefs.profilePrefs.getLong("last_sync_$id", 0L) > 0L)
        }
    }
}
