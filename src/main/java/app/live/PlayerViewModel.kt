/*
 * Exposes loading, stream, URL and refresh state as MutableStateFlows with read-only views, and
 * ActivateAction writes to them. On creation it launches three coroutines. The first runs a silent
 * activation check and stops the channel if the device state is not usable. The second does a
 * one-off load of the stream from getPromoRemaining. The third checks the state every minute,
 * stops the channel whenever it is not usable, and re-runs activation every 240 ticks.
 */
package app.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppIdentity
import app.player2.LivePlayer
import app.sync2.DeviceActivator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.sync2.isUsable

class PlayerViewModel(
    val repository: DeviceActivator,
    val livePlayerHolder: LivePlayer,
    signatureProvider: AppIdentity
) : ViewModel() {

    /**
     * True only when the hash is known and the flag is false.
     */
    val isSigned = signatureProvider.signatureHash != "unknown" && !signatureProvider.flag

    val repositoryStream = repository.stateFlow
    val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()

    val streamState: MutableStateFlow<Flow<String>?> = MutableStateFlow(null)
    val stream = streamState.asStateFlow()

    val urlState: MutableStateFlow<String?> = MutableStateFlow(null)
    val url = urlState.asStateFlow()

    val refreshingState = MutableStateFlow(false)
    val refreshing = refreshingState.asStateFlow()

    init {
        // Чекаем активацию.
        viewModelScope.launch {
            // A failure here is swallowed, so refreshState still runs afterwards.
            runCatching { repository.activate(redeem = false) }
            // Если не активировали, глушим плеер
            if (!repository.refreshState().isUsable) {
                livePlayerHolder.stopChannel(true)
            }
        }

        viewModelScope.launch {
            streamState.value = repository.getPromoRemaining()
        }

        viewModelScope.launch {
            var num = 0
            // Loops until viewModelScope is cancelled, and the delay call is where cancellation
            // takes effect.
            while (true) {
                // Ждём 1 минуту

                delay((1000 * 60).toLong())

                // Глушим плеер, невалидный девайс

                if (!repository.refreshState().isUsable) {
                    livePlayerHolder.stopChannel(true)
                }

                num ++
                if (num >= 240){ // 4 hours
                    num = 0
                    // The counter is reset before activating, so after a failed activation the
                    // next attempt comes another 240 ticks later.
                    val activated = repository.activate(redeem = false).isUsable
                    if (!activated) {
                        livePlayerHolder.stopChannel(true)
                        continue
                    }
                    num = 0
                }
            }
        }
    }
}
