/*
 * Routes one suspending call to one of several view-model actions, chosen by the integer kind
 * fixed at construction. The receiver is held as Any and cast to the expected view model inside
 * each branch, and p1 and p2 are cast to that branch's argument types, so a mismatched receiver or
 * argument fails with a ClassCastException when invoked. The result differs by branch: Unit for
 * kinds 0 and 1, a Boolean for kind 10, and whatever the called method returns elsewhere.
 */
package app.groups

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.viewModelScope
import app.detail.ContentDetailViewModel
import app.detail.VodItem
import app.details.MovieDetailsViewModel
import app.home2.HomeViewModel
import app.home2.PopularItem
import app.series.SeriesViewModel
import app.settings.HomeViewModel as SettingsViewModel
import app.sync2.BackdropLookup
import app.sync2.ContinueWatchingItem
import app.theme.AccentOption
import app.theme.BackdropOption
import app.theme.ThemeDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupsFunction(private val receiver: Any, val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(p1: Any?, p2: Any?) = when (kind) {
        // Kind 0 takes a group id and a query; if the query is blank after trimming, nothing is
        // launched, otherwise the trimmed text goes to a coroutine on the view model's scope.
        0 -> {
            val gid = p1 as Long
            val q = p2 as String
            val vm = receiver as GroupViewModel
            val trimmed = q.trim()
            if (trimmed.isNotEmpty()) {
                vm.viewModelScope.launch(block = DeleteAllRecordingsCoroutine(vm, gid, trimmed))
            }
            Unit
        }
        1 -> {
            val gid = p1 as Long
            val vm = receiver as GroupViewModel
            // Clearing collected before the state update and launch lets the new job start from an
            // empty collection rather than from picks left by an earlier group.
            vm.collected.clear()
            // Resets the picker to an empty query and zero picks with loading set, before the job
            // that fills it is launched.
            vm.mutableState.update {
                it.copy(
                    pickingForGroupId = gid,
                    pickingForGroupName = p2 as String,
                    pickerQuery = "",
                    pickedCount = 0,
                    pickerLoading = true,
                )
            }
            vm.viewModelScope.launch(block = ChannelSelectionJob(vm, gid))
            Unit
        }
        // Kinds 2 to 19 mostly forward p1 to one method, and several kinds share a target, such as
        // 4 and 6, or 11 and 15.
        2 -> (receiver as HomeViewModel).resolveEntry(p1 as ContinueWatchingItem)
        3 -> (receiver as HomeViewModel).fetchKey(p1 as PopularItem)
        4 -> (receiver as HomeViewModel).resolveTrailerAgain(p1 as String)
        5 -> (receiver as HomeViewModel).fetchMovie(p1 as PopularItem)
        6 -> (receiver as HomeViewModel).resolveTrailerAgain(p1 as String)
        // Runs the backdrop lookup on the IO dispatcher with the item's imdbId and series flag;
        // after the first cast p1 is smart-cast, so p1.isSeries needs no second cast.
        7 -> (receiver as HomeViewModel).run { withContext(Dispatchers.IO, BackdropLookup(tmdbRepository, (p1 as PopularItem).imdbId, p1.isSeries)) }
        8 -> (receiver as MovieDetailsViewModel).trailerExtractor.extract(p1 as String)
        9 -> (receiver as SeriesViewModel).trailerExtractor.extract(p1 as String)
        10 -> (receiver as SettingsViewModel).run {
            // p1 names the target and p2 holds the color text; the result is true only when a
            // color was parsed and applied.
            val raw = (p2 as String).trim()
            val cleaned = raw.removePrefix("#").removePrefix("0x").removePrefix("0X")
            // Expands three-digit shorthand by doubling each digit, so "#abc" becomes "aabbcc";
            // any length other than 3, 6 or 8 gives null.
            val full = when (cleaned.length) {
                3 -> cleaned.map { "$it$it" }.joinToString("")
                6 -> cleaned
                8 -> cleaned.substring(2)
                else -> null
            }
            // Only digits and a-f (either case) are accepted before parsing
            val parsed = full
                ?.takeIf { s -> s.all { ch -> ch.isDigit() || ch.lowercaseChar() in 'a'..'f' } }
                ?.let { s -> runCatching { Color(s.toLong(16) or 0xFF000000L) }.getOrNull() }
            parsed?.let { color ->
                val c = color.toArgb()
                val backdrop = BackdropOption("custom", ThemeDefaults.formatHex(color), color)
                val prefs = appPreferences
                // Any target other than the four named ones writes the color to all three backdrop
                // keys and applies it to each.
                when (p1 as String) {
                    "accent" -> {
                        prefs.profilePrefs.putInt("appearance_custom_accent", c)
                        prefs.setAccentPreset("custom")
                        ThemeDefaults.accentColorState.value = color
                        uiState.update { it.copy(accent = AccentOption("custom", ThemeDefaults.formatHex(color), color)) }
                    }
                    "backdrop-home" -> {
                        prefs.profilePrefs.putInt("appearance_custom_home", c)
                        setBackdropHome(backdrop)
                    }
                    "backdrop-live" -> {
                        prefs.profilePrefs.putInt("appearance_custom_live", c)
                        setBackdropLive(backdrop)
                    }
                    "backdrop-guide" -> {
                        prefs.profilePrefs.putInt("appearance_custom_guide", c)
                        setBackdropGuide(backdrop)
                    }
                    else -> {
                        prefs.profilePrefs.putInt("appearance_custom_home", c)
                        prefs.profilePrefs.putInt("appearance_custom_live", c)
                        prefs.profilePrefs.putInt("appearance_custom_guide", c)
                        setBackdropHome(backdrop)
                        setBackdropLive(backdrop)
                        setBackdropGuide(backdrop)
                    }
                }
                true
            } ?: false
        }
        11 -> (receiver as ContentDetailViewModel).enrichWithMetadata(p1 as VodItem)
        12 -> (receiver as ContentDetailViewModel).loadImdbDetails(p1 as VodItem)
        13 -> (receiver as ContentDetailViewModel).loadDetailInfo(p1 as VodItem)
        14 -> (receiver as ContentDetailViewModel).resolveCoverUrl(p1 as VodItem)
        15 -> (receiver as ContentDetailViewModel).enrichWithMetadata(p1 as VodItem)
        16 -> (receiver as ContentDetailViewModel).resolveCoverUrl(p1 as VodItem)
        17 -> (receiver as ContentDetailViewModel).loadImdbDetails(p1 as VodItem)
        18 -> (receiver as ContentDetailViewModel).loadDetailInfo(p1 as VodItem)
        19 -> (receiver as ContentDetailViewModel).loadStreamUrl(p1 as VodItem)
        else -> y0.u_2.h(receiver as y0.u_2, p1 as d0.b_2, p2 as e0.c_2)
    }
}
