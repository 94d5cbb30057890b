/*
 * Tests recording to an SMB share on a real smbd. The server runs from a temporary directory whose
 * config exposes a guest-writable share named recordings on loopback port 445. It is started when
 * the test instance is built and is ready once the port accepts a connection; stop() kills it and
 * deletes the directory. One test writes through RecordingStorage and checks the result on disk
 * and through the share listing. The other composes the settings route, runs Scan against the live
 * server, then stops the server and scans again.
 */
package app.recording

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.navigation.PlaylistState
import app.navigation.appNavGraph
import app.theme.AppTheme
import com.brivetor.app.MainActivity
import java.io.File
import java.net.Socket
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Writes recordings to a share of Debian's Samba (package samba), started here on loopback; the settings' Scan lists them. */
@RunWith(RobolectricTestRunner::class)
class SmbRecordingStorageTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val dir: File = Files.createTempDirectory("smb").toFile()
    private val smbd: Process = run {
        // smbd's run, lock, state, cache and private folders and the share itself all live under
        // dir, so the server touches nothing outside the temporary folder.
        listOf("run", "lock", "state", "cache", "private", "share").forEach { File(dir, it).mkdirs() }
        // The share folder is made writable by everyone, so writes made as the forced user
        // succeed.
        File(dir, "share").setWritable(true, false)
        val conf = File(dir, "smb.conf")
        // The config listens only on lo at port 445 without NetBIOS or printers, treats unknown
        // users as guests, and serves dir/share as recordings, writable by guests and written as
        // root.
        conf.writeText(
            "[global]\nserver role = standalone server\nmap to guest = Bad User\ninterfaces = lo\n" +
                "bind interfaces only = yes\nsmb ports = 445\ndisable netbios = yes\nload printers = no\n" +
                "printcap name = /dev/null\nlog file = $dir/log\n" +
                listOf("pid directory" to "run", "lock directory" to "lock", "state directory" to "state",
                    "cache directory" to "cache", "private dir" to "private").joinToString("") { "${it.first} = $dir/${it.second}\n" } +
                "[recordings]\npath = $dir/share\nguest ok = yes\nread only = no\nforce user = root\n",
        )
        // its own session: smbd signals its whole process group when it stops
        ProcessBuilder("setsid", "smbd", "--foreground", "--no-process-group", "-s", conf.path).redirectErrorStream(true)
            .redirectOutput(File(dir, "out")).start().also { waitForPort() }
    }

    private fun waitForPort() {
        // Up to 100 connection attempts 100 ms apart, about 10 s; if all fail, the error carries
        // smbd's output from the out file.
        repeat(100) { if (runCatching { Socket("127.0.0.1", 445).close() }.isSuccess) return; Thread.sleep(100) }
        error("smbd did not start: " + File(dir, "out").readText())
    }

    /**
     * destroy() and then waitFor(), so smbd has exited before its directory is deleted.
     */
    @After fun stop() { smbd.destroy(); smbd.waitFor(); dir.deleteRecursively() }

    @Test
    fun recordingsAreWrittenToTheShareAndATakenNameIsRenamed() {
        val prefs = AppPreferences(ApplicationProvider.getApplicationContext())
        prefs.profilePrefs.edit().putString("recording_smb_host", "127.0.0.1").putString("recording_smb_share", "recordings")
            .putString("recording_smb_folder", "tv").putString("recording_destination", "smb://127.0.0.1/recordings/tv/").commit()
        val share = SmbRecordingStorage(prefs)
        val storage = RecordingStorage(prefs.context, prefs, share)
        assertTrue(storage.getSelectedDestination()!!.network)

        val first = storage.createRecording("news.ts")!!
        first.stream.use { it.write("live bytes".toByteArray()) }
        // The second news.ts finds the name taken and becomes news (n).ts; its stream is closed
        // without writing.
        val second = storage.createRecording("news.ts")!!
        second.stream.close()

        assertEquals("smb://127.0.0.1/recordings/tv/news.ts", first.uri)
        assertTrue(second.name.matches(Regex("news \\(\\d+\\)\\.ts")))
        assertTrue(storage.fileExists(first.uri))
        // 10 is the length of "live bytes", seen both in the share's listing and in the file under
        // dir.
        assertEquals(10L, share.listFiles().single { it.name == "news.ts" }.bytes)
        assertEquals("live bytes", File(dir, "share/tv/news.ts").readText())
    }

    @Test
    fun scanInTheSettingsListsTheSavedSharesRecordingsOrTellsItCannotBeReached() {
        // One recording already lies on the share, so Scan should list exactly one file.
        File(dir, "share/tv").mkdirs()
        File(dir, "share/tv/news.ts").writeText("live bytes")
        AppPreferences(ApplicationProvider.getApplicationContext()).profilePrefs.edit().putString("recording_smb_host", "127.0.0.1")
            .putString("recording_smb_share", "recordings").putString("recording_smb_folder", "tv").commit()
        // settings/1 as the graph builds it, behind the activation gate
        compose.runOnUiThread {
            // setContent runs on the UI thread, as compose.runOnUiThread requires.
            compose.activity.setContent {
                AppTheme {
                    val nav = rememberNavController()
                    val appState = viewModel<app.home.PlayerViewModel>()
                    NavHost(nav, "settings/1") { appNavGraph(nav, appState, PlaylistState()) }
                }
            }
        }
        // The first scrollable node holds the settings sections; opening Recording and pause
        // brings a second scrollable node, which holds the SMB option.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Recording and pause"))
        compose.onNodeWithText("Recording and pause").performClick()
        compose.onAllNodes(hasScrollAction())[1].performScrollToNode(hasText("Network share (SMB)", substring = true))
        compose.onNodeWithText("Network share (SMB): smb://127.0.0.1/recordings/tv/").performClick()
        compose.onNodeWithText("Scan").performClick()
        // Scan reaches the server over the network, so the test waits up to 15 s for the listing.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Recordings on the share (1): news.ts").fetchSemanticsNodes().isNotEmpty() }
        // With the server gone, Scan says so instead of an empty list.
        stop()
        compose.onNodeWithText("Scan").performClick()
        // With the server stopped, the wait is for a message that starts with this text, up to 15
        // s.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("The share can't be reached", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
