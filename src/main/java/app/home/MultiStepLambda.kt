/*
 * Dispatches one of five two-argument callbacks chosen by i. Each branch casts self and both
 * arguments to the types it expects, so a wrong pairing fails with a ClassCastException. The
 * branches open a channel or sports route, push playback flags, rename a playlist, check a
 * coroutine context element against a flow collector's context, and merge updated scores into a
 * list of events.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.home

import app.player2.ContentType
import app.player2.PlaybackViewModel
import app.settings.AddonPersistTask
import app.settings.HomeViewModel
import app.sync2.SportsEvent
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch

// Shared two-argument callback; [i] selects which of the callbacks below runs on [self].
class MultiStepLambda(val i: Int, val self: Any) : (Any?, Any?) -> Any {
    override operator fun invoke(p0: Any?, p1: Any?): Any = when (i) {
        0 -> {
            val id = p0 as Long
            val channelId = p1 as String
            val navController = self as NavController
            if (channelId.startsWith("sports:")) {
                // For "sports:nba:123" the rest is "nba:123", so parts is "nba" and match is
                // "123"; with no colon after the prefix, as in "sports:nba", both fall back to
                // "nba".
                val parts = channelId.substringAfter("sports:").substringBefore(':', channelId.substringAfter("sports:"))
                val match = channelId.substringAfter("sports:").substringAfterLast(':', channelId.substringAfter("sports:"))
                navController.navigate(
                    UrlBuilders.buildSportsUrl(playlistId = id, leagueId = parts, matchId = match)
                )
            } else {
                // Any other id opens the live player with the raw id, which the builder
                // URL-encodes.
                navController.navigate(UrlBuilders.buildChannelPlayerUrl(contentType = ContentType.LIVE, playlistId = id, contentId = channelId))
            }
            Unit
        }
        1 -> {
            val self = self as PlaybackViewModel
            self.stateFlow.value = p0 as Boolean
            // A null status message is emitted only when p1 is true and the repository's idle
            // value is positive; tryEmit does not suspend.
            if (p1 as Boolean && self.playlistRepository.idle > 0) self.statusMessage.tryEmit(null)
            Unit
        }
        2 -> {
            val was = p0 as String
            val now = p1 as String
            val self = self as HomeViewModel
            val pid = self.playlistId
            val prefs = self.appPreferences
            // Every stored name equal to the old one is replaced, so duplicates are all renamed;
            // the list is then read back so uiState shows what was stored.
            prefs.setPlaylistNames(pid, prefs.getAllPlaylistNames(pid).map { if (it == was) now else it })
            self.uiState.update { it.copy(playlistName = prefs.getAllPlaylistNames(self.playlistId)) }
            self.viewModelScope.launch { app.settings.AddonPersistTask(was, now) }
            Unit
        }
        3 -> {
            // Counts context elements shared with the collector; an emission from another coroutine is rejected.
            var count = p0 as Int
            val element = p1 as CoroutineContext.Element
            val key = element.key
            val collectElement = (self as SafeCollector<*>).collectContext[key]
            if (key == Job) {
                val collectJob = collectElement as Job?
                var emissionParentJob = element as Job?
                while (emissionParentJob != null) {
                    // The walk climbs only through ScopeCoroutine parents and stops at the
                    // collector's job or at the first other kind of job; ending anywhere but the
                    // collector's job throws an IllegalStateException.
                    if (emissionParentJob === collectJob || emissionParentJob !is ScopeCoroutine<*>) break
                    emissionParentJob = emissionParentJob.parentHandle?.parent
                }
                if (emissionParentJob !== collectJob) {
                    error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emissionParentJob, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                }
                if (collectJob != null) count++
            } else if (element !== collectElement) {
                // Int.MIN_VALUE marks a mismatch; later increments keep the count far below zero.
                count = Int.MIN_VALUE
            } else {
                count++
            }
            count
        }
        else -> {
            val (status, inners) = p1 as Pair<*, *>
            val self = self as SportsEvent
            Pair(
                status,
                (inners as Iterable<*>).map {
                    // Only the event with self's id is replaced, by a copy holding self's scores
                    // and status; p0 is ignored and the status half of the pair passes through
                    // unchanged.
                    if ((it as SportsEvent).id == self.id) it.withScoreAndStatus(self.homeScore, self.awayScore, self.status) else it
                }
            )
        }
    }
}
