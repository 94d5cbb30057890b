/*
 * Runs one of two coroutine jobs on the view model's scope when invoked, chosen by mode: mode 0
 * fetches a URL, any other value redeems an activation. Each branch has its own busy flag, which
 * is set before the launch and cleared once the repository call returns.
 */
package app.live

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.sync2.isUsable

class ActivateAction(
    private val viewModel: PlayerViewModel,
    private val onActivated: () -> Unit,
    // 0 — запрос ссылки, иначе — активация устройства.
    private val mode: Int,
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                // Returns early while a fetch is running, so repeated invocations start at most
                // one fetch.
                if (viewModel.refreshingState.value) return
                viewModel.refreshingState.value = true

                viewModel.viewModelScope.launch {
                    val url = viewModel.repository.fetchUrl()
                    viewModel.refreshingState.value = false
                    // A null URL clears the stream and calls onActivated. Otherwise the URL is
                    // published and the stream is reloaded from getPromoRemaining.
                    if (url == null) {
                        viewModel.streamState.value = null
                        onActivated()
                    } else {
                        viewModel.urlState.value = url
                        viewModel.streamState.value = viewModel.repository.getPromoRemaining()
                    }
                }
            }
            else -> {
                if (viewModel.loadingState.value) return
                viewModel.loadingState.value = true

                viewModel.viewModelScope.launch {
                    val result = viewModel.repository.activate(redeem = true)
                    viewModel.loadingState.value = false
                    // onActivated runs only when the activation result is usable.
                    if (result.isUsable) onActivated()
                }
            }
        }
    }
}
