package app.home

import app.sync2.DelayedCollect
import app.sync2.DelayedStartJob
import app.sync2.DelayedStartTask
import app.sync2.DevicePairingPoller
import app.sync2.PreferenceSyncJob
import app.sync2.ProfileListCollector
import app.sync2.RemoteSettingsSync
import app.sync2.SubscriptionObserveJob
import app.sync2.TimedRefreshJob
import app.sync2.UserDataRestoreJob
import app.sync2.VpnSyncCoroutine
import app.vpn.ConfigurableVpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles startup initialization coroutine.
 */
internal suspend fun StartupCoroutine(
    appState: AppState,
) {
    val repositoryActivation = appState.taskContext
    // The restore finishes before DelayedStartTask is launched, so that task starts after restored
    // data is in place.
    withContext(Dispatchers.IO) {
        UserDataRestoreJob(repositoryActivation)
    }
    repositoryActivation.scope.launch {
        DelayedStartTask(repositoryActivation)
    }

    val subscriptionRepositoryProvider = appState.customGroups
    // The remote settings sync completes before the preference listener is registered and the
    // observe jobs start.
    withContext(Dispatchers.IO) {
        RemoteSettingsSync(subscriptionRepositoryProvider)
    }
    subscriptionRepositoryProvider.registerPreferenceListener()
    subscriptionRepositoryProvider.scope.launch {
        SubscriptionObserveJob(subscriptionRepositoryProvider)
    }
    subscriptionRepositoryProvider.scope.launch {
        DelayedStartJob(subscriptionRepositoryProvider)
    }

    // Refresh device pairing once, then start its background loops.
    val pairingManager = appState.pairing
    // Pairing is refreshed once before any of the pairing loops is launched.
    pairingManager.refreshPairing()
    pairingManager.scope.launch {
        ProfileListCollector(pairingManager)
    }
    pairingManager.scope.launch {
        PreferenceSyncJob(pairingManager)
    }
    pairingManager.scope.launch { TimedRefreshJob(pairingManager) }
    pairingManager.scope.launch {
        DelayedCollect(pairingManager)
    }
    pairingManager.scope.launch {
        DevicePairingPoller(pairingManager)
    }
    // A failed VPN sync is swallowed, so auto-connect below still runs.
    runCatching {
        val vpnConfigRepo = appState.vpnSync
        withContext(Dispatchers.IO) {
            VpnSyncCoroutine(vpnConfigRepo)
        }
    }

    // Reconnect the saved VPN config when auto-connect is on.
    val shouldAutoConnect =
        appState.appPreferences.preferences.getBoolean("vpn_auto_connect", false)
    if (!shouldAutoConnect) {
        return
    }
    // A missing or blank saved config ends startup without connecting.
    val saved =
        appState.appPreferences.preferences.getString("vpn_config", null)
            ?.takeIf { !it.isBlank() }
            ?: return
    val vpnMgr =
        appState.vpn
    // connectWithConfig is used when the manager supports it, otherwise importAndConnect. Failures
    // of either are ignored.
    val configurableVpn = vpnMgr as? ConfigurableVpnManager
    if (configurableVpn != null) {
        runCatching { configurableVpn.connectWithConfig(saved) }
    } else {
        runCatching { vpnMgr.importAndConnect(saved) }
    }
}
