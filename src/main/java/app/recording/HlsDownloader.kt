/*
 * Records one HTTP source into a buffered output stream, either as a single resource or as an HLS
 * playlist. `record` chooses the path from the URL: `.m3u8` and `.m3u` URLs go to
 * `downloadPlaylist`, and everything else goes to `downloadWithRetries`. Every request goes
 * through `openResponse` on the shared client, which has no read timeout. Every loop checks
 * coroutine cancellation, the expiry callback and `shouldStop` before it continues. IO failures
 * are retried every two seconds, and the count resets after each success. The 41st failure in a
 * row is rethrown out of `record`.
 */
package app.recording

import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URI
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import recording.RecordDone
import recording.RecordFailed
import recording.RecordOutcome

class HlsDownloader(okHttpClient: OkHttpClient) {
    companion object {
        /**
         * Counts failures in a row, not failures in total. With the two-second wait after each
         * failure, giving up takes at least 80 seconds of waiting.
         */
        private const val MAX_RETRIES = 40
        /**
         * 131072 bytes. A new buffer is allocated for each `downloadWithRetries` call and for each
         * segment.
         */
        private const val BUFFER_SIZE = 128 * 1024

        /**
         * Whether the expiry time (epoch millis, zero or less for none) has been reached.
         */
        @JvmStatic
        fun isExpired(expiry: () -> Long): Boolean {
            // The callback is read again on every check, so a changed end time takes effect on the
            // next loop pass.
            val at = expiry()
            return at > 0 && System.currentTimeMillis() >= at
        }
    }

    /**
     * The builder derives from the given client and only overrides these settings. With reads
     * never timing out, a stalled stream is ended only by `openResponse` cancelling the call when
     * the job completes.
     */
    val client: OkHttpClient = okHttpClient.newBuilder().apply {
        followRedirects(true)
        readTimeout(0L, TimeUnit.MILLISECONDS) // 0 disables the read timeout
        connectTimeout(40L, TimeUnit.SECONDS)
    }.build()

    /**
     * Records [url] into [output] until [expiry] passes, the stream ends (a film), [stopped] turns
     * true or the drive has under 200 MiB left: playlists through [downloadPlaylist], anything
     * else through [downloadWithRetries] (resumed from [startOffset] when [resumable]).
     */
    suspend fun record(
        url: String,
        headers: Map<String, String>,
        output: BufferedOutputStream,
        startOffset: Long,
        resumable: Boolean,
        expiry: () -> Long,
        stopped: () -> Boolean,
        onBytes: (Long) -> Unit,
        freeBytes: () -> Long,
        onChunk: () -> Unit,
    ): RecordOutcome {
        // Starts at the offset so that a resumed recording reports and returns the full file size,
        // not just this session's bytes.
        var written = startOffset
        var driveFull = false
        var lastChunkAt = System.currentTimeMillis()
        // `downloadWithRetries` reports absolute positions, while `downloadPlaylist` counts from
        // zero, so the playlist path adds `startOffset` before calling this.
        val progress = { bytes: Long ->
            written = bytes
            onBytes(bytes)
            // The notification is refreshed at most every 30 seconds.
            if (System.currentTimeMillis() - lastChunkAt >= 30_000L) {
                lastChunkAt = System.currentTimeMillis()
                onChunk()
            }
        }
        // Once set, `driveFull` stays true even if space frees up later. For example, 150 MiB free
        // falls inside 0 until 209715200, which stops the recording for good.
        val shouldStop: suspend () -> Boolean = {
            // -1 means unknown, which never stops a recording.
            if (freeBytes() in 0 until 200L * 1024 * 1024) driveFull = true
            driveFull || stopped()
        }
        val path = url.substringBefore('?').lowercase()
        if (path.endsWith(".m3u8") || path.endsWith(".m3u")) {
            downloadPlaylist(url, headers, output, expiry, { progress(startOffset + it) }, shouldStop)
        } else {
            // A single resource has no total-size consumer here, so the size callback does
            // nothing.
            downloadWithRetries(url, headers, output, expiry, progress, shouldStop, resumable, {}, startOffset)
        }
        // Flushing makes buffered bytes reach the underlying stream before the outcome is
        // reported. `written` includes `startOffset`, so a resumed recording returns `RecordDone`
        // even when no new bytes arrived.
        output.flush()
        // A full drive keeps what was written, as RecordingManager does.
        return if (written == 0L) RecordFailed(0L, "Nothing arrived from the channel before this ended.") else RecordDone(written)
    }

