/*
 * Pushes remote settings once changes have stayed quiet for five seconds.
 */
package app.sync2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce

class DelayedStartJob(
    private val owner: CustomGroupSyncRepository,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        owner.changes.debounce(5000L).collect { owner.pushRemoteSettings() }
    }
}
