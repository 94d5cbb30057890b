/*
 * Runs one of many single-argument handlers, picked by an integer case index that is fixed when
 * the adapter is built, after casting the stored receiver and the argument to the types that case
 * expects. Case 0 turns a raw key event into either committed text, with support for accent dead
 * keys, or an editing command applied to a prepared selection. The other cases write preferences,
 * replace UI state or launch coroutines on player, group, live TV, catch-up and login view models.
 * Several player cases write a value through a primary/secondary preferences pair and then mirror
 * it into the UI state. A receiver or argument of the wrong type for the chosen case fails with a
 * ClassCastException.
 */
package app.player

import app.catalog.Channel
import app.catchup.CatchupViewModel
import app.details.ChannelInfo2
import app.details.EpisodeReplaceTransaction
import app.editing.PreparedSelection
import app.groups.GroupViewModel
import app.input.KeyInputEvent
import app.input.keyActionOf
import app.keys.KeyAction
import app.login.LoginViewModel
import app.player2.ContentType
import app.player2.PlayerViewModel
import app.player2.TrackOption
import app.playlist.LiveTvViewModel
import app.text.TextInput
import app.ui.util.AppUtils
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both constructor values are fixed for the adapter's lifetime, so one instance always runs the
 * same branch. Any index not matched below, including negative ones, falls to the final username
 * branch.
 */
