/*
 * Reloads the home view model by delegating straight to its reload method.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

class ReloadAddonsAction(private val viewModel: HomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.reload()
    }
}
