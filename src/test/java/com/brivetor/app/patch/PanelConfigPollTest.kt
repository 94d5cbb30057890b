package com.brivetor.app.patch

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.di.ActivityComponentImpl
import app.di.ActivityRetainedComponentImpl
import app.di.AppComponent
import app.di.ViewModelComponentImpl
import app.home2.HomeViewModel
import com.brivetor.app.IPTVApplication
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home view model starts the panel config poll; a payload that the embedded key does not sign changes nothing. */
@RunWith(RobolectricTestRunner::class)
class PanelConfigPollTest {
    @Test
    fun homeViewModelStartsThePollWhichRefusesAPayloadSignedByAnotherKey() {
        XstreamServicesStandIn().use { standIn ->
            val request = CompletableFuture.supplyAsync { standIn.nextLine() }
            val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
            val prefs = app.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
            prefs.edit().putString("panel_config_url", standIn.baseUrl + "/api/device/config").commit()
            val component = app.generatedComponent() as AppComponent
            val retained = component.retainedComponentBuilder().build() as ActivityRetainedComponentImpl
            val viewModels = ActivityComponentImpl(component, retained).viewModelComponentBuilder
                .savedStateHandle(SavedStateHandle(mapOf("playlistId" to 1L)))
                .viewModelLifecycle(RetainedLifecycleImpl())
                .build() as ViewModelComponentImpl
            (viewModels.hiltViewModelMap[HomeViewModel::class.java] as Provider<*>).get()

            assertEquals("GET /api/device/config", request.get(10, TimeUnit.SECONDS))
            // The worker sleeps until its next poll once the answer is handled.
            val worker = Thread.getAllStackTraces().keys.first { it.name == "xstream-panel-config" }
            val deadline = System.currentTimeMillis() + 10_000
            while (worker.state != Thread.State.TIMED_WAITING && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(Thread.State.TIMED_WAITING, worker.state)
            assertFalse(prefs.contains("panel_default_server_url"))
            assertFalse(prefs.contains("panel_server_revision"))
        }
    }
}