class CallbackAdapter(
    private val receiver: Any,
    private val caseIndex: Int,
) : Function1<Any?, Any?> {
    /**
     * The result depends on the case: a Boolean for key handling and case 10, the fetch result or
     * null for case 15, and Unit for every other case.
     */
    override fun invoke(p0: Any?): Any? = when (caseIndex) {
        0 -> {
            val event = (p0 as KeyInputEvent).nativeEvent
            val v = receiver as KeyEventHandler
            // Only key-down events whose code point is not an ISO control character can produce
            // text. Keys without a character report 0, which counts as a control, so they go on to
            // command handling.
            val input =
                if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) {
                    val combiner = v.deadKeyCombiner
                    val cp = event.unicodeChar
                    // A set COMBINING_ACCENT bit marks a dead key, and masking with
                    // COMBINING_ACCENT_MASK keeps only the accent code point for the combiner.
                    val text = if ((cp and KeyCharacterMap.COMBINING_ACCENT) != 0) {
                        // An accent key: remember it until the next character arrives.
                        combiner.deadKeyState = cp and KeyCharacterMap.COMBINING_ACCENT_MASK
                        null
                    } else {
                        val pending = combiner.deadKeyState
                        if (pending != null) {
                            combiner.deadKeyState = null
                            // getDeadChar returns 0 when the accent and base cannot combine. In
                            // that case the plain base character is used and the accent is
                            // dropped; the pending accent is cleared either way.
                            KeyCharacterMap.getDeadChar(pending, cp).takeIf { it != 0 } ?: cp
                        } else cp
                    }
                    // appendCodePoint turns a supplementary code point into a surrogate pair. A
                    // null here, meaning an accent was just stored, leaves the event with no
                    // input.
                    text?.let { TextInput(StringBuilder().appendCodePoint(it).toString(), 1) }
                } else null
            val sink = v.sink
            val editable = v.enabled
            // If there is text but the field is not enabled, the event returns false and is not
            // tried as a command.
            if (input != null) {
                if (editable) {
                    v.dispatch(listOf(input))
                    sink.value = null
                    true
                } else false
            } else if (keyActionOf(event) == KeyAction(2)) { // 2: key pressed down
                // A mapped command of 0 means no command, so the event is left unconsumed.
                val command = v.keyMap.mapKey(event)
                if (command != 0) {
                    // Commands 18..25 and 44..48 change the text.
                    val editsText = when (command) {
                        in 1..17, in 26..43 -> false
                        in 18..25, in 44..48 -> true
                        else -> throw NullPointerException()
                    }
                    // Commands that don't edit text run even when the field is disabled, while
                    // editing ones run only when it is enabled. Example: command 20 on a disabled
                    // field returns false without touching the text.
                    if (!editsText || editable) {
                        // consumed starts as true and is handed to the action, which may set it to
                        // false; its final value is what this case returns.
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val action = KeyCommandAction(command, v, consumed)
                        val layout = v.textState.layoutResult()
                        val current = v.currentValue
                        // The action changes this selection, built from the current value, offset
                        // mapping and layout, and the results are read back from it afterwards.
                        val selection = PreparedSelection(current, v.offsetMapping, layout, sink)
                        action.invoke(selection)
                        val text = selection.text
                        // onValueChange is called only when the range or the text really differs,
                        // so a command that leaves both as they were causes no callback.
                        if (selection.range != current.selection || text != current.text) {
                            v.onValueChange(current.copy(text = text, selection = selection.range))
                        }
                        // When an undo tracker is present, a snapshot is forced after every
                        // command that ran, whether or not the value changed.
                        v.undoTracker?.forceSnapshot = true
                        consumed.element
                    } else false
                } else false
            } else false
        };
        1 -> {
            val value = p0 as String
            val v = receiver as PlayerViewModel
            // Each key is written to whichever preferences file owns it.
            v.preferences.routed.run {
                // If both files are the same object, one editor is shared. Otherwise the key goes
                // to whichever editor preferencesFor reports, and each distinct editor is applied
                // once.
                val editor = primary.edit()
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                (if (preferencesFor("subtitle_text_color") === primary) editor else secondaryEditor)
                    .putString("subtitle_text_color", value)
                editor.apply()
                if (secondaryEditor !== editor) secondaryEditor.apply()
            }
            // The UI gets the preset colour from AppUtils, not the raw string that was stored.
            v.uiState.value = v.uiState.value.copy(subtitleTextColor = AppUtils.colorForPreset(value))
            Unit
        };
        2 -> {
            val delta = (p0 as Number).toInt()
            val v = receiver as PlayerViewModel
            val prefs = v.preferences
            // The offset is clamped to 0..30: 28 with a delta of +5 stores 30. The UI gets the
            // value divided by 100, so 30 becomes 0.3.
            val newOffset = (prefs.subtitleBottomOffset + delta).coerceIn(0, 30)
            prefs.routed.run {
                val editor = primary.edit()
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                (if (preferencesFor("subtitle_bottom_offset") === primary) editor else secondaryEditor)
                    .putInt("subtitle_bottom_offset", newOffset.coerceIn(0, 30))
                editor.apply()
                if (secondaryEditor !== editor) secondaryEditor.apply()
            }
            v.uiState.value = v.uiState.value.copy(subtitleBottomOffset = newOffset / 100f)
            Unit
        };
        3 -> {
            val delta = (p0 as Number).toInt()
            val v = receiver as PlayerViewModel
            val prefs = v.preferences
            // Opacity is clamped to 20..100: 25 with a delta of -10 gives 20, and that same value
            // is stored and shown in the UI.
            val newAlpha = (prefs.subtitleOpacity + delta).coerceIn(20, 100)
            prefs.routed.run {
                val editor = primary.edit()
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                (if (preferencesFor("subtitle_opacity") === primary) editor else secondaryEditor)
                    .putInt("subtitle_opacity", newAlpha.coerceIn(20, 100))
                editor.apply()
                if (secondaryEditor !== editor) secondaryEditor.apply()
            }
            v.uiState.value = v.uiState.value.copy(subtitleOpacity = newAlpha)
            Unit
        };
        4 -> {
            val opt = p0 as TrackOption
            val v = receiver as PlayerViewModel
            // The language and index are recorded, and subtitleIndex is reset to -1 before the
            // subtitle selection is recomputed. This happens before anything is written to
            // preferences.
            v.audioTrackChosen = true
            val language = opt.language
            v.currentAudioLanguage = language
            v.currentAudioTrackIndex = opt.trackIndex
            v.subtitleIndex = -1L
            v.refreshSubtitleSelection()
            // With no channel key, the choice is not remembered, but the track is still applied
            // below.
            v.currentChannelKey()?.let { key ->
                val prefs = v.preferences
                // Removing and re-putting moves the key to the end of the insertion-ordered map. A
                // null or blank language just deletes the entry. Only the last 60 entries in map
                // order are kept, written one "key:language" per line.
                val entries = prefs.audioChoices().toMutableMap().apply {
                    remove(key)
                    if (language != null && !language.isBlank()) put(key, language)
                }.entries.toList().takeLast(60)
                prefs.routed.run {
                    val editor = primary.edit()
                    val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                    (if (preferencesFor("audio_choice_by_title") === primary) editor else secondaryEditor)
                        .putString("audio_choice_by_title", entries.joinToString("\n") { "${it.key}:${it.value}" })
                    editor.apply()
                    if (secondaryEditor !== editor) secondaryEditor.apply()
                }
            }
            v.applyAudioTrack(opt)
            // After the track is applied, a player whose current item is not live has live
            // streaming switched off. A null player skips this step.
            if (v.player()?.isCurrentMediaItemLive == false) v.changeLiveStream(false)
            Unit
        };
        5 -> {
            // A null option means subtitles are turned off.
            val opt = p0 as TrackOption?
            val v = receiver as PlayerViewModel
            v.subtitleTrackChosen = true
            v.currentSubtitleLanguage = opt?.language
            v.currentSubtitleTrackIndex = opt?.trackIndex
            v.subtitlesDisabledFlag = opt == null
            // Only live content writes the disabled flag, both to preferences and to liveFlow.
            // Other content types change only the in-memory fields above.
            if (v.contentType == ContentType.LIVE) {
                val disabled = opt == null
                val prefs = v.preferences
                prefs.routed.run {
                    val editor = primary.edit()
                    val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                    (if (preferencesFor("subtitle_live_disabled") === primary) editor else secondaryEditor)
                        .putBoolean("subtitle_live_disabled", disabled)
                    editor.apply()
                    if (secondaryEditor !== editor) secondaryEditor.apply()
                }
                prefs.liveFlow.value = disabled
            }
            v.subtitleIndex = -1L
            v.refreshSubtitleSelection()
            // A null option clears the track; otherwise the chosen subtitle track is applied.
            if (opt == null) v.clearTrack() else v.applySubtitleTrack(opt)
            Unit
        };
        6 -> {
            val value = p0 as String
            val v = receiver as CatchupViewModel
            v.selectChannel(value)
            Unit
        };
        7 -> {
            val value = p0 as String
            val v = receiver as GroupViewModel
            v.updateQuery(value)
            Unit
        };
        8 -> {
            val channel = p0 as Channel
            val v = receiver as GroupViewModel
            // Channels are identified by group and name joined with "|", so two channels that
            // share both are toggled together.
            val key = channel.group + "|" + channel.name
            val selectedKeys = v.selectedKeys
            // remove returns false when the key was absent, and the key is then added, so one call
            // toggles membership.
            if (!selectedKeys.remove(key)) selectedKeys.add(key)
            // Only rows whose key matches get a new isSelected value. selectedCount is the size of
            // the set after the toggle.
            v.uiState.update { state ->
                val count = selectedKeys.size
                state.copy(
                    channels = state.channels.map { item ->
                        val c = item.channel
                        if (c.group + "|" + c.name == key) item.copy(isSelected = selectedKeys.contains(key)) else item
                    },
                    selectedCount = count,
                )
            }
            Unit
        };
        9 -> {
            val enabled = p0 as Boolean
            val v = receiver as GroupViewModel
            // The change runs in viewModelScope, so this call returns before it finishes, and the
            // work is cancelled if the view model is cleared.
            v.viewModelScope.launch { v.setVisibility(enabled) }
            Unit
        };
        10 -> {
            val finalRank = (p0 as Number).toInt()
            val v = receiver as GroupViewModel
            val groupId = v.uiState.value.selectedGroupId
            // Without a selected group, nothing is launched and false is returned.
            if (groupId == null) false
            else {
                v.viewModelScope.launch { v.moveSelected(groupId, finalRank) }
                true
            }
        };
        11 -> {
            val value = p0 as String
            val v = receiver as GroupViewModel
            // Input that is only whitespace trims to empty and starts no search.
            val query = value.trim()
            if (query.length != 0) {
                v.viewModelScope.launch { v.search(query) }
            }
            Unit
        };
        12 -> {
            val categoryId = (p0 as Number).toLong()
            val v = receiver as GroupViewModel
            v.viewModelScope.launch { v.selectTime(categoryId) }
            Unit
        };
        13 -> {
            val categoryId = (p0 as Number).toLong()
            val v = receiver as GroupViewModel
            v.uiState.update { state ->
                val selected = state.selectedCategoryId
                // Choosing the id that is already selected clears it; any other id, or no earlier
                // selection, selects it. Example: with 5 selected, choosing 5 gives null, while
                // choosing 7 gives 7.
                state.copy(selectedCategoryId = if (selected == null || selected != categoryId) categoryId else null)
            }
            Unit
        };
        14 -> {
            // The argument is narrowed to Int, and nothing is launched unless a category is
            // selected.
            val timeInMillis = (p0 as Number).toInt()
            val v = receiver as GroupViewModel
            val selectedId = v.uiState.value.selectedCategoryId
            if (selectedId != null) {
                v.viewModelScope.launch { v.seek(selectedId, timeInMillis) }
            }
            Unit
        };
        15 -> {
            val item = p0 as ChannelInfo2
            val v = receiver as EpisodeReplaceTransaction
            // Any exception from the fetch is caught, and null is returned in place of a result.
            runCatching { v.repository2.fetch(item.imdbId, item.year) }.getOrNull()
        };
        16 -> {
            val value = p0 as String
            Log.i("LivePlayer", "surface claimed by $value")
            Unit
        };
        17 -> {
            val categoryId = p0 as String
            val v = receiver as LiveTvViewModel
            v.onGroupRowSelected(categoryId)
            Unit
        };
        18 -> {
            val categoryId = p0 as String
            val v = receiver as LiveTvViewModel
            val stateFlow = v.uiState
            // The title is looked up by id, and an unknown id passes null to isAdultAllowed. When
            // allowed, the id goes to pendingSelectionView; otherwise it goes to pendingSelection
            // and playingChannelName is cleared.
            val category = stateFlow.value.categories.firstOrNull { it.id == categoryId }?.title
            if (v.appPreferences.isAdultAllowed(category)) v.pendingSelectionView.value = categoryId
            else {
                v.pendingSelection.value = categoryId
                stateFlow.value = stateFlow.value.copy(playingChannelName = null)
            }
            Unit
        };
        19 -> {
            val value = p0 as Channel
            val v = receiver as LiveTvViewModel
            v.uiState.value = v.uiState.value.copy(playingChannelName = value.name)
            Unit
        };
        20 -> {
            val name = p0 as String
            val v = receiver as LoginViewModel
            // Portal URL, MAC address and stream port edits also clear errorMessage. M3U URL,
            // playlist name and username edits leave it as it is.
            v.uiState.value = v.uiState.value.copy(portalUrl = name, errorMessage = null)
            Unit
        };
        21 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.uiState.value = v.uiState.value.copy(macAddress = value, errorMessage = null)
            Unit
        };
        22 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.uiState.value = v.uiState.value.copy(m3uUrl = value)
            Unit
        };
        23 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.onEpgUrlChange(value)
            Unit
        };
        24 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.uiState.value = v.uiState.value.copy(playlistName = value)
            Unit
        };
        25 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.onServerUrlChange(value)
            Unit
        };
        26 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.uiState.value = v.uiState.value.copy(streamPort = value, errorMessage = null)
            Unit
        };
        27 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.onEpgUrlChange(value)
            Unit
        };
        28 -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            v.onServerUrlChange(value)
            Unit
        };
        else -> {
            val value = p0 as String
            val v = receiver as LoginViewModel
            // The username is copied into the UI state exactly as typed, without trimming.
            v.uiState.value = v.uiState.value.copy(username = value)
            Unit
        };
    }
}
