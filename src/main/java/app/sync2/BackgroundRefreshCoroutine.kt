/*
 * Runs the repository's server fetch on the IO dispatcher and suspends the caller until it
 * finishes.
 */
package app.sync2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundRefreshCoroutine(
    private val repository: VpnConfigRepository,
) {
    suspend fun invoke() {
        withContext(Dispatchers.IO) { repository.fetchFromServer() }
    }
}
