/*
 * Blocks the calling thread with runBlocking until one lookup task for the key finishes, then
 * returns its LookupResult. The task is chosen by kind: 0 runs LookupTask, 1 runs
 * FallbackLookupTask, and any other value runs AlternateLookupTask.
 */
package app.ui

import app.lookup.AlternateLookupTask
import app.lookup.FallbackLookupTask
import app.model.LookupResult
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class KeyedLoader(@JvmField val loader: Function2<*, *, *>, @JvmField val kind: Int) : (String) -> LookupResult {
    override fun invoke(key: String): LookupResult {
        return when (kind) {
            0 -> runBlocking(EmptyCoroutineContext, LookupTask(loader, key))
            1 -> runBlocking(EmptyCoroutineContext, FallbackLookupTask(loader, key))
            else -> runBlocking(EmptyCoroutineContext, AlternateLookupTask(loader, key))
        }
    }
}
