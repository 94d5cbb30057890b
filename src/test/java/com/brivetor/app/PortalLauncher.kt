package com.brivetor.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app like [Launcher] (same -Dactivity, -Dextras, -Dsteps), after pointing the device-portal
 * setting (ServerApi's server_api_url) at -Dportal, by default the stand-in of stubs/device-portal on this machine.
 * Not a test: Surefire runs it only when named with -Dtest=PortalLauncher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class PortalLauncher {
    @Test
    fun launch() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE).edit()
            .putString("server_api_url", System.getProperty("portal") ?: "http://127.0.0.1:8090/api").commit()
        Launcher().launch()
    }
}
