/*
 * Sends one delete request per progress key for the playlist, one after another. Errors from each
 * request are discarded, so the caller learns nothing about which deletes failed.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.WatchProgressDeleteRequest

internal suspend fun WatchProgressSyncRepository.deleteProgressKeys(keys: List<String>, playlistId: String) {
        for (key in keys) {
            // A failed delete does not stop the remaining keys
            runCatching {
                api.deleteProgress(
                    WatchProgressDeleteRequest(
                        playlistUrl = playlistId,
                        itemKey = key
                    )
                )
            }
        }
    }
