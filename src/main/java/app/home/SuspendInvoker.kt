/*
 * Runs the stored suspend action on the bound text as a coroutine block and returns its result
 * unchanged.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

class SuspendInvoker(
    private val action: suspend (String) -> Any?,
    private val text: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = action.invoke(text)
}
