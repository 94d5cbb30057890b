/*
 * Fetches through an interruptible block while holding a permit of the shared semaphore, and casts
 * the block's result to ActivationState.
 */
package app.image

import coil.request.ImageOptions
import app.ui.DeleteAllRecordingsCoroutine
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore

class BufferedFetcher(val source: ImageSource, val options: ImageOptions, val mutex: Semaphore, val callback: DecodePolicy) : Fetcher {
    override suspend fun fetch(): ActivationState {
        mutex.acquire();
        try {
            return runInterruptible(block = DeleteAllRecordingsCoroutine(6, this)) as ActivationState;
        } finally {
            // This runs even when the block throws or is cancelled, so the permit is always given
            // back.
            mutex.release()
        }
    }
}
