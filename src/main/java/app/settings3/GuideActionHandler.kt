/*
 * Handles guide and EPG settings events for one PlayerSettingsViewModel, with the branch fixed by
 * caseIndex when the handler is built and the argument cast to the type that branch expects, so a
 * wrong type throws ClassCastException. Most branches write preferences first, then copy the new
 * values into the view model's state flow, and then start any slow work in a coroutine. Preference
 * writes look up which of the store's two files holds the key and write through that file's
 * editor, applying both editors when the files differ.
 */
package app.settings3

import androidx.activity.result.ActivityResult
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GuideActionHandler(
    private val viewModel: PlayerSettingsViewModel,
    private val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // A null key means the entry is the provider guide itself rather than an EPG URL,
                // so this branch flips the global flag instead of a per-URL entry.
                val stream = p1 as StreamInfo
                val h = viewModel
                val s = h.state
                val prefs = h.prefs
                val url = stream.key
                if (url == null) {
                    val wasEnabled = prefs.isAlsoUseProviderGuide
                    val enabled = !wasEnabled
                    val store = prefs.store
                    // A key is written through the editor of the preferences file that holds it
                    val primary = store.primary
                    val editor = primary.edit()
                    val secondary = store.secondary
                    // When both files are the same object one editor is shared, so every write
                    // goes into it and it is applied only once.
                    val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                    (if (store.prefsFor("also_use_provider_guide") === primary) editor else secondaryEditor)
                        .putBoolean("also_use_provider_guide", enabled)
                    editor.apply()
                    if (secondaryEditor !== editor) {
                        secondaryEditor.apply()
                    }
                    // The flow and the state are both updated so that observers of either see the
                    // new flag.
                    prefs.alsoUseProviderGuideFlow.value = enabled
                    s.update { it.copy(alsoUseProviderGuide = enabled) }
                    // Syncing starts only when the flag turns on; turning it off launches nothing.
                    if (!wasEnabled) {
                        h.scope.launch { h.syncProviderGuide() }
                    }
                } else {
                    val enabled = stream.checked
                    val newEnabled = !enabled
                    val id = h.profileId
                    val current = prefs.getDisabledEpgUrls(id)
                    // A checked entry has its URL added to the disabled set and an unchecked one
                    // has it removed, while applyEpgUrlToggle receives the opposite of checked.
                    // For example, checked true adds the URL and passes false.
                    val updated = if (enabled) current + url else current - url
                    val store = prefs.store
                    val primary = store.primary
                    val editor = primary.edit()
                    val secondary = store.secondary
                    val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                    // The set is stored per profile, so profile 3 uses the key
                    // disabled_epg_urls_3.
                    val key = "disabled_epg_urls_$id"
                    (if (store.prefsFor(key) === primary) editor else secondaryEditor).putStringSet(key, updated)
                    editor.apply()
                    if (secondaryEditor !== editor) {
                        secondaryEditor.apply()
                    }
                    // The state reads the set back from preferences rather than using the local
                    // copy.
                    s.update { it.copy(disabledEpgUrls = prefs.getDisabledEpgUrls(h.profileId)) }
                    h.viewModelScope.launch { h.applyEpgUrlToggle(url, newEnabled) }
                }
            }
            1 -> {
                val url = p1 as String
                val h = viewModel
                val prefs = h.prefs
                val urls = prefs.getCustomEpgUrls(h.profileId) + url
                prefs.setCustomEpgUrls(h.profileId, urls)
                h.state.update { it.copy(customEpgUrls = prefs.getCustomEpgUrls(h.profileId)) }
                // The URL is saved and shown in the state before its import is requested.
                h.epgImporter.importUrl(h.profileId, url)
            }
            2 -> {
                val url = p1 as String
                val h = viewModel
                val prefs = h.prefs
                val id = h.profileId
                // This filter removes every entry equal to the URL, not just the first.
                val urls = prefs.getCustomEpgUrls(id).filter { it != url }
                prefs.setCustomEpgUrls(id, urls)
                // The link report is read only after the URL's status has been cleared, so the
                // state shows the report as clearEpgUrlStatus left it.
                h.clearEpgUrlStatus(url)
                h.state.update {
                    it.copy(
                        customEpgUrls = prefs.getCustomEpgUrls(h.profileId),
                        epgLinkReport = prefs.getEpgLinkReport(h.profileId)
                    )
                }
                h.viewModelScope.launch { h.deleteEpgForUrl(url) }
            }
            3 -> {
                val url = p1 as String?
                val h = viewModel
                // The status text is set before the import coroutine starts, so it is shown while
                // the import runs.
                h.state.update { it.copy(epgImportStatus = h.context.getString(2131624219)) }
                h.viewModelScope.launch { h.importEpgFromUrl(url) }
            }
            4 -> {
                val result = p1 as ActivityResult
                // Only resultCode -1, Activity.RESULT_OK, is acted on; cancelled results are
                // ignored.
                if (result.resultCode == -1) {
                    viewModel.onActivityResultOk()
                }
            }
            5 -> {
                val sport = p1 as String
                val h = viewModel
                val prefs = h.prefs
                val followed = prefs.getFollowedSports()
                val updated = if (followed.contains(sport)) followed - sport else followed + sport
                // If removing a sport would leave the set empty, nothing is written and the state
                // stays as it was, so the last followed sport cannot be unfollowed.
                if (updated.isNotEmpty()) {
                    val store = prefs.store
                    val primary = store.primary
                    val editor = primary.edit()
                    val secondary = store.secondary
                    val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                    // Sports are stored as one comma-joined string, so a and b become "a,b".
                    val joined = updated.joinToString(",")
                    (if (store.prefsFor("sports_followed") === primary) editor else secondaryEditor)
                        .putString("sports_followed", joined)
                    editor.apply()
                    if (secondaryEditor !== editor) {
                        secondaryEditor.apply()
                    }
                    h.guideRefresher.refresh()
                    h.state.update { it.copy(sportsFollowed = updated) }
                }
            }
            6 -> {
                val active = p1 as Boolean
                val h = viewModel
                h.state.update {
                    // The boolean picks one of two string resources as the sourceId.
                    it.copy(sourceId = h.context.getString(if (active) 2131623940 else 2131623938))
                }
            }
            else -> {
                // Every caseIndex above 6 treats the argument as the selected tab index.
                val tab = p1 as Int
                val h = viewModel
                h.state.update { it.copy(selectedTab = tab) }
            }
        }
    }
}
