package app.tunnel

import com.brivetor.app.R
import kotlinx.coroutines.delay

// через 20 секунд, если VPN так и не поднялся, запустить профиль через сервис
internal suspend fun OpenVpnController.startVpn(profile: String) {
    // Checks once after a fixed 20-second wait; a tunnel already up is left alone.
    delay(20_000L)
    if (statusFlow.value !is UpState) {
        statusFlow.value = ConnectingState(context.getString(R.string.loading_data))
        // Stops silently if no service could be bound.
        val service = bindService() ?: return
        runCatching { service.startVPN(profile) }
    }
}
