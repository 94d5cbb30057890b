/*
 * Calls f on the loader with the stored attempts count and drops any exception it throws.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

class RetryAction(
    private val attempts: Int,
    private val loader: v.y_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            loader.f(attempts)
        }
    }
}
