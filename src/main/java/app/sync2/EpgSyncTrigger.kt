package app.sync2

import app.catalog.Playlist
import kotlinx.coroutines.withContext

/**
 * Runs the receiver EPG sync for one playlist on the manager's dispatcher.
 */
class EpgSyncTrigger (
        private val repository: EpgSyncManager,
        private val playlist: Playlist
) {
    suspend fun run(syncId: Long) {
        val sync2 = ReceiverEpgSync(
            repository = repository,
            playlist = playlist,
            syncId = syncId)
        // run returns only after the sync finishes on singleThreadDispatcher, and its exceptions
        // reach the caller.
        withContext(repository.singleThreadDispatcher) {
            sync2.run()
        }
    }
}
