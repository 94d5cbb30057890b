/*
 * Bundles thirty UI callbacks into one function object: the arity fixed at construction picks a
 * branch, and each branch casts the captured receiver and the argument to the types that branch
 * expects. Most branches push a user choice into a view model's state flow. Settings branches on
 * HomeViewModel also persist the choice through its prefs and mirror it into shared theme or
 * preference state, so screens update without re-reading storage. Two branches handle focus moving
 * into and out of an embedded Android View hosted inside a Compose owner, and they return a
 * Callback outcome. A receiver or argument of the wrong type fails with ClassCastException.
 */
package app.login

import S4.g0_2
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import app.core.HomeLook
import app.core.LiveOsdStyle
import app.detail.ChannelSource
import app.details.MovieDetailsViewModel
import app.details.PlaybackSource
import app.graphics.Color2
import app.playlist2.PlaylistViewModel
import app.recording.settings.RecordingViewModel
import app.series.SeriesViewModel
import app.settings.HomeViewModel
import app.sync2.AddonStream
import app.sync2.SportsLeague
import app.theme.AccentOption
import app.theme.BackdropOption
import app.theme.CornerOption
import app.theme.FontOption
import app.theme.ThemeDefaults
import app.theme.UiCornerOption
import app.theme.UiShapes
import app.focus.Callback
import app.ui.compose.FocusInterop
import app.ui.compose.FocusRequester
import app.ui.interop.FocusHost
import app.ui.interop.FocusHostUtils
import app.ui.node.NodeUtils
import app.ui.owner.Owner
import app.player.ui.SportsViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Both fields are fixed, so one instance runs the same branch on every call; any arity outside 0
 * to 28, negatives included, falls to the tab-selection branch.
 */
