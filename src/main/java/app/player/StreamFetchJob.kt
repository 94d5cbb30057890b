/*
 * Runs addonRepository.fetchAcrossAddonMedia for the given media, season and episode on the IO
 * dispatcher and returns its result to the suspending caller.
 */
package app.player

import app.player2.PlayerViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlayerViewModel.fetchStreams(mediaId: String, isSeries: Boolean, seasonNum: Int?, episodeNum: Int?) = withContext(Dispatchers.IO) {
        addonRepository.fetchAcrossAddonMedia(mediaId, isSeries, seasonNum, episodeNum)
    }
