/*
 * A suspend action that ignores its scope and only calls the view model's refresh.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

class SyncAction(
    private val viewModel: HomeViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.refresh()
    }
}
