/*
 * Runs device activation against the StandIn backend from stubs/backend and checks each place
 * where the app could keep a result. The backend's address goes into the backend.url system
 * property just before BackendConfig.baseUrl() is asked for the client's base URL. A licence
 * string written by hand into the signed_licence preferences checks that only what the gate
 * accepts counts as a licence. The request log is compared last, to show which calls the activator
 * made.
 */
package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.network2.DeviceApi
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import network.BackendConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The device activation against the backend stand-in, which always refuses: the app's state stays unlicensed. */
@RunWith(RobolectricTestRunner::class)
class ActivationRefusedTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun activationIsRefusedAndTheStateSaysSo() = StandIn("stubs/backend/Backend.java").use { backend ->
        System.setProperty("backend.url", backend.url)
        val api = Retrofit.Builder().baseUrl(BackendConfig.baseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build())).build().create(DeviceApi::class.java)
        val identity = DeviceIdentity(context)
        val prefs = AppPreferences(context)
        val appIdentity = AppIdentity(context)
        val guard = LicenceGate(context, identity, appIdentity, prefs)
        // A licence blob stored by hand is not taken for a licence.
        context.getSharedPreferences("signed_licence", Context.MODE_PRIVATE).edit().putString("last_good", "a.b.c").commit()
        val activator = DeviceActivator(api, identity, prefs, appIdentity, guard, DeviceProofInterceptor(identity, context))

        // The returned state is the one all the assertions below examine.
        val state = runBlocking { LicenceActivation(activator, true).invoke(this) }

        assertEquals(LicenseState.UNKNOWN, state.status)
        assertFalse(state.licenceValid)
        assertFalse(state.upgradeGrace)
        // The returned state and the activator's published state must be the same value.
        assertEquals(state, activator.stateFlow.value)
        assertNull(guard.activeLicence())
        // A refused activation leaves no status in profile preferences.
        assertNull(prefs.profilePrefs.getString("activation_status", null))
        // The activation was asked for, the device registered and asked again: both refused.
        assertEquals(listOf("GET /api/device/activation", "POST /api/device/register"), backend.log.filter { "proof" !in it }.distinct())
    }
}
