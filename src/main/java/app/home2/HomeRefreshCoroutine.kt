/*
 * Runs a delayed home refresh that pulls watch progress, library and remote series, syncs
 * downloads when online, refreshes the view model, probes source latency and reschedules
 * reminders. Each step sits in its own runCatching, so a failure in one is swallowed and the later
 * steps still run.
 */
package app.home2

import android.os.SystemClock
import app.guide.AppUtils
import app.sync2.SourceLatencyProbe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun homeRefresh(viewModel: HomeViewModel) {
    // The wait is 6000 ms on low-RAM devices and 1500 ms otherwise.
    val delay = if (AppUtils.isLowRamDevice(viewModel.appContext)) 6000L else 1500L
    delay(delay)
    // Set before any pull, while lastCheckTime is set only after the first three pulls; both use
    // the monotonic clock since boot.
    viewModel.lastSyncTime = SystemClock.elapsedRealtime()
    runCatching {
        val allAvailable = viewModel.watchProgressSyncRepository.pullProgress()
        // OmdbRepository gets the pulled progress and the view model, and runs as the block on the
        // IO dispatcher.
        withContext(Dispatchers.IO, OmdbRepository(allAvailable, viewModel, null))
    }
    runCatching {
        viewModel.libraryRepository.pullRemoteLibrary()
    }
    runCatching {
        viewModel.devicePairingRepository.fetchRemoteSeries()
    }
    viewModel.lastCheckTime = SystemClock.elapsedRealtime()
    runCatching {
        if (viewModel.appPreferences.isOnline()) {
            viewModel.traktRepository.syncDownloads()
        }
    }
    runCatching {
        viewModel.refreshAll()
    }
    runCatching {
        val gateway = viewModel.devicePairingRepository
        withContext(Dispatchers.IO, SourceLatencyProbe(gateway, null))
    }
    runCatching {
        viewModel.reminders.schedule(viewModel.syncInterval, false)
    }
}
