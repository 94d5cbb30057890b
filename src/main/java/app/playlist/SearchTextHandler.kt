/*
 * Routes UI callbacks into the view model: kinds 0 and 2 set new search text under the current
 * scope, kinds 1 and 3 switch the scope and clear the text, and any other kind maps a
 * RequestFailure to a resource id stored in failureMessage.
 */
package app.playlist

import app.core.RequestFailure
import app.parcel.resourceIdFor

/** Search input and request failure handlers, chosen by `kind`. */
internal class SearchTextHandler(
    private val viewModel: LiveTvViewModel,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val text = p1 as String
                viewModel.updateSearch(text, viewModel.searchScope)
            }
            1 -> {
                val scope = p1 as String
                // The empty string resets the query whenever the scope changes.
                viewModel.updateSearch("", scope)
            }
            2 -> {
                val text = p1 as String
                viewModel.updateSearch(text, viewModel.searchScope)
            }
            3 -> {
                val scope = p1 as String
                viewModel.updateSearch("", scope)
            }
            else -> {
                val failure = p1 as RequestFailure
                viewModel.failureMessage.value = resourceIdFor(failure)
            }
        }
    }
}
