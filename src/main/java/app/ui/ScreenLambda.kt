/*
 * Each instance runs one of many unrelated UI callbacks, chosen by an integer kind and served by a
 * single Function1 class through four untyped slots (primary, secondary, state, callback) that
 * each branch casts to the types it needs. Some kinds fill a LazyListScope with sticky headers,
 * placeholder items and keyed item lists. The others react to a single event, such as an image
 * load error, a toggle, a selected item, a PIN entry or a group index, by writing Compose state,
 * calling view models or launching coroutines. A caller must pair each kind with slot values of
 * the right types, or the matching cast throws.
 */
package app.ui

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.LifecycleOwner
import app.catchup.CatchupGroup
import app.catchup.CatchupKeySelector
import app.catchup.ItemContentLambda
import app.common.DisposableEffectHandle
import app.player.ItemKeyFactory
import app.ui.ListSectionContent
import app.core.AppPreferences
import app.detail.ContentDetailLambda
import app.detail.ContentDetailViewModel
import app.details.MovieDetailUiState
import app.details.MovieSource
import app.guide.GuideUiState
import app.guide.GuideViewModel
import app.home2.DelayedInvokeCoroutine
import app.home2.HomeViewModel
import app.home2.LazyItemComposable
import app.home2.ResumePrompt
import app.home2.ResumeSessionCoroutine
import app.home2.ScopeHolder
import app.lists.ListKeyMapper
import app.player2.CategoryHeaderContent
import app.player2.ContentType
import app.playlist.LiveTvViewModel
import app.playlist.PlayerLifecycleObserver
import app.recording.RecordingKeySelector
import app.recording.settings.ListItemAccessor
import app.schedule.ScheduleContentType
import app.settings.SettingUpdateMode
import app.settings.HomeViewModel as SettingsViewModel
import app.sync2.ContinueWatchingItem
import coil.compose.AsyncImagePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat

/**
 * The kind is fixed at construction. invoke returns Unit except for kind 9, which returns a handle
 * built from the lifecycle owner and its observer.
 */
