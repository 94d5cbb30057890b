/*
 * Sends one report through DiagnosticsReporter and reads the single file that appears under
 * filesDir/diagnostics to check how the URL in the report was rewritten. It then switches
 * diagnostics off in AppPreferences, reports again, and checks that the folder still holds one
 * file.
 */
package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.core.DeviceIdentity
import com.squareup.moshi.Moshi
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A report is written to the diagnostics folder with its URLs' credentials hidden, and none while diagnostics are off. */
@RunWith(RobolectricTestRunner::class)
class DiagnosticsReportTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun reportIsWrittenScrubbedOnlyWhileEnabled() {
        val moshi = Moshi.Builder().build()
        val prefs = AppPreferences(context)
        // Dispatchers.Unconfined runs any coroutine the reporter starts on this scope on the
        // calling thread until its first suspension. This lets the folder be read straight after
        // report returns.
        val reporter = DiagnosticsReporter(context, prefs, DeviceIdentity(context), OkHttpClient(), moshi, EpgDiagnostics(context, moshi), CoroutineScope(Dispatchers.Unconfined))
        val dir = File(context.filesDir, "diagnostics")

        // The path has the user and password segments, and the query has a token, so there are
        // three values to hide.
        reporter.report("error", mapOf("url" to "http://host:8080/live/jane/secret/12.ts?token=abc"))
        // single() fails unless the folder holds exactly one file.
        val report = dir.listFiles()!!.single().readText()
        // The report text is passed as the failure message, so a failing run shows what was
        // written.
        assertTrue(report, "http://host:8080/live/***/***/12.ts?token=***" in report && "secret" !in report)

        prefs.diagnosticsEnabled.value = false
        reporter.report("error", mapOf("url" to "x"))
        // The count stays at 1: the report made while diagnostics were off added no file.
        assertEquals(1, dir.listFiles()!!.size)
    }
}
