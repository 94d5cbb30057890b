/*
 * Saves a chosen refresh interval, reschedules periodic playlist refresh and updates the overlays.
 */
package com.brivetor.app.player

import com.brivetor.app.sync.PlaylistRefreshScheduler
import com.brivetor.app.utils.Prefs

internal class LiveRefreshIntervalAction(
    private val chosenHours: Int,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        // Hours convert to minutes (6 gives 360), saved as both refresh interval and EPG lifetime.
        val minutes = chosenHours * 60
        Prefs.saveRefreshMinutes(activity, minutes)
        Prefs.saveEpgTtlMinutes(activity, minutes)
        PlaylistRefreshScheduler.schedulePeriodic(activity)
        activity.hideVodPlaybackMenuOverlay()
        activity.showInfoOverlayTemporarily()
    }
}