@Suppress("UNCHECKED_CAST")
class ScreenLambda(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?,
    val state: Any?,
    val callback: Any?,
    @Suppress("UNUSED_PARAMETER") marker: Boolean,
) : Function1<Any?, Any?> {

    /**
     * The secondary constructors only reorder their arguments into the primary slots. This one
     * types state as MutableState and callback as FocusRequester, and the caller still chooses the
     * kind.
     */
    constructor(primary: Any?, state: MutableState<*>, secondary: Any?, callback: FocusRequester, kind: Int) :
        this(kind, primary, secondary, state, callback, false)

    constructor(primary: Any?, secondary: Any?, callback: Any?, state: Any?, kind: Int) :
        this(kind, primary, secondary, state, callback, false)

    /**
     * Fixes the kind at 1, the branch for the sectioned list, which passes secondary on to every
     * row as its handler.
     */
    constructor(primary: ListItemAccessor, callback: FocusRequester, secondary: (Any?) -> Any?, state: MutableState<*>) :
        this(1, primary, secondary, state, callback, false)

    @OptIn(ExperimentalFoundationApi::class)
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val headItems = primary as ArrayList<Any?>
                // The sticky header is added only when there is exactly one head item. With zero
                // or several head items, no header is emitted.
                if (headItems.size == 1) {
                    p1.stickyHeader(key = "only-head", content = RowSlotContent(0, headItems))
                }

                // A null row counts as an empty one, so the placeholder slot is shown and a count
                // of zero items is added.
                val row = secondary as CarouselRow?
                val items: List<Any?> = row?.items ?: emptyList()
                // Placeholder slot while the row has no items.
                if (items.isEmpty()) {
                    p1.item(key = "state", content = RowSlotContent(1, row))
                }

                val keySelector = ItemKeySelector(0)
                // The count, key factory, content-type getter and item composable all read the
                // same list, so they stay aligned index by index. Every item shares the one focus
                // requester and selection state.
                p1.items(items.size, ItemKeyFactory(keySelector, items, 4), ListGetter(items, 0), ItemComposable(items, callback as FocusRequester, state as MutableState<Any?>, 0))
            }
            1 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val keySelector = RowKeySelector(3)
                val current = primary as ListItemAccessor
                // The item count comes from the accessor itself. The same accessor is passed twice
                // to the row composable, along with the click handler from secondary.
                p1.items(current.itemCount(), ItemKeyFactory(keySelector, current, 8), ListSectionContent(4, current), LazyContentLambda(current, current, callback as FocusRequester, secondary as (Any?) -> Any?, state as MutableState<Any?>, 0))
            }
            2 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as AsyncImagePainter.State.Error
                val error = p1.result.throwable
                val errorType = error.javaClass.simpleName
                val message = error.message ?: ""
                // Logs the failed URL with the exception's class name and message. A null message
                // is logged as empty text.
                Log.w("ChannelLogo", "logo failed: " + (primary as String?) + " \u2014 " + errorType + ": " + message)
                val contentState = state as MutableState<Boolean>
                // Switches to the fallback at most once. If the flag is already true, nothing
                // changes. A fallback URL that is null, blank or equal to the URL in callback
                // leaves the flag false.
                if (!contentState.value) {
                    val fallbackUrl = secondary as String?
                    if (fallbackUrl != null && !fallbackUrl.isBlank() && fallbackUrl != (callback as String?)) {
                        contentState.value = true
                    }
                }
            }
            3 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val keySelector = CatchupKeySelector(0)
                val current = primary as List<Any?>
                // Each row gets two date formatters, one from secondary and one from callback, and
                // the handler from state.
                p1.items(current.size, ItemKeyFactory(keySelector, current, 25), ListGetter(current, 19), ItemContentLambda(current, secondary as SimpleDateFormat, callback as SimpleDateFormat, state as (Any?) -> Any?))
            }
            4 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val keySelector = ItemKeySelector(13)
                val provider = primary as List<Any?>
                // Here state is a plain String handed to every item, not a Compose state.
                p1.items(provider.size, ItemKeyFactory(keySelector, provider, 23), ListGetter(provider, 17), ItemContentLambda(provider, secondary as (Any?) -> Any?, callback as FocusRequester, state as String))
            }
            5 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val keySelector = ItemKeySelector(12)
                val current = primary as List<Any?>
                // Every item receives the same CatchupGroup from secondary.
                p1.items(current.size, ItemKeyFactory(keySelector, current, 24), ListGetter(current, 18), ItemContentLambda(current, secondary as CatchupGroup, state as (Any?) -> Any?, callback as FocusRequester))
            }
            6 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val keySelector = ItemKeySelector(14)
                val currentRequiredFields = primary as ArrayList<Any?>
                // Uses ChildPlacer, not ListGetter, as the content type, and passes two handlers,
                // from secondary and state, to every item.
                p1.items(currentRequiredFields.size, ItemKeyFactory(keySelector, currentRequiredFields, 26), ChildPlacer(3, currentRequiredFields), ItemContentLambda(currentRequiredFields, secondary as (Any?) -> Any?, state as (Any?) -> Any?, callback as FocusRequester, 3))
            }
            7 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as Boolean
                (state as MutableState<Boolean>).value = p1
                // Only turning the flag on does more work. It cancels the holder's pending job,
                // clears the value in callback and calls secondary with the featured marker.
                // Turning it off just stores the flag.
                if (p1) {
                    (primary as ScopeHolder).cancel()
                    (callback as MutableState<Any?>).value = null
                    (secondary as (String) -> Any?).invoke("__featured__")
                }
            }
            8 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as ContinueWatchingItem
                (state as MutableState<Any?>).value = null
                // Clears the state slot before the new prompt is published in callback.
                val viewModel = primary as HomeViewModel
                val title = p1.title
                // Any change in id, progress, subtitle or title gives a different key. For
                // example, id a, progress P, a null subtitle and title X give a|P|null|X, because
                // string concatenation writes a null subtitle as null.
                val cacheKey = p1.id + "|" + p1.progress.toString() + "|" + p1.subtitle + "|" + title
                var prompt: ResumePrompt? = viewModel.resumePromptCache[cacheKey]
                if (prompt == null) {
                    val pattern = viewModel.episodePattern
                    // The item counts as an episode if its type is EPISODE, it has a series id, or
                    // its title matches the view model's episode pattern.
                    val isEpisode = p1.type == ContentType.EPISODE || p1.seriesId != null || pattern.containsMatchIn(title)
                    // The pattern is stripped from the title before it is split. If the parsed
                    // title comes out blank, the raw title is shown instead.
                    val cleaned = pattern.replace(title, "")
                    val parsed = viewModel.titleParser.splitTitle(cleaned)
                    val parsedTitle = parsed.first
                    val season = parsed.second
                    prompt = ResumePrompt(
                        p1.subtitle ?: "",
                        if (parsedTitle.isBlank()) title else parsedTitle,
                        p1.posterUrl,
                        season?.toString(),
                        isEpisode,
                        true,
                        p1.description,
                    )
                }
                val promptState = callback as MutableState<Any?>
                // The prompt appears at once. The resume session runs only later, through the
                // holder's delayed coroutine, with a setter bound to the same prompt state.
                promptState.value = prompt
                val resumeSession = ResumeSessionCoroutine(viewModel, p1, null)
                val setter = StateSetter(27, promptState)

                // Cancel any pending job before scheduling the next one.
                val holder = secondary as ScopeHolder
                // Cancelling first means repeated calls leave only the latest scheduled job. The
                // new job is stored in the holder so the next call can cancel it.
                holder.cancel()
                holder.job = holder.scope.launch(block = DelayedInvokeCoroutine(holder, resumeSession, holder.delayMillis, setter, null))
            }
            9 -> {
                val lifecycleOwner = primary as LifecycleOwner
                val observer = PlayerLifecycleObserver(secondary as BooleanArray, callback as LiveTvViewModel, state as MutableIntState)
                // The observer shares the boolean array, the view model and the int state with the
                // screen. Both the owner and the observer go into the returned handle for
                // disposal.
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposableEffectHandle(lifecycleOwner, observer, 12)
            }
            10 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as List<MovieSource>
                val uiState = primary as MovieDetailUiState
                val addonStreams = uiState.addonStreams

                // A single choice is opened directly.
                if (p1.size == 1 && addonStreams.isEmpty()) {
                    val source = p1.first()
                    (secondary as (String, Long?) -> Any?)(source.url, source.resumePosition)
                } else if (p1.isEmpty() && addonStreams.size == 1) {
                    val streamUrl = addonStreams.first().url
                    (callback as (String, String, String) -> Any?)(streamUrl, uiState.title, uiState.posterUrl)
                } else if (!p1.isEmpty() || !addonStreams.isEmpty()) {
                    (state as MutableState<Boolean>).value = true
                }
            }
            11 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val current = primary as Map<String, List<Any?>>
                for ((key, value) in current) {
                    // Each category emits a header item and a row item. Their key prefixes differ,
                    // so the two never collide, and every row also receives the whole map.
                    p1.item(key = "header-$key", content = CategoryHeaderContent(key, 1))
                    p1.item(key = "row-$key", content = LazyItemComposable(secondary as (Any?, Any?) -> Any?, state as MutableState<Any?>, callback as FocusRequester, key, value, current))
                }
            }
            12 -> {
                @Suppress("NAME_SHADOWING")
                val pin = p1 as String
                val mode = primary as SettingUpdateMode
                val settingsViewModel = secondary as SettingsViewModel
                val pendingMode = state as MutableState<SettingUpdateMode?>
                val preferences = settingsViewModel.preferences
                // Modes that set a new PIN store only the hash of the entry. They refresh the lock
                // state in preferences and in the view model, then close the dialog by clearing
                // pendingMode.
                if (mode.setsNewPin) {
                    val devicePrefs = preferences.devicePrefs
                    val editor = devicePrefs.edit()
                    editor.putString("parent_pin_hash", AppPreferences.hashPin(pin))
                    editor.apply()
                    preferences.refreshLockState()
                    settingsViewModel.refreshState()

                    if (mode == SettingUpdateMode.SET_AND_LOCK) {
                        settingsViewModel.setLocked(true)
                    }

                    pendingMode.value = null
                } else {
                    // Every other mode verifies the entry first. A wrong PIN raises the error flag
                    // and leaves pendingMode unchanged.
                    val isValid = preferences.verifyPin(pin)
                    val pinError = callback as MutableState<Boolean>
                    if (isValid) {
                        pinError.value = false
                        // Branches on the enum ordinal, so reordering the SettingUpdateMode
                        // entries changes which action runs. Ordinal 0 moves on to entering a new
                        // PIN instead of closing the dialog.
                        when (mode.ordinal) {
                            0 -> {
                                pendingMode.value = SettingUpdateMode.SET_NEW
                            }

                            3 -> {
                                // Drop the stored PIN and unlock the adult groups.
                                val devicePrefs = preferences.devicePrefs
                                val editor = devicePrefs.edit()
                                editor.remove("parent_pin_hash")
                                editor.apply()
                                // This uses two separate edits: the first removes the hash and the
                                // second clears the adult group lock flag.
                                preferences.adultContentUnlocked.value = true
                                val editor2 = devicePrefs.edit()
                                editor2.putBoolean("lock_adult_groups", false)
                                editor2.apply()
                                settingsViewModel.refreshState()
                                pendingMode.value = null
                            }

                            4 -> {
                                // Unlocks and closes the dialog.
                                settingsViewModel.setLocked(false)
                                pendingMode.value = null
                            }

                            5 -> {
                                // Only refreshes the lock state, then closes the dialog.
                                preferences.refreshLockState()
                                settingsViewModel.refreshState()
                                pendingMode.value = null
                            }

                            else -> pendingMode.value = null
                        }
                    } else {
                        pinError.value = true
                    }
                }
            }
            13 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as String
                // Calls the check in primary with the value from secondary and the entry. On
                // success, state moves on to the colours step. On failure, the error flag in
                // callback is raised.
                if ((primary as (String?, String) -> Boolean)(secondary as String?, p1)) {
                    (state as MutableState<String?>).value = "colours"
                } else {
                    (callback as MutableState<Boolean>).value = true
                }
            }
            14 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as LazyListScope
                val keySelector = RecordingKeySelector(1)
                val current = primary as List<Any?>
                // Uses ListKeyMapper and ScheduleContentType in place of the shared key and
                // content-type helpers, and passes secondary as a nullable Long.
                p1.items(current.size, ListKeyMapper(keySelector, current, 23), ScheduleContentType(current, 11), ItemContentLambda(current, secondary as Long?, callback as FocusRequester, state as (Any?) -> Any?, 7))
            }
            15 -> {
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as Int
                (secondary as MutableIntState).intValue = p1
                // The index is stored even when it is out of range. In that case getOrNull returns
                // null, so no group is selected.
                val group = (state as MutableState<GuideUiState>).value.groups.getOrNull(p1)
                if (group != null) {
                    (primary as GuideViewModel).selectGroup(group.id)
                    // A group that cannot expand also sets the flag in callback to false.
                    if (!group.expandable) {
                        (callback as MutableState<Boolean>).value = false
                    }
                }
            }
            else -> {
                @Suppress("NAME_SHADOWING")
                val id = p1 as String
                val detailViewModel = primary as ContentDetailViewModel
                // Every kind not matched above ends up here. It selects the source by id, sets the
                // flag in state to false and launches a coroutine with the focus requester.
                detailViewModel.selectSource(id)
                (state as MutableState<Boolean>).value = false
                val scope = secondary as CoroutineScope
                scope.launch(block = ContentDetailLambda(callback as FocusRequester, null))
            }
        }
        return Unit
    }
}
