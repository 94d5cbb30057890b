/*
 * Runs startup in a fixed order, where each step on Dispatchers.IO finishes before the jobs after
 * it are launched. Restoring user data, syncing remote settings and refreshing pairing happen in
 * turn. Each is followed by background jobs launched on the owning object's appScope, and these
 * keep running after this function returns. Failures of the VPN config fetch are ignored. A saved
 * VPN config is reconnected only when auto-connect is on and a non-blank config is stored.
 */
package app.home

import app.home.PlayerViewModel as AppState
import app.sync2.ActionCollector
import app.sync2.DelayedCollect
import app.sync2.DelayedStartJob
import app.sync2.DelayedStartTask
import app.sync2.DevicePairingPoller
import app.sync2.ProfileListCollector
import app.sync2.remoteSettingsSync
import app.sync2.SubscriptionObserveJob
import app.sync2.UserDataRestoreJob
import app.sync2.fetchFromServer
import app.tunnel.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles startup initialization coroutine.
 */
internal suspend fun StartupCoroutine(
    appState: AppState,
) {
    val dependencies = appState.userDataSafety
    // Waits for the restore, so the delayed start task launched next never runs before it
    // completes.
    withContext(Dispatchers.IO) {
        UserDataRestoreJob(dependencies).invoke(this)
    }
    dependencies.appScope.launch {
        DelayedStartTask(dependencies).invoke(this)
    }

    val remoteSettings = appState.remoteSettings
    withContext(Dispatchers.IO) {
        remoteSettingsSync(remoteSettings)
    }
    // Registered only after the settings sync has finished.
    remoteSettings.registerPreferenceListener()
    remoteSettings.appScope.launch {
        SubscriptionObserveJob(remoteSettings).run()
    }
    remoteSettings.appScope.launch {
        DelayedStartJob(remoteSettings).invoke(this)
    }

    // Refresh device pairing once, then start its background loops.
    val pairingManager = appState.profileSync
    pairingManager.refreshPairing()
    pairingManager.appScope.launch {
        ProfileListCollector(pairingManager).run()
    }
    // A profile-list push request pushes the list (ActionCollector variant 2).
    pairingManager.appScope.launch {
        pairingManager.refreshRequests.collect(ActionCollector(pairingManager, 2))
    }
    // A change of the add-ons table asks for an add-on sync while unpaired (variant 1).
    pairingManager.appScope.launch { pairingManager.addonDao.observeEnabled().collect(ActionCollector(pairingManager, 1)) }
    pairingManager.appScope.launch {
        DelayedCollect(pairingManager).collect()
    }
    pairingManager.appScope.launch {
        DevicePairingPoller(pairingManager).poll()
    }
    // Any failure of the fetch is dropped, so the auto-connect step below still runs with whatever
    // config is stored.
    runCatching {
        val vpnConfigRepo = appState.vpnSync
        withContext(Dispatchers.IO) {
            vpnConfigRepo.fetchFromServer()
        }
    }

    // Reconnect the saved VPN config when auto-connect is on.
    val shouldAutoConnect =
        appState.appPreferences.profilePrefs.getBoolean("vpn_auto_connect", false)
    if (!shouldAutoConnect) {
        return
    }
    val saved =
        appState.appPreferences.profilePrefs.getString("vpn_config", null)
            ?.takeIf { !it.isBlank() }
            ?: return
    val vpnMgr =
        appState.vpn
    // A VpnManager both imports and connects, while any other implementation only imports the
    // config. In both cases a failure is swallowed.
    val configurableVpn = vpnMgr as? VpnManager
    if (configurableVpn != null) {
        runCatching { configurableVpn.importAndConnect(saved) }
    } else {
        runCatching { vpnMgr.import(saved) }
    }
}
