/*
 * Dispatches a one-argument callback by kind code: text kinds update the search and keep its
 * category, category kinds reset the text, and any other kind reports a failure and stops loading.
 */
package app.guide

import app.core.Failure
import kotlinx.coroutines.flow.update

    private class ViewModelCallbacks(private val kind: Int, private val viewModel: GuideViewModel) : Function1<Any?, Unit> {
        override operator fun invoke(p: Any?) {
            // Kinds 0 and 2 act the same, as do 1 and 3.
            when (kind) {
                0 -> viewModel.updateSearch(p as String, viewModel.searchCategory)
                1 -> viewModel.updateSearch("", p as String)
                2 -> viewModel.updateSearch(p as String, viewModel.searchCategory)
                3 -> viewModel.updateSearch("", p as String)
                else -> {
                    viewModel.selectedChannel.value = resourceIdFor(p as Failure)
                    viewModel.uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }
