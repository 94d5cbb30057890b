/*
 * Runs one EPG sync for a single playlist as a suspend task. It first waits any start delay. If
 * the playlist has no guide URLs of its own and is not Enigma2, it also waits on the provider
 * connection gate. When another playlist is selected, it waits three more seconds. The sync then
 * runs under the repository's sync lock: it fetches the enabled user guide URLs and the provider's
 * own guide, merges both outcomes into one result, and drops the playlist from the queue. On
 * success it notifies the repository, and in every case it publishes a SyncFailed or SyncFinished
 * status.
 */
package app.sync2

import app.catalog.Enigma2Playlist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import remote.XtreamEndpoint
import status.SyncFailed
import status.SyncFinished
import status.Syncing
import status.WaitingForProvider
import kotlin.coroutines.cancellation.CancellationException

private class EpgRefreshSuspendLambda(
    private val delayMillis: Long,
    private val source: Playlist,
    private val repository: EpgSyncManager,
) {
    suspend fun invoke(scope: CoroutineScope) {
        if (delayMillis > 0) delay(delayMillis)
        val preferences = repository.appPreferences
        // Without own guide URLs the provider has to be reachable first
        if (source !is Enigma2Playlist && preferences.getEpgUrls(
                source.getId()
            ).isEmpty()
        ) {
            val providerConnectionGate = repository.providerConnectionGate
            // The waiting status is shown only while the gate's connection is busy. wait() is
            // called either way.
            if (providerConnectionGate.connection.isBusy.value) {
                repository.mutableSyncStatus.value = WaitingForProvider
            }
            providerConnectionGate.wait()
        }
        // This delay applies only when a playlist is selected. With none selected there is no
        // extra wait.
        if (preferences.getSelectedPlaylistId() != null) {
            val sourceId = source.getId()
            val selectedPlaylistId = preferences.getSelectedPlaylistId()
            // Playlists other than the selected one wait before syncing
            if (selectedPlaylistId == null || sourceId != selectedPlaylistId) delay(3000L)
        }
        val mutex = repository.syncLock
        // Holding syncLock means only one holder of this lock can reach the status updates and
        // queue removal below at a time.
        mutex.withLock {
            repository.removeAbandonedSpools()
            repository.mutableSyncStatus.value = Syncing
            val result: Result<Unit> = try {
                val guideUrls = ArrayList<String>()
                for (url in preferences.getEpgUrls(source.getId())) {
                    // URLs listed as disabled for this playlist are skipped.
                    val isEnabled = !preferences.getDisabledEpgUrls(
                        source.getId()
                    ).contains(url)
                    if (!isEnabled) continue
                    guideUrls.add(url)
                }
                // The provider guide is skipped, leaving null, only when the user has guide URLs
                // and provider EPG is turned off. Without user URLs it always runs.
                val providerResult: Result<Unit>? =
                    if (preferences.getEpgUrls(source.getId()).isNotEmpty() && !preferences.isProviderEpgEnabled()) {
                        null
                    } else {
                        runCatching {
                            when (source) {
                                is XtreamPlaylist -> {
                                    // The Xtream guide URL is /xmltv.php with the username and
                                    // password as query parameters. It is synced through the same
                                    // call as the user URLs.
                                    val guideUrl = XtreamEndpoint(source).url("/xmltv.php").newBuilder()
                                        .addQueryParameter("username", source.username)
                                        .addQueryParameter("password", source.password)
                                        .build()
                                        .toString()
                                    repository.syncGuideSources(source.getId(), listOf(guideUrl))
                                }

                                is StalkerPlaylist -> repository.syncPortal(source)

                                is Enigma2Playlist -> repository.syncEnigma2(source)

                                else -> Result.success(Unit)
                            }
                        }.getOrElse {
                            // runCatching also catches cancellation, so it is rethrown here to
                            // keep coroutine cancellation working.
                            if (it is CancellationException) throw it
                            Result.failure(it)
                        }
                    }

                val guideResult: Result<Unit>? =
                    if (guideUrls.isEmpty()) null
                    else repository.syncGuideSources(source.getId(), guideUrls)

                // The sync only fails when every attempted source failed
                if ((guideResult == null || guideResult.isFailure) &&
                    (providerResult == null || providerResult.isFailure) &&
                    (guideResult != null || providerResult != null)
                ) {
                    // Example: guide failed and provider succeeded gives success. Both failed
                    // gives the guide's failure. Only the provider was attempted and failed gives
                    // its failure. If neither source was attempted, the else branch reports
                    // success.
                    guideResult ?: providerResult ?: Result.success(Unit)
                } else {
                    Result.success(Unit)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                // This runs on success, failure and cancellation, so the playlist never stays
                // queued after this attempt.
                repository.queuedPlaylists.remove(source.getId())
            }
            repository.runOnSyncThread()
            if (result.isSuccess) {
                val playlistId = source.getId()
                // A failure in the post-sync callback is swallowed and does not change the result
                // or the status.
                runCatching {
                    withContext(repository.syncDispatcher) {
                        repository.onPlaylistSynced(playlistId)
                    }
                }
            }
            val error = result.exceptionOrNull()
            repository.mutableSyncStatus.value = if (error != null) {
                SyncFailed(repository.errorMessage(error))
            } else {
                // The finished status carries the number returned by epgDao.countPrograms().
                SyncFinished(repository.epgDao.countPrograms())
            }
        }
    }
}
