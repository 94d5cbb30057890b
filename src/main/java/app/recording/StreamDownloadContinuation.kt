/*
 * Downloads one stream URL into output and turns the counted total into Success or FailedResult.
 * Both download paths share one counter, which receives the written total and the selected flag,
 * and one ChunkCallback that consults proxy. Cancellation is rethrown after flushing; other errors
 * still count as success if anything was counted.
 */
package app.recording

import app.ui.DispatchTask
import app.ui.ActionLambda2
import app.ui.EpgRepository
import app.settings.ScreenCallbacks
import app.guide.MultiActionLambda
import java.io.BufferedOutputStream
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class StreamDownloadContinuation(
    private val startTime: Long,
    private val url: String,
    private val downloader: HlsDownloader,
    private val headers: Map<String, String>,
    private val output: BufferedOutputStream,
    private val client: DispatchTask,
    private val append: Boolean,
    private val source: ScreenCallbacks,
    private val progress: ActionLambda2,
    private val sink: MultiActionLambda,
    private val proxy: Dispatcher
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any {
        // Seeded with startTime, so startTime 500 and no new bytes still yields Success(500).
        val written = Ref.LongRef().apply { element = startTime }
        // Shared by counter and stage; stage clears it each time it consults proxy.
        val selected = Ref.BooleanRef()
        val counter = EpgRepository(written, Ref.LongRef(), progress, sink, selected, 3)
        val stage = ChunkCallback(
            selected = selected,
            releaseAfter = Ref.BooleanRef(),
            predicate = proxy
        )
        try {
            // Dropping the query and the case lets "A.M3U8?t=1" take the playlist path.
            val lower = url.substringBefore('?').lowercase(Locale.ROOT)
            // .m3u and .m3u8 playlists take their own download path.
            if (lower.endsWith(".m3u8") || lower.endsWith(".m3u")) {
                // This path gets no append flag, source or start offset.
                downloader.downloadPlaylist(url, headers, output, client, counter, stage)
            } else {
                downloader.downloadWithRetries(
                    url,
                    headers,
                    output,
                    client,
                    counter,
                    stage,
                    append,
                    source,
                    startTime
                )
            }
            output.flush()
            progress.invoke(written.element)
            val done = written.element
            return if (done > 0) Success(done) else FailedResult(0, "Nothing arrived from the provider.")
        } catch (error: CancellationException) {
            // A flush failure is swallowed, so progress is still reported and the cancellation
            // still propagates.
            runCatching { output.flush() }
            progress.invoke(written.element)
            throw error
        } catch (error: Throwable) {
            runCatching { output.flush() }
            progress.invoke(written.element)
            // Falls back to the class name when the error has no message.
            val message = error.message ?: error::class.java.simpleName
            return if (written.element > 0) Success(written.element) else FailedResult(written.element, message)
        }
    }
}
