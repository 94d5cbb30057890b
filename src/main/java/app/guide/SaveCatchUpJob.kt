/*
 * Resolves the stream URL for the channel's programme with download set to true.
 */
package app.guide

import app.catalog.Channel
import app.catalog.EpgProgram

private suspend fun GuideViewModel.saveCatchUpJob(item: Pair<Channel, EpgProgram>) {
    resolveStreamUrl(item.first, item.second, download = true)
}
