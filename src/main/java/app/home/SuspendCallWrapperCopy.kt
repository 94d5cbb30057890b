/*
 * Runs the bound suspend action on its PopularItem when invoked as a coroutine block, discarding
 * both the scope and the result.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

class SuspendCallWrapperCopy(
    private val action: suspend (PopularItem) -> Any?,
    private val argument: PopularItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        action.invoke(argument)
    }
}
