/*
 * Plays a playlist and then a transport stream from a loopback server through
 * TappingDataSourceFactory while a live recording started by startFromTappedStream is running,
 * then stops that recording. The checks are that only the stream's bytes reached the recording
 * file and the timeshift ring, and that the row ends done with the stream's byte count. The
 * database is an in-memory Room instance closed after the test together with the server.
 */
package app.recording

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.RecordingEntity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.OpenHelperFactory

@RunWith(RobolectricTestRunner::class)
class TappingDataSourceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java)
        .openHelperFactory(OpenHelperFactory(16)).build()
    private val dao = db.recordingDao()
    private val prefs = AppPreferences(context)
    private val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
    /**
     * 300,000 bytes in a repeating pattern, so any missing, extra or reordered byte fails the
     * array comparison.
     */
    private val stream = ByteArray(300_000) { (it % 253).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/live.ts") { ex ->
            ex.responseHeaders.add("Content-Type", "video/mp2t")
            ex.sendResponseHeaders(200, stream.size.toLong()); ex.responseBody.use { it.write(stream) }
        }
        // The playlist names live.ts as its only segment and is served with the HLS content type,
        // the transport stream with video/mp2t.
        createContext("/live.m3u8") { ex ->
            val body = "#EXTM3U\n#EXTINF:2,\nlive.ts\n".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @After fun close() { server.stop(0); db.close() }

    /**
     * play opens one source for the path and reads it in 16 KiB chunks until read returns a
     * negative value (end of input), then closes it, as a player would.
     */
    private fun play(factory: TappingDataSourceFactory, path: String) {
        val source = factory.createDataSource()
        source.open(DataSpec(Uri.parse("http://127.0.0.1:${server.address.port}$path")))
        val buffer = ByteArray(16_384)
        while (source.read(buffer, 0, buffer.size) >= 0) Unit
        source.close()
    }

    @Test
    fun thePlayingStreamIsRecordedAndKeptInTheRingButNotItsPlaylist() {
        val manager = RecordingManager(dao, storage)
        val timeshift = TimeshiftBuffer(context, storage, prefs)
        val factory = TappingDataSourceFactory(DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory()), manager, timeshift)
        val row = runBlocking {
            // A waiting live booking with an empty source URL; the id from the insert is copied
            // into row.
            val booking = RecordingEntity(kind = "live", state = "waiting", playlistId = 1, channelName = "Channel One",
                title = "News", sourceUrl = "", startAtMillis = System.currentTimeMillis())
            booking.copy(id = dao.insertRecording(booking))
        }
        // startFromTappedStream returns true, so the recording now takes its data from sources
        // made by the factory.
        assertTrue(runBlocking { manager.startFromTappedStream(row, "ch1") })

        // The playlist is read before the stream; none of its bytes may show up in the file or in
        // the ring.
        play(factory, "/live.m3u8")
        play(factory, "/live.ts")
        // Stopping ends the recording, after which the row should be done with the byte count.
        runBlocking { manager.stopRecording() }

        val saved = runBlocking { dao.getRecordingById(row.id) }!!
        assertEquals("done", saved.state)
        // Only the 300,000 stream bytes are counted and written, in order.
        assertEquals(stream.size.toLong(), saved.bytes)
        assertArrayEquals(stream, File(Uri.parse(saved.fileUri).path!!).readBytes())
        // with no rate measured yet the ring keeps up to 8 MiB of the past
        assertEquals(stream.size.toLong(), timeshift.pendingBytes)
    }
}
