/*
 * Gets a device code from the repository, writes it into the view model's shared state, then
 * launches two coroutines in the view model's scope: a countdown that writes the remaining seconds
 * once a second, and a poller that runs pollTokenBody on the IO dispatcher and turns Success,
 * Expired or Failed into state. Each state write is a compareAndSet retry loop, so a change made
 * concurrently by the view model is re-read rather than overwritten. New jobs replace any earlier
 * ones stored on the view model, and each poll outcome calls cancelPolling to stop both.
 */
package app.sync

import androidx.lifecycle.viewModelScope
import app.core.AppPreferences
import app.sync2.Expired
import app.sync2.Failed
import app.sync2.Success
import app.sync2.pollTokenBody
import app.sync2.requestDeviceCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Requests a Trakt device code, then starts the expiry countdown and the token polling. */
internal class DeviceCodeRequest(private val viewModel: TraktViewModel) {
    /**
     * A null device code from a failed request only clears loading and shows an error; no jobs
     * start.
     */
    suspend fun invoke() {
        val deviceCode = viewModel.repository.requestDeviceCode().getOrNull()
        val state = viewModel.state
        if (deviceCode != null) {
            // compareAndSet fails if the state changed since it was read, so the loop re-reads and
            // retries until its copy lands.
            while (true) {
                val current = state.value
                val updated = current.copy(deviceCode = deviceCode, remainingSeconds = deviceCode.expiresIn, loading = false, status = "Waiting for approval…", error = null)
                if (state.compareAndSet(current, updated)) break
            }
            val expiresIn = deviceCode.expiresIn
            // The old countdown is cancelled first so two loops never write remainingSeconds at
            // once.
            viewModel.countdownJob?.cancel()
            viewModel.countdownJob = viewModel.viewModelScope.launch {
                var remaining = expiresIn
                // With expiresIn 600 it writes 600 down to 1 a second apart and ends without
                // writing 0.
                while (remaining > 0) {
                    while (true) {
                        val current = state.value
                        val updated = current.copy(remainingSeconds = remaining)
                        if (state.compareAndSet(current, updated)) break
                    }
                    delay(1000L)
                    remaining--
                }
            }
            viewModel.pollJob?.cancel()
            viewModel.pollJob = viewModel.viewModelScope.launch {
                val result = withContext(Dispatchers.IO) {
                    pollTokenBody(deviceCode, viewModel.repository)
                }
                when (result) {
                    is Success -> {
                        viewModel.cancelPolling()
                        while (true) {
                            val current = state.value
                            // The expiry is read from the profile preferences rather than from the
                            // poll result.
                            val updated = current.copy(
                                connected = true,
                                username = result.username,
                                expiresAtMillis = AppPreferences.readLongSafe("trakt_expires_at", 0L, viewModel.repository.appPreferences.profilePrefs),
                                deviceCode = null,
                                status = null,
                                error = null
                            )
                            if (state.compareAndSet(current, updated)) break
                        }
                        // This coroutine's own job was just cancelled, so the follow-up runs in the view model's scope.
                        viewModel.viewModelScope.launch {
                            // A failing refresh is swallowed; the state already shows connected.
                            runCatching {
                                viewModel.repository.refreshTokens()
                            }
                        }
                    }
                    // Expired and Failed also clear deviceCode, and loading is already false, so
                    // startLogin will accept a new tap.
                    Expired -> {
                        viewModel.cancelPolling()
                        while (true) {
                            val current = state.value
                            val updated = current.copy(
                                deviceCode = null,
                                error = "The code expired. Tap Login to try again."
                            )
                            if (state.compareAndSet(current, updated)) break
                        }
                    }
                    is Failed -> {
                        viewModel.cancelPolling()
                        while (true) {
                            val current = state.value
                            val updated = current.copy(deviceCode = null, error = result.reason)
                            if (state.compareAndSet(current, updated)) break
                        }
                    }
                }
            }
        } else {
            while (true) {
                val current = state.value
                val updated = current.copy(loading = false, error = "Couldn't reach Trakt. Try again.")
                if (state.compareAndSet(current, updated)) break
            }
        }
    }
}
