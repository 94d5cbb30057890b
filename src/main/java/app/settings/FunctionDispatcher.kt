/*
 * Turns an integer kind into one of many small one-argument lambdas, so a single class can serve
 * as several different callbacks. The constructor fixes the branch, and invoke casts its argument
 * to the type that branch expects. Kinds 1 to 8 take a HomeLook and return a copy with one setting
 * toggled or stepped to its next value, while 0 and 9 ignore the argument and return a preset. The
 * other kinds derive labels, sort keys or hex text from strings, channels, VOD items, matches and
 * bytes. Some instead detach a player view or block focus and return Unit.
 */
package app.settings

import androidx.compose.ui.focus.FocusProperties
import androidx.media3.ui.PlayerView
import app.catalog.Channel
import app.core.CardStyle
import app.core.HomeLook
import app.detail.VodItem
import app.player.ui.PlaylistChannels
import query.QueryRow
import java.net.URI
import java.util.Locale

/**
 * An argument whose type differs from the one the chosen branch casts to throws
 * ClassCastException.
 */
class FunctionDispatcher(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> return HomeLook.TV
            1 -> { val m = value as HomeLook; return m.copy(backdropFollowsFocus = !m.backdropFollowsFocus) }
            2 -> { val m = value as HomeLook; return m.copy(fullscreenBackdrop = !m.fullscreenBackdrop) }
            // Steps to the next CardStyle in declaration order, wrapping from the last entry back
            // to the first.
            3 -> { val m = value as HomeLook; val all = CardStyle.entries; return m.copy(cardStyle = all[(all.indexOf(m.cardStyle) + 1) % all.size]) }
            4 -> { val m = value as HomeLook; return m.copy(heroAutoRotate = !m.heroAutoRotate) }
            5 -> { val m = value as HomeLook; return m.copy(tvMotion = !m.tvMotion) }
            // Cycles through 0 to 5 seconds: 5 + 1 is 6, and 6 % 6 wraps back to 0.
            6 -> { val m = value as HomeLook; return m.copy(expandDelaySeconds = (m.expandDelaySeconds + 1) % 6) }
            // A value missing from the list makes indexOf return -1, so the step lands on index 0
            // and resets to 6 seconds.
            7 -> { val m = value as HomeLook; val all = listOf(6, 8, 10, 12, 15); return m.copy(heroRotateSeconds = all[(all.indexOf(m.heroRotateSeconds) + 1) % all.size]) }
            8 -> { val m = value as HomeLook; return m.copy(reduceMotion = !m.reduceMotion) }
            9 -> return HomeLook.DEFAULT
            10 -> return getCategoryDisplayName(value as String)
            // "url<TAB>text" becomes "host: text", with the host's "www." prefix dropped
            11 -> { val s = value as String; val sep = '\t'; if (!s.contains(sep)) return s; val name = s.substringBefore(sep, s); val host = runCatching { URI(name).host?.removePrefix("www.") }.getOrNull() ?: name; return host + ": " + s.substringAfter(sep, s) }
            12 -> return getCategoryDisplayName(value as String)
            13 -> { val s = value as String; return s.replaceFirstChar { it.titlecase(Locale.getDefault()) } }
            14 -> { val player = value as PlayerView; player.setPlayer(null); return Unit }
            15 -> { val c = value as PlaylistChannels; return p3.o_2.z0(c.channels) }
            16 -> { val r = value as QueryRow; return r.value }
            17 -> { val player = value as PlayerView; player.setPlayer(null); return Unit }
            18 -> { val c = value as Channel; return c.key.lowercase() }
            // A null or blank display name falls back to the channel id.
            19 -> { val c = value as Channel; return c.displayName?.takeIf { it.isNotBlank() } ?: c.id }
            20 -> { val fl = value as FocusProperties; fl.canFocus = false; return Unit }
            21 -> { val f = value as FocusProperties; f.canFocus = false; return Unit }
            22 -> return (value as VodItem).title
            23 -> return (value as VodItem).addedAtMillis
            24 -> return (value as VodItem).releaseDate
            25 -> { val m = value as MatchResult; return m.value.uppercase() }
            // Byte -1 formats as "ff", because negative bytes print as their unsigned two-digit
            // value.
            26 -> { val b = value as Byte; return "%02x".format(b) }
            // Joins the pair with a tab, the same separator that kind 11 splits on.
            27 -> { val e = value as kotlin.collections.Map.Entry<*, *>; return "${e.key}\t${e.value}" }
            28 -> { val b = value as Int; return "%02X".format(b) }
            else -> { val b = value as Byte; return "%02x".format(b) }
        }
    }
}