    /**
     * Downloads a single resource into the output stream. After a failure it reconnects,
     * resuming with a Range request when resumable, and gives up after MAX_RETRIES
     * failures in a row.
     */
    suspend fun downloadWithRetries(
        url: String,
        headers: Map<String, String>,
        output: BufferedOutputStream,
        expiry: () -> Long,
        onProgress: (Long) -> Unit,
        shouldStop: suspend () -> Boolean,
        resumable: Boolean,
        onTotalSize: (Long) -> Unit,
        startOffset: Long
    ) {
        // This is the absolute position in the output. It doubles as the Range offset on
        // reconnect.
        var bytesWritten = startOffset
        var retryCount = 0
        var finished = false
        val buffer = ByteArray(BUFFER_SIZE)

        while (coroutineContext.isActive && !isExpired(expiry)) {
            // A completed download returns here, on the pass after the two-second wait at the
            // bottom of the loop.
            if (shouldStop() || finished) return
            try {
                // A non-resumable request always asks for the whole resource, but `bytesWritten`
                // keeps counting across reconnects.
                val offset = if (resumable) bytesWritten.coerceAtLeast(0L) else 0L
                openResponse(url, headers, offset).use { response ->
                    if (!response.isSuccessful) throw IOException("Provider answered ${response.code}")
                    // A server that ignores Range answers 200 with the full body. That case is
                    // treated as a failure and retried, rather than appended.
                    if (offset > 0 && response.code != 206) {
                        throw IOException("Download cannot be resumed from here")
                    }
                    val body = response.body ?: throw IOException("Provider sent nothing")
                    if (resumable) {
                        val length = body.contentLength()
                        // The total is the remaining length plus the offset. For example, offset
                        // 1,000,000 with a Content-Length of 4,000,000 reports 5,000,000.
                        if (length > 0) onTotalSize(length + offset)
                    }
                    // The counter resets once headers arrive, so a connection that streams and
                    // later drops starts a fresh run of 40 attempts.
                    retryCount = 0
                    body.byteStream().use { input ->
                        while (coroutineContext.isActive && !isExpired(expiry)) {
                            if (shouldStop()) break
                            val count = input.read(buffer)
                            // For a non-resumable source, such as a live channel, the end of the
                            // stream is not final. The outer loop reconnects after the delay.
                            if (count < 0) {
                                // only a resumable download counts as complete at the end of the stream
                                if (resumable) finished = true
                                break
                            }
                            output.write(buffer, 0, count)
                            bytesWritten += count
                            onProgress(bytesWritten)
                        }
                    }
                }
                // Here the inner read loop ended because of expiry or a stop request, not because
                // of an error, so the recording ends.
                if (isExpired(expiry) || shouldStop()) return
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                retryCount++
                if (retryCount > MAX_RETRIES) throw e
            }
            // No wait when the recording is already over, so stopping is not held up by two
            // seconds.
            if (!isExpired(expiry) && !shouldStop()) delay(2000L)
        }
    }

