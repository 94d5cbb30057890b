/*
 * Bundles unrelated UI callbacks into one function type, choosing the behaviour by kind and
 * casting target, extra and the argument to what that branch expects. Kinds 0 and 1 turn a list
 * index into a value, 2 reorders home catalogs in preferences, 3 builds a player view, 4 checks a
 * code, 6 and 7 hand work to a service or sync manager, and any other kind counts subtitles per
 * language. A kind paired with the wrong objects fails with a cast exception.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.catalog.StalkerPlaylist
import app.detail.ContentDetailViewModel
import app.recording.recordingStopUpdate
import app.sync2.HomeCatalog
import app.sync2.PlaylistSyncManager
import app.sync2.RemoteSubtitle
import app.sync2.SubtitleRepository
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import java.util.Locale
import kotlin.enums.EnumEntries
import kotlinx.coroutines.launch

class ScreenCallbacks(val target: Any?, val extra: Any?, val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p0: Any?): Any? {
        when (this.kind) {
            0 -> {
                val index = p0 as Int
                // Stores the third element of the chosen triple, which may be null, into the
                // shared state.
                val third = (this.target as List<Triple<*, *, *>>)[index].third as String?
                val extra = this.extra as MutableState<String?>
                extra.value = third
                return Unit
            }
            1 -> {
                val index = p0 as Int
                // The index picks an enum constant in declaration order, which is then passed to
                // the target callback.
                val entry = (this.extra as EnumEntries<*>)[index]
                val target = this.target as (Any?) -> Any?
                target.invoke(entry)
                return Unit
            }
            2 -> {
                // moves a home catalog one place up or down and stores the new order
                val moveUp = p0 as Boolean
                val catalog = this.extra as HomeCatalog
                val target = this.target as HomeViewModel
                val id = catalog.id
                val homeCatalogRepository = target.homeCatalogRepository
                // Worked example: ids [a, b, c] with b moved up give index 1 and destination 0,
                // stored as "b\na\nc".
                val mutableIds = homeCatalogRepository.buildCatalogs().map { it.id }.toMutableList()
                val indexOf = mutableIds.indexOf(id)
                val integer = if (indexOf >= 0) indexOf else null
                if (integer != null) {
                    val destination = if (moveUp) integer - 1 else integer + 1
                    // Moving the first item up, the last item down, or an id not in the list
                    // writes nothing, but state is still refreshed below.
                    if (destination >= 0 && destination < mutableIds.size) {
                        val element = mutableIds[destination]
                        mutableIds[destination] = mutableIds[integer]
                        mutableIds[integer] = element
                        val store = homeCatalogRepository.preferences.store
                        val primary = store.primary
                        val editor = primary.edit()
                        val secondary = store.secondary
                        // When both stores are the same object one editor serves both, so apply
                        // runs once; otherwise the key goes to the store prefsFor reports and each
                        // editor is applied.
                        val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                        val order = mutableIds.joinToString("\n")
                        (if (store.prefsFor("home_catalogs_order") === primary) editor else secondaryEditor).putString("home_catalogs_order", order)
                        editor.apply()
                        if (secondaryEditor !== editor) {
                            secondaryEditor.apply()
                        }
                    }
                }
                val state = target.state
                // The catalogs are rebuilt rather than reordered locally, so state matches what
                // the repository returns.
                state.value = state.value.copy(homeCatalogs = homeCatalogRepository.buildCatalogs())
                return Unit
            }
            3 -> {
                val context = p0 as Context
                val inflate = LayoutInflater.from(context).inflate(R.layout.view_player, null) as PlayerView
                inflate.descendantFocusability = 393216
                inflate.player = this.target as ExoPlayer
                val extra = this.extra as (String) -> Any?
                extra.invoke("sports preview")
                return inflate
            }
            4 -> {
                val code = p0 as String
                val target = this.target as ContentDetailViewModel
                val appPreferences = target.appPreferences
                // When menuHidden accepts the code the flag is cleared and any category held in
                // seriesCategoryId is selected after markPinEntered; otherwise the flag is set.
                val menuHidden = appPreferences.menuHidden(code)
                val extra = this.extra as MutableState<Boolean>
                if (menuHidden) {
                    extra.value = false
                    val seriesCategoryId = target.seriesCategoryId
                    val seriesCategoryCachedId = seriesCategoryId.value as String?
                    if (seriesCategoryCachedId != null) {
                        appPreferences.markPinEntered()
                        seriesCategoryId.value = null
                        target.selectedCategoryId.value = seriesCategoryCachedId
                    }
                } else {
                    extra.value = true
                }
                return Unit
            }
            5 -> {
                val owner = (this.extra as b5.b_2).h
                (this.target as b5.c_2).e(owner)
                return Unit
            }
            6 -> {
                val time = p0 as Long
                val target = this.target as RecordingService
                val recording = this.extra as RecordingEntity
                // The stop update runs in the service scope, so this call returns before it
                // finishes.
                target.serviceScope.launch { recordingStopUpdate(target, recording, time) }
                return Unit
            }
            7 -> {
                val target = this.target as PlaylistSyncManager
                val extra = this.extra as StalkerPlaylist
                // Forgets the playlist's last-use entry before asking the manager to evict its
                // oldest entry.
                target.lastUsedByKey.remove(extra.id)
                target.evictOldestEntry()
                return Unit
            }
        }
        // at most six subtitles per language, labelled with a running number
        val (url, language) = p0 as Pair<String, String>
        val target = this.target as LinkedHashMap<String, Int>
        val count = (target[language] ?: 0) + 1
        // Past six the count is not stored, so every later pair of that language also returns
        // null.
        if (count > 6) {
            return null
        }
        target[language] = count
        this.extra as SubtitleRepository
        val label = SubtitleRepository.LANGUAGE_NAMES[language.lowercase(Locale.ROOT)]
            ?: language.uppercase(Locale.ROOT)
        return RemoteSubtitle(url, language, "$label $count \u00b7 SubDL")
    }
}
