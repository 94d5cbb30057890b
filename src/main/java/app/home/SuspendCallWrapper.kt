/*
 * Binds a PopularItem to a suspend action so it runs as a coroutine block; the scope and result
 * are ignored.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

public class SuspendCallWrapper(
    private val action: suspend (PopularItem) -> Any?,
    private val argument: PopularItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        action.invoke(argument)
    }
}