    /**
     * Records an HLS playlist: follows the variant with the highest bandwidth, writes the
     * init segment once and then appends every segment not seen before, polling the
     * playlist until it ends without new segments.
     */
    suspend fun downloadPlaylist(
        url: String,
        headers: Map<String, String>,
        output: BufferedOutputStream,
        expiry: () -> Long,
        onProgress: (Long) -> Unit,
        shouldStop: suspend () -> Boolean
    ) {
        var playlistUrl = url
        var bytesWritten = 0L
        // Insertion order lets the eviction loop below drop the oldest URLs first.
        val seenSegments = LinkedHashSet<String>()
        var retryCount = 0
        var initWritten = false

        while (coroutineContext.isActive && !isExpired(expiry)) {
            if (shouldStop()) return
            val playlistContent = try {
                openResponse(playlistUrl, headers, 0L).use { response ->
                    if (!response.isSuccessful) throw IOException("Provider answered ${response.code}")
                    val body = response.body ?: throw IOException("Empty playlist")
                    body.string()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                retryCount++
                if (retryCount > MAX_RETRIES) throw e
                // Playlist fetch failures wait and refetch the same URL. Only a successful fetch
                // resets the counter.
                delay(2000L)
                continue
            }
            retryCount = 0

            // Master playlist handling: the variant with the highest BANDWIDTH wins. For example,
            // 800000 and 2500000 pick the 2500000 entry. Ties keep the earlier entry, because the
            // comparison is strict. A missing BANDWIDTH counts as 0.
            if (playlistContent.contains("#EXT-X-STREAM-INF")) {
                var bestVariant: String? = null
                var maxBandwidth = -1L

                val lines = playlistContent.lines()
                for (i in lines.indices) {
                    if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                        val bandwidth = Regex("BANDWIDTH=(\\d+)").find(lines[i])
                            ?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                        // The variant URI is the first non-blank, non-tag line after its
                        // STREAM-INF line.
                        val urlLine = lines.drop(i + 1).map { it.trim() }
                            .firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
                        if (urlLine != null && bandwidth > maxBandwidth) {
                            maxBandwidth = bandwidth
                            // Relative URIs resolve against the current playlist URL. If that
                            // fails, the raw line is used.
                            bestVariant = try { URI(playlistUrl).resolve(urlLine).toString() } catch (e: Throwable) { urlLine }
                        }
                    }
                }

                // The chosen variant is fetched at once, without a delay. If it is already the
                // current URL, the content falls through and is treated as a media playlist.
                if (bestVariant != null && bestVariant != playlistUrl) {
                    playlistUrl = bestVariant
                    continue
                }
            }

            // Only the first successfully parsed playlist is checked for `EXT-X-MAP`. A map that
            // appears in a later poll is ignored, because the flag is set either way.
            if (!initWritten) {
                val mapLine = playlistContent.lineSequence().firstOrNull { it.startsWith("#EXT-X-MAP:") }
                val mapUri = mapLine?.let { Regex("URI=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
                val mapUrl = mapUri?.let { try { URI(playlistUrl).resolve(it).toString() } catch (e: Throwable) { it } }
                if (mapUrl != null) {
                    bytesWritten += downloadSegment(mapUrl, headers, output)
                    onProgress(bytesWritten)
                }
                initWritten = true
            }

            // Every non-blank line that is not a tag is taken as a segment URI, resolved like the
            // variant URIs.
            val segmentUrls = playlistContent.lineSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() && !it.startsWith("#") }
                .map { try { URI(playlistUrl).resolve(it).toString() } catch (e: Throwable) { it } }
                .toList()

            var newSegments = 0
            for (segmentUrl in segmentUrls) {
                // Breaking early leaves the remaining segments unrecorded in the set, so a later
                // poll would still fetch them.
                if (!coroutineContext.isActive || isExpired(expiry) || shouldStop()) break
                // `add` returns false for URLs already seen, so segments repeated across polls are
                // written once.
                if (seenSegments.add(segmentUrl)) {
                    newSegments++
                    // remember only the most recent segment urls
                    while (seenSegments.size > 600) {
                        val iterator = seenSegments.iterator()
                        iterator.next()
                        iterator.remove()
                    }
                    // a failed segment is skipped, not retried
                    val written = try {
                        // The URL is already in the set, so a failed segment is never tried again.
                        downloadSegment(segmentUrl, headers, output)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: IOException) {
                        0L
                    }
                    bytesWritten += written
                    onProgress(bytesWritten)
                }
            }

            // an ended playlist without new segments finishes the recording
            if (playlistContent.contains("#EXT-X-ENDLIST") && newSegments == 0) return

            // When the tag is missing, 6 seconds is assumed.
            val targetDuration = Regex("#EXT-X-TARGETDURATION:(\\d+)").find(playlistContent)
                ?.groupValues?.get(1)?.toLongOrNull() ?: 6L

            // Live stream - wait before next poll
            delay((targetDuration * 1000 / 2).coerceIn(1000L, 6000L))
        }
    }

    /**
     * Copies one segment into the output stream and returns the number of bytes written.
     */
    suspend fun downloadSegment(
        segmentUrl: String,
        headers: Map<String, String>,
        output: OutputStream
    ): Long {
        var bytesWritten = 0L
        val buffer = ByteArray(BUFFER_SIZE)
        // No retry happens here. A non-2xx status or a read error throws to the caller.
        openResponse(segmentUrl, headers, 0L).use { response ->
            if (!response.isSuccessful) throw IOException("Segment answered ${response.code}")
            val body = response.body ?: throw IOException("Empty segment")
            body.byteStream().use { segment ->
                while (coroutineContext.isActive) {
                    val count = segment.read(buffer)
                    if (count < 0) break
                    output.write(buffer, 0, count)
                    bytesWritten += count
                }
            }
        }
        return bytesWritten
    }

    suspend fun openResponse(
        url: String,
        headers: Map<String, String>,
        startOffset: Long
    ): Response {
        val request = Request.Builder().apply {
            this.url(url)
            // `header` replaces any earlier value with the same name.
            headers.forEach { (name, value) ->
                header(name, value)
            }
            // An open-ended range asks for everything from the offset. For example, offset 5000
            // sends `bytes=5000-`.
            if (startOffset > 0) {
                header("Range", "bytes=$startOffset-")
            }
        }.build()

        val call = client.newCall(request)
        // cancel the blocking call when the coroutine's job completes
        coroutineContext[Job]?.invokeOnCompletion { call.cancel() }
        return call.execute()
    }
}
