/*
 * Holds up to five captured values in untyped fields and runs one of six behaviours in invoke,
 * chosen by kind. The first constructor always sets kind 0. The second lets the caller choose
 * kind, and it takes callback before state. Each branch casts the fields to the types it expects,
 * so passing values of the wrong type throws ClassCastException only when invoke runs. Kind 0
 * returns a Boolean, and every other kind returns Unit.
 */
package app.player

import app.player2.LivePlayer

import android.content.Context
import android.content.Intent
import androidx.media3.exoplayer.ExoPlayer
import app.settings.SettingKey
import app.settings.SettingValue
import app.settings.SettingsActionJob
import app.settings.SettingsOptions
import app.settings.SettingsUiState
import app.settings3.SettingsViewModel
import app.tracks.SubtitleTrack
import app.tracks.TrackSelection

/**
 * Click and state callbacks; [kind] selects which one runs.
 */
class ActionCallback : B3.a_2 {
    /**
     * Kinds 0 to 4 have their own branches; any other value runs the settings branch.
     */
    val kind: Int
    val target: Any?
    val subject: Any?
    val text: Any?
    val state: Any?
    val callback: Any?

    constructor(target: LivePlayer?, subject: ExoPlayer?, text: String?, state: Long?, callback: String?) {
        kind = 0
        this.target = target
        this.subject = subject
        this.text = text
        this.state = state
        this.callback = callback
    }

    constructor(target: Any?, subject: Any?, text: Any?, callback: Any?, state: L.c0_2?, kind: Int) {
        this.kind = kind
        this.target = target
        this.subject = subject
        this.text = text
        this.callback = callback
        this.state = state
    }

    override fun invoke(): Any? {
        var intent: Intent? = null
        val unit = n3.r_2.a
        return when (kind) {
            0 -> {
                // The result is true only when all of these hold. The holder still has this exact
                // player instance and the same id, position and tag that were captured. It is
                // neither invalid nor released. The player's volume is above zero. Any single
                // mismatch yields false.
                val holder = target as LivePlayer
                val current = holder.player
                val player = subject as ExoPlayer
                current === player && holder.mediaId == text as String? &&
                    holder.mediaPosition == state as Long? &&
                    holder.mediaTag == callback as String? && !holder.isInvalid() && !holder.released &&
                    player.volume > 0.0f
            }

            1 -> {
                // The text state's value goes through Q4.j_2.z1 and is converted to a string. When
                // that string is empty, neither callback runs, but state is still set to false and
                // the pending id is still cleared. With a pending id, target receives (id, query);
                // without one, subject receives query alone.
                val query = Q4.j_2.z1((text as L.c0_2).value as String).toString()
                val pendingId = callback as L.c0_2
                val value = pendingId.value as Long?
                if (query.length > 0) {
                    if (value != null) {
                        (target as B3.n_2).invoke(value, query)
                    } else {
                        (subject as B3.k_2).invoke(query)
                    }
                }
                (state as L.c0_2).value = false
                pendingId.value = null
                unit
            }

            2 -> {
                // The callback state is set to false first. If toggle was true, it is set to false
                // and target gets the track. Otherwise text gets the track's name and id, and
                // toggle stays false.
                val shown = callback as L.c0_2
                shown.value = false
                val toggle = state as L.c0_2
                val checked = toggle.value as Boolean
                val subtitle = subject as SubtitleTrack
                if (checked) {
                    toggle.value = false
                    (target as B3.k_2).invoke(subtitle)
                } else {
                    val id = subtitle.id
                    (text as B3.n_2).invoke(subtitle.name, id)
                }
                unit
            }

            3 -> {
                val selection = target as TrackSelection
                val tracks = selection.tracks
                val size = tracks.size
                val qualities = selection.qualities
                // Exactly one track and no qualities sends o3.o_2.z0(tracks) to subject. No tracks
                // and exactly one quality sends o3.o_2.z0(qualities) to text. Any other non-empty
                // combination sets the callback state and calls H3.H.m with state and true; for
                // example, 2 tracks and 0 qualities lands there. Both lists empty does nothing.
                if (size == 1 && qualities.isEmpty()) {
                    val only = o3.o_2.z0(tracks)
                    (subject as B3.k_2).invoke(only)
                } else if (tracks.isEmpty() && qualities.size == 1) {
                    val only = o3.o_2.z0(qualities)
                    (text as B3.k_2).invoke(only)
                } else if (!tracks.isEmpty() || !qualities.isEmpty()) {
                    (callback as L.c0_2).value = true
                    H3.H.m(state as L.c0_2, true)
                }
                unit
            }

            4 -> {
                // The click has no effect while the callback state is true. Otherwise the value is
                // stored in state and written to subject under key.
                if (!((callback as L.c0_2).value as Boolean)) {
                    val selected = state as L.c0_2
                    val value = target as SettingValue
                    selected.value = value
                    val key = text as SettingKey
                    (subject as V.w_2).put(key, value)
                }
                unit
            }

            else -> {
                val options = SettingsOptions.all
                val uiState = state as L.c0_2
                // When settings are disabled, target runs instead. When they are enabled and
                // linked, SettingsActionJob is launched through R4.A_2.v on
                // androidx.lifecycle.X_2.l(vm). When they are not linked and not loading, the
                // intent goes to callback's L. If there is no current account or create returns
                // null, onIntentUnavailable runs instead. While loading, nothing happens.
                if (!(uiState.value as SettingsUiState).enabled) {
                    (target as B3.a_2).invoke()
                } else {
                    val linked = (uiState.value as SettingsUiState).linked
                    val vm = subject as SettingsViewModel
                    if (linked) {
                        R4.A_2.v(androidx.lifecycle.X_2.l(vm), null, null, SettingsActionJob(vm, null), 3)
                    } else if (!(uiState.value as SettingsUiState).loading) {
                        val context = text as Context
                        val account = vm.accounts.current()
                        if (account != null) {
                            intent = vm.signInIntents.create(context, account.id)
                        }
                        if (intent != null) {
                            (callback as d.i_2).L(intent)
                        } else {
                            vm.onIntentUnavailable()
                        }
                    }
                }
                unit
            }
        }
    }
}
