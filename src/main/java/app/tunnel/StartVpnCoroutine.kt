package app.tunnel

import com.brivetor.app.R
import kotlinx.coroutines.delay

// через 20 секунд, если VPN так и не поднялся, запустить профиль через сервис
internal suspend fun OpenVpnController.startVpn(profile: String) {
    // Checks once after a fixed 20-second wait; a tunnel already up is left alone.
    delay(20_000L)
    if (statusFlow.value !is UpState) {
        statusFlow.value = ConnectingState(context.getString(R.string.loading_data))
        // A service that cannot be bound or a start that throws is reported as Failed.
        val service = bindService() ?: run { statusFlow.value = FailedState("OpenVPN for Android is not installed."); return }
        runCatching { service.startVPN(profile) }.onFailure { statusFlow.value = FailedState(it.message ?: "The tunnel could not be started.") }
    }
}