class SettingsActionFunction(
    private val arity: Int,
    private val receiver: Any?
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        return when (arity) {
            0 -> {
                val it = p0 as String
                val vm = receiver as LoginViewModel
                // Reads the value and writes it back in two steps rather than through update,
                // replacing only the password and keeping every other field.
                vm.uiState.value = vm.uiState.value.copy(password = it)
            }
            1 -> {
                val source = p0 as PlaybackSource
                val vm = receiver as MovieDetailsViewModel
                vm.scheduleRecording(source)
            }
            2 -> {
                val stream = p0 as AddonStream
                val vm = receiver as MovieDetailsViewModel
                vm.resolveStreams(stream)
            }
            3 -> {
                val threshold = p0 as ChannelSource
                val vm = receiver as RecordingViewModel
                // Clears any earlier error and shows loading before the coroutine starts, so the
                // UI reflects the request immediately.
                vm._uiState.update { it.copy(errorMessage = null, isLoading = true) }
                vm.viewModelScope.launch {
                    try {
                        vm.sourceStore.cleanupOlderThan(threshold)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // A null message falls back to toString, so the error text is never null
                        // once a failure is caught.
                        vm._uiState.update { it.copy(errorMessage = e.message ?: e.toString()) }
                    } finally {
                        // Runs on success, failure and cancellation alike, so loading never stays
                        // stuck on.
                        vm._uiState.update { it.copy(isLoading = false) }
                    }
                }
            }
            4 -> {
                val it = p0 as Throwable
                val coroutineScope = receiver as g0_2
                coroutineScope.k(it)
            }
            5 -> {
                val it = p0 as String
                val vm = receiver as PlaylistViewModel
                vm._searchState.value = vm._searchState.value.copy(query = it)
                // updateQuery runs only after the stored search state already holds the new query
                // text.
                vm.updateQuery()
            }
            6 -> {
                // Any Number is accepted and truncated, so 2.9 becomes 2.
                val limit = (p0 as Number).toInt()
                val vm = receiver as SeriesViewModel
                vm._uiState.value = vm._uiState.value.copy(seasonPageSize = limit)
            }
            7 -> {
                val it = p0 as String
                val vm = receiver as SeriesViewModel
                vm.searchQuery(it)
            }
            8 -> {
                val it = p0 as FocusRequester
                val vc = receiver as FocusHost
                val view = FocusHostUtils.embeddedView(vc)
                // When the embedded view already holds focus, entering it is reported as handled
                // without another request.
                if (view.isFocused || view.hasFocus()) {
                    Callback.HANDLED
                } else {
                    // The same owner object is used both as an Owner, for its focus state, and as
                    // the host View, for geometry.
                    val focusOwner = (NodeUtils.requireOwner(vc) as Owner).focusOwner
                    val hostView = NodeUtils.requireOwner(vc) as View
                    // The rect of the currently focused Compose element is passed along so the
                    // view can choose the nearest child; a refused request cancels the focus move.
                    if (FocusInterop.requestViewFocus(
                            view,
                            FocusInterop.toViewDirection(it.value),
                            FocusHostUtils.focusedRect(focusOwner, hostView, view)
                        )
                    ) Callback.HANDLED else Callback.CANCELLED
                }
            }
            9 -> {
                val it = p0 as FocusRequester
                val vc = receiver as FocusHost
                val view = FocusHostUtils.embeddedView(vc)
                // When the embedded view holds no focus, there is nothing to move out of, so the
                // exit counts as handled.
                if (!view.hasFocus()) {
                    Callback.HANDLED
                } else {
                    val focusOwner = (NodeUtils.requireOwner(vc) as Owner).focusOwner
                    val hostView = NodeUtils.requireOwner(vc) as View
                    // A plain View has no children to search, so focus goes straight to the host;
                    // check throws IllegalStateException if the host refuses it.
                    if (view !is ViewGroup) {
                        check(hostView.requestFocus()) { "host view did not take focus" }
                        Callback.HANDLED
                    } else {
                        val rect = FocusHostUtils.focusedRect(focusOwner, hostView, view)
                        // Directions without a View equivalent move focus down.
                        val direction = FocusInterop.toViewDirection(it.value) ?: View.FOCUS_DOWN
                        val finder = FocusFinder.getInstance()
                        val focusedChild = vc.focusedChild
                        // Searching from the focused child follows normal View traversal; without
                        // one, the search starts from the Compose focus rect.
                        val next = if (focusedChild != null) {
                            finder.findNextFocus(hostView as ViewGroup, focusedChild, direction)
                        } else {
                            finder.findNextFocusFromRect(hostView as ViewGroup, rect, direction)
                        }
                        // If the next target still lies inside the embedded view, focus moves
                        // there and the exit is cancelled; otherwise the host takes focus and the
                        // exit succeeds.
                        if (next != null && FocusHostUtils.containsDescendant(view, next)) {
                            next.requestFocus(direction, rect)
                            Callback.CANCELLED
                        } else {
                            check(hostView.requestFocus()) { "host view did not take focus" }
                            Callback.HANDLED
                        }
                    }
                }
            }
            10 -> {
                val key = p0 as String
                val vm = receiver as HomeViewModel
                val prefs = vm.prefs
                val current = prefs.getMenuHidden().toMutableSet()
                // Toggles membership because remove returns false when the key is absent: with {a,
                // b} hidden, key b leaves {a} and key c gives {a, b, c}.
                if (!current.remove(key)) {
                    current.add(key)
                }
                prefs.setMenuHidden(current)
                // UI state reads the set back from prefs rather than using the local copy, so it
                // shows what was actually stored.
                vm._uiState.update { it.copy(menuHidden = prefs.getMenuHidden()) }
            }
            11 -> {
                val opt = p0 as AccentOption
                val vm = receiver as HomeViewModel
                vm.prefs.setAppearanceAccent(opt.key)
                // Writing the global accent state recolors the theme at once, independent of this
                // view model.
                ThemeDefaults.accentColorState.value = Color2(opt.color)
                vm._uiState.update { it.copy(appearanceAccent = opt) }
            }
            12 -> {
                val opt = p0 as FontOption
                val vm = receiver as HomeViewModel
                val prefs = vm.prefs
                prefs.setAppearanceFont(opt.key)
                val lang = prefs.getLanguageCode()
                // The font family is resolved against the current language code, so the same
                // option can yield a different family per language.
                ThemeDefaults.fontFamilyState.value = ThemeDefaults.resolveFontFamily(opt.family, lang)
                vm._uiState.update { it.copy(appearanceFont = opt) }
            }
            13 -> {
                val opt = p0 as CornerOption
                val vm = receiver as HomeViewModel
                vm.prefs.setPosterCorner(opt.key)
                ThemeDefaults.cornerRadiusState.value = opt.radiusDp
                vm._uiState.update { it.copy(posterCorner = opt) }
            }
            14 -> {
                val opt = p0 as UiCornerOption
                val vm = receiver as HomeViewModel
                vm.prefs.setUiCorner(opt.key)
                UiShapes.shapeOptions.value = opt.radiusDp
                vm._uiState.update { it.copy(uiCorner = opt) }
            }
            15 -> {
                val scale = (p0 as Number).toInt()
                val vm = receiver as HomeViewModel
                // Zero or below maps to 0; anything else is clamped to 60..100, so 30 becomes 60,
                // 120 becomes 100 and 75 stays 75.
                val normalized = when {
                    scale <= 0 -> 0
                    else -> scale.coerceIn(60, 100)
                }
                vm.prefs.setUiScale(if (normalized == 0) 0 else normalized.coerceIn(60, 100))
                // The UI shows the same normalized value that was stored.
                vm._uiState.update { it.copy(uiScale = normalized) }
            }
            16 -> saveClockFormat(p0)
            17 -> savePlayerClock(p0)
            18 -> saveLiveOsdStyle(p0)
            19 -> saveTextScale(p0)
            20 -> saveLanguage(p0)
            21 -> {
                val opt = p0 as BackdropOption
                (receiver as HomeViewModel).setHomeBackdrop(opt)
            }
            22 -> {
                val opt = p0 as BackdropOption
                val vm = receiver as HomeViewModel
                // One backdrop choice is applied to the home, live and guide screens together.
                vm.setHomeBackdrop(opt)
                vm.setLiveBackdrop(opt)
                vm.setGuideBackdrop(opt)
            }
            23 -> {
                val opt = p0 as BackdropOption
                (receiver as HomeViewModel).setLiveBackdrop(opt)
            }
            24 -> {
                val opt = p0 as BackdropOption
                (receiver as HomeViewModel).setGuideBackdrop(opt)
            }
            25 -> chooseHomeStyle(p0)
            26 -> toggleSubtitleLanguage2(p0)
            27 -> toggleAudioLanguage2(p0)
            28 -> {
                val nextLeague = p0 as SportsLeague
                val vm = receiver as SportsViewModel
                val state = vm._uiState
                val currentSelected = state.value.selectedLeague
                // A null current league also passes this test, since null never equals an id.
                // Re-picking the shown league with no match details open changes nothing;
                // otherwise the preview job is cancelled and the details are cleared.
                if (currentSelected?.id != nextLeague.id || state.value.matchDetails != null) {
                    vm.previewJob?.cancel()
                    state.value = state.value.copy(
                        matchDetails = null,
                        selectedLeague = nextLeague
                    )
                }
                // The if has no else, so Unit is the explicit result of this branch.
                Unit
            }
            else -> {
                val selectedId = (p0 as Number).toLong()
                val vm = receiver as SportsViewModel
                // Marked before the state changes so the flag already holds when observers see the
                // new tab.
                vm.tabChosenByUser = true
                val state = vm._uiState
                val current = state.value
                val tab = current.tabs.firstOrNull { it.id == selectedId }
                // An unknown id still becomes the selected tab, but with an empty channel list.
                state.value = current.copy(
                    selectedChannels = tab?.channels ?: emptyList(),
                    selectedTabId = selectedId
                )
            }
        }
    }
    private fun saveClockFormat(p0: Any?): Unit {
        val value = p0 as String
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        // Persists the choice, then updates the shared clock flow and the UI state, so both stay
        // in step with storage.
        prefs.routed.edit("clock_format", value)
        prefs.clock.value = value
        vm._uiState.update { it.copy(clockFormat = value) }
    }
    private fun savePlayerClock(p0: Any?): Unit {
        val value = p0 as String
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        prefs.routed.edit("player_clock", value)
        prefs.playerClock.value = value
        vm._uiState.update { it.copy(playerClock = value) }
    }
    private fun saveLiveOsdStyle(p0: Any?): Unit {
        val next = p0 as LiveOsdStyle
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        prefs.routed.edit("appearance_live_osd_style", next.name)
        prefs.liveOsdStyle.value = next
        vm._uiState.update { it.copy(liveOsdStyle = next) }
    }
    private fun saveTextScale(p0: Any?): Unit {
        val value = (p0 as Number).toInt()
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        // Clamped before storing, so 50 becomes 85 and 200 becomes 140.
        val clamped = value.coerceIn(85, 140)
        prefs.routed.edit("appearance_text_scale", clamped)
        prefs.textScale.value = clamped
        vm._uiState.update { it.copy(textScale = prefs.textScale.value) }
    }
    private fun saveLanguage(p0: Any?): Unit {
        val value = p0 as String
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        // Choosing the current language skips every write, so the cache flag is set only on a real
        // change.
        if (value != prefs.languageState.value) {
            prefs.routed.commit("app_language", value)
            prefs.languageState.value = value
            vm._uiState.update { it.copy(language = value) }
            // The tmdb cache is flagged dirty after the new language is stored.
            prefs.routed.commit("tmdb_cache_dirty", true)
        }
    }
    private fun chooseHomeStyle(p0: Any?): Unit {
        // The lambda is cast unchecked; it receives the current home look and returns the look to
        // save.
        val reducer = p0 as (HomeLook) -> HomeLook
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        val merged = reducer(prefs.homeLook.value)
        prefs.saveHomeLook(merged)
        // Records that a home style was picked explicitly, in addition to saving the look.
        prefs.routed.edit("home_style_chosen", true)
        vm._uiState.update { it.copy(homeLook = merged) }
    }
    private fun toggleSubtitleLanguage2(p0: Any?): Unit {
        val langCode = p0 as String
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        // Parses the stored comma list: " en, fr ,," becomes [EN, FR], with blanks dropped and
        // codes uppercased.
        val current = prefs.getSubtitleLanguages()
            .split(",")
            .map { it.trim().uppercase(Locale.ROOT) }
            .filter { it.isNotBlank() }
            .toMutableList()
        val normalized = langCode.uppercase(Locale.ROOT)
        // With duplicates stored, remove drops only the first match, so the code stays in the
        // list.
        if (current.contains(normalized)) current.remove(normalized) else current.add(normalized)
        // Removing the last code stores EN, so the subtitle list is never saved empty.
        val result = if (current.isEmpty()) "EN" else current.joinToString(",")
        prefs.routed.edit("subtitle_languages", result)
        vm._uiState.value = vm._uiState.value.copy(subtitleLanguages = result)
    }
    private fun toggleAudioLanguage2(p0: Any?): Unit {
        val langCode = p0 as String
        val vm = receiver as HomeViewModel
        val prefs = vm.prefs
        val current = prefs.getAudioLanguages()
            .split(",")
            .map { it.trim().uppercase(Locale.ROOT) }
            .filter { it.isNotBlank() }
            .toMutableList()
        val normalized = langCode.uppercase(Locale.ROOT)
        if (current.contains(normalized)) current.remove(normalized) else current.add(normalized)
        // An empty result is saved as VO,EN: with EN stored, toggling "en" empties the list and
        // VO,EN is written.
        val result = if (current.isEmpty()) "" else current.joinToString(",")
        prefs.routed.edit("audio_languages", if (result.isBlank()) "VO,EN" else result)
        // UI state re-reads the list from prefs so it shows the VO,EN fallback rather than an
        // empty string.
        vm._uiState.value = vm._uiState.value.copy(audioLanguages = prefs.getAudioLanguages())
    }
}
