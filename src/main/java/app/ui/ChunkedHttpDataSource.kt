/*
 * Serves an HTTP stream to a media3 player as a series of ranged requests, opening the next piece
 * whenever the current one runs dry. open() records the spec and the absolute end offset,
 * openChunk() builds and opens one request for the bytes at chunkPosition, and read() copies from
 * it and advances chunkPosition, calling openChunk() again at each piece's end. chunkSize and
 * growthCount carry over from piece to piece and from one open() to the next, while refreshCount
 * is reset by every open(). open() must come before read(), and after close() read() fails until
 * open() is called again.
 */
package app.ui

import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import java.io.IOException

/**
 * Feeds the player one chunk at a time instead of one request from zero to the
 * end.
 *
 * Each request asks for at most 4 MB; on googlevideo hosts the range is passed
 * as a "range" query parameter instead of a range header.
 *
 * When a request is refused with 403, the source first tries another host named
 * in the address's "mn" parameter, then asks for a fresh address (at most 30
 * times), and finally halves the chunk size, down to 16 KB.
 */
class ChunkedHttpDataSource(
    factory: DefaultHttpDataSource.Factory,
    renewAddress: () -> String?
) : DataSource {
    private val sourceFactory = factory
    private val addressProvider = renewAddress
    private val transferListeners = ArrayList<TransferListener>()

    private var activeSource: DataSource? = null
    private var currentUri: Uri? = null
    private var dataSpec: DataSpec? = null
    /**
     * Absolute byte offset of the next byte to deliver, not an offset within the current piece.
     */
    private var chunkPosition = 0L
    /**
     * Absolute end offset (start position plus length), or unset while the total is unknown.
     */
    private var contentLength = C.LENGTH_UNSET.toLong()
    private var chunkSize = 4L * 1024 * 1024
    private var growthCount = 0
    private var refreshCount = 0

    override fun addTransferListener(transferListener: TransferListener) {
        transferListeners.add(transferListener)
    }

    private fun openChunk() {
        val spec = dataSpec ?: throw IOException("Chunked source used before it was opened")
        // Clamped to the remaining bytes on the next line, so with contentLength 10,000,000 and
        // chunkPosition 8,388,608 a 4 MB request shrinks to 1,611,392.
        val wanted = minOf(chunkSize, 4L * 1024 * 1024)
        var length = wanted
        if (contentLength != C.LENGTH_UNSET.toLong()) length = minOf(length, contentLength - chunkPosition)
        // Decided once per call from the address in use at entry; a host switch inside the loop
        // below does not change it.
        val host = (currentUri ?: spec.uri).host.orEmpty()
        val googleVideo = host.contains("googlevideo", ignoreCase = true)

        var localLength = length
        var refused = false
        while (true) {
            val source = sourceFactory.createDataSource()
            for (listener in transferListeners) source.addTransferListener(listener)
            try {
                val actual = currentUri ?: spec.uri
                val chunkSpec = if (googleVideo) {
                    // The query range is inclusive, so position 0 with 4,194,304 bytes becomes
                    // "0-4194303".
                    val end = (if (contentLength != C.LENGTH_UNSET.toLong()) {
                        minOf(chunkPosition + localLength, contentLength)
                    } else {
                        chunkPosition + localLength
                    }) - 1
                    // The range lives in the query, so the spec asks for the whole response from 0
                    // with no length.
                    spec.buildUpon()
                        .setUri(actual.buildUpon().appendQueryParameter("range", "$chunkPosition-$end").build())
                        .setPosition(0L)
                        .setLength(C.LENGTH_UNSET.toLong())
                        .build()
                } else {
                    // Other hosts get the position and length in the spec, which
                    // DefaultHttpDataSource turns into a Range header.
                    spec.buildUpon().setUri(actual).setPosition(chunkPosition).setLength(localLength).build()
                }
                source.open(chunkSpec)
                // Set only after a successful open; read() pulls bytes from this source.
                activeSource = source
                // A successful size of at least 16 KB that is not above the current size becomes
                // the new chunkSize, so a size reached by halving sticks.
                if (localLength >= 16384L && localLength <= chunkSize) chunkSize = localLength
                // Every third successful open doubles the size toward 4 MB, e.g. 1 MB becomes 2 MB
                // and the counter restarts.
                if (++growthCount >= 3 && chunkSize < 4L * 1024 * 1024) {
                    growthCount = 0
                    chunkSize = minOf(4L * 1024 * 1024, chunkSize * 2)
                }
                Log.i("TrailerChunk", "served $localLength at $chunkPosition")
                if (contentLength == C.LENGTH_UNSET.toLong()) {
                    // The total length is taken from the part after '/' in Content-Range.
                    val headers = (source as? HttpDataSource)?.responseHeaders
                    val contentRange = headers.orEmpty().entries
                        .firstOrNull { it.key.equals("Content-Range", ignoreCase = true) }
                        ?.value?.firstOrNull()
                    // For "bytes 0-4194303/12345678" this yields 12345678; a missing, malformed or
                    // non-positive total leaves the length unknown.
                    contentRange?.substringAfterLast('/', "")?.trim()?.toLongOrNull()
                        ?.takeIf { it > 0L }
                        ?.let { contentLength = it }
                    Log.i(
                        "TrailerChunk",
                        "piece at $chunkPosition: Content-Range=${contentRange ?: "none"} -> length " +
                            (if (contentLength == C.LENGTH_UNSET.toLong()) "still unknown" else contentLength.toString())
                    )
                }
                return
            } catch (e: HttpDataSource.InvalidResponseCodeException) {
                Log.i("TrailerChunk", "refused ${e.responseCode} at $chunkPosition of $contentLength")
                // Each attempt uses a fresh source with the listeners attached again, so the
                // failed one is closed before looping.
                runCatching { source.close() }
                // The host swap is tried at most once per call, since refused stays true after the
                // first swap.
                if (e.responseCode == 403 && !refused) {
                    val refusedUri = currentUri ?: spec.uri
                    val refusedHost = refusedUri.host
                    if (refusedHost != null && refusedHost.contains("googlevideo", true)) {
                        val mn = refusedUri.getQueryParameter("mn")
                        var alternate: Uri? = null
                        if (mn != null) {
                            // With mn "aa,bb" and host "x-aa.googlevideo.com", left is "aa", right
                            // is "bb", and the host becomes "x-bb.googlevideo.com"; fewer than two
                            // entries, or no entry inside the host, skips the swap.
                            val candidates = mn.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                            if (candidates.size >= 2) {
                                val left = candidates.firstOrNull { refusedHost.contains(it, true) }
                                if (left != null) {
                                    val right = candidates.firstOrNull { !refusedHost.contains(it, true) }
                                    if (right != null) {
                                        alternate = refusedUri.buildUpon()
                                            .authority(refusedHost.replace(left, right, true))
                                            .build()
                                    }
                                }
                            }
                        }
                        if (alternate != null) {
                            refused = true
                            currentUri = alternate
                            Log.i(
                                "TrailerChunk",
                                "refused at $chunkPosition — asking ${alternate.host} instead"
                            )
                            continue
                        }
                    }
                }
                // The limit counts renewals since the last open(), not per piece; a null or
                // throwing provider falls through to halving.
                if (e.responseCode == 403 && refreshCount < 30) {
                    val attempt = runCatching { addressProvider.invoke() }
                    attempt.exceptionOrNull()?.let {
                        Log.w("TrailerChunk", "asking for a fresh address threw: $it")
                    }
                    val renewed = attempt.getOrNull()
                    if (renewed == null) {
                        Log.w("TrailerChunk", "asked for a fresh address at $chunkPosition and got nothing")
                    } else {
                        refreshCount++
                        currentUri = Uri.parse(renewed)
                        Log.i("TrailerChunk", "address spent at $chunkPosition — renewed ($refreshCount)")
                        // A renewed address starts again from the full 4 MB, clamped to what
                        // remains.
                        chunkSize = 4L * 1024 * 1024
                        localLength = minOf(4L * 1024 * 1024, chunkSize)
                        if (contentLength != C.LENGTH_UNSET.toLong()) localLength = minOf(localLength, contentLength - chunkPosition)
                        continue
                    }
                }
                // A request that already reaches the end is never halved; the error is rethrown
                // instead.
                val finished = contentLength != C.LENGTH_UNSET.toLong() && chunkPosition + localLength >= contentLength
                // Halving from 4 MB reaches the 16 KB floor after eight steps, and the growth
                // counter restarts so doubling waits three more successes.
                if (e.responseCode == 403 && !finished && localLength > 16384L) {
                    localLength /= 2
                    chunkSize = localLength
                    growthCount = 0
                    continue
                }
                // Any other status, or a 403 after every remedy is used up, reaches the caller.
                throw e
            }
        }
    }

    override fun close() {
        try {
            activeSource?.close()
        } finally {
            activeSource = null
            dataSpec = null
        }
    }

    override fun getResponseHeaders(): Map<String, List<String>> = activeSource?.responseHeaders.orEmpty()

    /**
     * Before the first piece opens, the address from the opened spec is reported.
     */
    override fun getUri(): Uri? = activeSource?.uri ?: dataSpec?.uri

    override fun open(spec: DataSpec): Long {
        dataSpec = spec
        currentUri = spec.uri
        refreshCount = 0
        chunkPosition = spec.position
        // With position 1000 and length 5000, contentLength is 6000 and open() returns 5000.
        contentLength = spec.length.takeIf { it != C.LENGTH_UNSET.toLong() }?.let { chunkPosition + it }
            ?: C.LENGTH_UNSET.toLong()
        openChunk()
        return if (contentLength == C.LENGTH_UNSET.toLong()) C.LENGTH_UNSET.toLong() else contentLength - spec.position
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // A zero-length request returns 0 without touching the source, as the DataSource contract
        // requires.
        if (length == 0) return 0
        var drained = 0
        while (true) {
            val source = activeSource ?: throw IOException("Chunked source used before it was opened")
            val read = source.read(buffer, offset, length)
            // C.INDEX_UNSET and C.RESULT_END_OF_INPUT are both -1, so this test detects the end of
            // the current piece.
            if (read != C.INDEX_UNSET) {
                chunkPosition += read
                return read
            }
            if (contentLength != C.LENGTH_UNSET.toLong() && chunkPosition >= contentLength) return C.RESULT_END_OF_INPUT
            // Only one new piece is opened per call; if that piece also gives nothing at once, the
            // stream ends instead of looping.
            if (++drained > 1) return C.RESULT_END_OF_INPUT
            source.close()
            try {
                openChunk()
            } catch (x: HttpDataSource.InvalidResponseCodeException) {
                // A 403 once some bytes were delivered ends the stream quietly; a refusal at
                // position 0 still reaches the player as an error.
                if (x.responseCode == 403 && chunkPosition > 0) {
                    Log.i(
                        "TrailerChunk",
                        "the address stops serving at $chunkPosition of $contentLength — showing the artwork instead"
                    )
                    return C.RESULT_END_OF_INPUT
                }
                throw x
            }
        }
    }
}
