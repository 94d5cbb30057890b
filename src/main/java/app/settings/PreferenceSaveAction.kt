/*
 * Applies a value from a settings control to one item, branching on mode. Mode 0 takes text, trims
 * each line, drops blank and repeated lines, and stores the rest joined by newlines under an
 * alternate-hosts key for the item, so lines "a", " a ", "" and "b" are saved as "a\nb"; if no
 * lines remain, the key is removed, and a reload job is launched afterwards. Any other mode casts
 * the value to Boolean and launches a ChannelItem job with it.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class PreferenceSaveAction(
    private val viewModel: HomeViewModel,
    private val settings: PlaylistItem,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val text = value as String
                val id = settings.id
                val prefs = viewModel.appPreferences.profilePrefs
                val devicePrefs = prefs.devicePrefs
                val e0 = devicePrefs.edit()
                val secondaryPrefs = prefs.secondaryPrefs
                // One editor is shared when both stores are the same object, so each store is
                // applied exactly once below.
                val e1 = if (secondaryPrefs === devicePrefs) e0 else secondaryPrefs.edit()
                val lines =
                    text
                        .split('\n')
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                        .distinct()
                if (lines.isEmpty()) {
                    val key = "alternate_hosts_$id"
                    (if (prefs.prefsFor(key) === devicePrefs) e0 else e1).remove(key)
                } else {
                    val key = "alternate_hosts_$id"
                    val joined = lines.joinToString("\n")
                    (if (prefs.prefsFor(key) === devicePrefs) e0 else e1).putString(key, joined)
                }
                e0.apply()
                if (e1 !== e0) {
                    e1.apply()
                }
                viewModel.viewModelScope.launch { ReloadJob(viewModel).run() }
            }

            else -> {
                val enabled = value as Boolean
                viewModel.viewModelScope.launch {
                    ChannelItem(viewModel, settings.id, enabled).run()
                }
            }
        }
    }
}
