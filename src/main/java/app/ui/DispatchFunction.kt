/*
 * Dispatches one Function1 over sixteen bodies (selectors 0–14 plus a fallback), each of which
 * casts the captured target and the argument p1 to the types it needs. The branches cover player
 * cleanup, settings row building, recording service intents, tab-separated row parsing, subtitle
 * language filtering, text masking and audio track ranking. Branches share no state; each reads
 * only target and p1. Pairing a selector with the wrong target or argument type fails at the cast
 * with a ClassCastException. The result is Unit, a DisposeCallback, a nullable AddonCatalogKey, a
 * Boolean, a String or an Int, depending on the branch.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.media3.ui.PlayerView
import app.player.DisposeCallback
import app.player2.ActionRunnable
import app.player2.ControlSpecs
import app.player2.LivePlayer
import app.player2.MpvEngine
import app.player2.SettingsItemRenderer
import app.player2.SubtitleStyleState
import app.recording.RecordingScheduler
import com.brivetor.app.data.recording.RecordingService
import app.collections.ListUtils
import app.focus.PlayerController
import app.sync2.AddonCatalogKey
import com.brivetor.app.data.local.entity.AddonEntity
import com.brivetor.app.data.remote.dto.SubSourceSubtitleDto
import java.io.IOException
import java.util.Locale
import app.collect.ComposableLambda
import app.collect.StringUtils
import app.compat.ContextHelper
import app.graphics.LayerScope
import app.io.FileStore
import app.net.RequestCall
import app.player.DisposableScope
import app.player.LazyRowScope
import app.player.FloatSupplier
import app.player.MathUtils

/**
 * Function1 dispatch helper: [selector] picks the body, [target] is the captured value.
 */
class DispatchFunction(val selector: Int, val target: Any?) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // The value of this when is the function's result, so each branch's last expression is
        // what the caller receives.
        return when (selector) {
            0 -> {
                val controller = target as PlayerController
                controller.releaseFocus(8, false, true)
                Unit
            }
            1 -> {
                val lp = target as LivePlayer
                lp.loaded = true
                Unit
            }
            2 -> {
                val cb = p1 as Function0<*>
                val engine = target as MpvEngine
                // Posting to mainHandler runs cb later on that handler's looper instead of inline
                // on the calling thread.
                engine.mainHandler.post(ActionRunnable(cb, 0))
                Unit
            }
            3 -> {
                val lazyRowScope = p1 as LazyRowScope
                val state = target as SubtitleStyleState
                // The seven addItem calls fix the row order: renderer indices 0 to 4, then the
                // static item, then index 5. Each item gets its own ComposableLambda key.
                run { val lazyRowScope = lazyRowScope; val cl = SettingsItemRenderer(state, 0); LazyRowScope.addItem(lazyRowScope, null, ComposableLambda(238969781, cl, true), 3) }
                run { val lazyRowScope = lazyRowScope; val cl = SettingsItemRenderer(state, 1); LazyRowScope.addItem(lazyRowScope, null, ComposableLambda(17169438, cl, true), 3) }
                run { val lazyRowScope = lazyRowScope; val cl = SettingsItemRenderer(state, 2); LazyRowScope.addItem(lazyRowScope, null, ComposableLambda(-667060867, cl, true), 3) }
                run { val lazyRowScope = lazyRowScope; val cl = SettingsItemRenderer(state, 3); LazyRowScope.addItem(lazyRowScope, null, ComposableLambda(-1351291172, cl, true), 3) }
                run { val lazyRowScope = lazyRowScope; val cl = SettingsItemRenderer(state, 4); LazyRowScope.addItem(lazyRowScope, null, ComposableLambda(-2035521477, cl, true), 3) }
                run { val lazyRowScope = lazyRowScope; val item = ControlSpecs.staticItem; LazyRowScope.addItem(lazyRowScope, null, item, 3) }
                run { val lazyRowScope = lazyRowScope; val cl = SettingsItemRenderer(state, 5); LazyRowScope.addItem(lazyRowScope, null, ComposableLambda(890985209, cl, true), 3) }
                Unit
            }
            4 -> {
                val view = target as View
                view.setKeepScreenOn(true)
                // Unlike most branches, this one returns a DisposeCallback bound to the view, so
                // the caller gets a handle to dispose.
                DisposeCallback(2, view)
            }
            5 -> {
                val activity = target as Activity
                DisposeCallback(3, activity)
            }
            6 -> {
                val view = p1 as PlayerView
                view.setPlayer(null)
                val arr = target as Array<androidx.media3.ui.PlayerView?>
                // The identity check clears the slot only while it still holds this view, so a
                // different view stored there later is kept.
                if (arr[0] === view) {
                    arr[0] = null
                }
                Unit
            }
            7 -> {
                val prop = p1 as LayerScope
                val p = target as FloatSupplier
                // Alpha ramps over the upper half of the supplied value. For example, 0.75 gives
                // (0.25)*2 = 0.5, values at or below 0.5 clamp to 0, and 1.0 gives 1.
                prop.setLayerAlpha(MathUtils.clamp(((p.currentValue() as Number).toFloat() - 0.5f) * 2f, 0f, 1f))
                Unit
            }
            8 -> {
                val e = p1 as IOException
                (target as FileStore).ioErrorSeen = true
                Unit
            }
            9 -> {
                val ref = target as DisposableScope
                DisposeCallback(7, ref)
            }
            10 -> {
                val hold = p1 as Boolean
                val repo = target as RecordingScheduler
                val ctx = repo.context
                // A true argument sends the HOLD action and false sends RELEASE.
                val intent = Intent(ctx, RecordingService::class.java).setAction(
                    if (hold) "com.brivetor.app.recording.HOLD" else "com.brivetor.app.recording.RELEASE"
                )
                // runCatching discards any failure to start the service, and the branch returns
                // Unit either way.
                runCatching { ContextHelper.startService(ctx, intent) }
                Unit
            }
            11 -> {
                val e = p1 as Throwable
                (target as RequestCall).cancel()
                Unit
            }
            12 -> {
                val row = p1 as String
                val parts = StringUtils.split(row, arrayOf("\t"))
                // Rows with fewer than three tab-separated fields yield null. Extra fields are
                // ignored, so "a\tb\tc\td" builds the key from a, b and c, placed after the
                // entity's name and baseUrl and before its id.
                if (parts.size < 3) null else {
                    val entity = target as AddonEntity
                    val id = entity.id
                    val name = entity.name
                    val baseUrl = entity.baseUrl
                    AddonCatalogKey(
                        name,
                        baseUrl,
                        parts[0] as String,
                        parts[1] as String,
                        parts[2] as String,
                        id,
                    )
                }
            }
            13 -> {
                val dto = p1 as SubSourceSubtitleDto
                var matches = false
                // A DTO without a subtitleId never matches. Otherwise its language is lowercased
                // with Locale.ROOT and looked up in the captured set.
                if (dto.subtitleId != null) {
                    val languages = target as Set<*>
                    val lang = dto.language
                    matches = ListUtils.contains(languages, lang?.lowercase(java.util.Locale.ROOT))
                }
                matches
            }
            14 -> {
                // Uppercase and accented Latin letters are masked, while spaces, digits and
                // non-Latin scripts pass through. For example, "Café 2" becomes "%af% 2".
                val t = p1 as String
                // Latin characters other than a-z and 0-9 become '%'
                ListUtils.join(t.map { c ->
                    if (c !in 'a'..'z' && c !in '0'..'9'
                        && Character.UnicodeScript.of(c.code) == Character.UnicodeScript.LATIN) '%'
                    else c
                }, "", null, null, null, 62)
            }
            else -> {
                val obj = p1 as Map<*, *>
                val raw = obj["audioTrack"]
                // An audioTrack value that is not a map counts as absent.
                val audioTrack = raw as? Map<*, *>
                // A missing track or audioIsDefault exactly true gives 1. Otherwise displayName,
                // or an empty string if none, is checked for "original". For example, "English
                // (original)" gives 1.
                val looksDefault = if (audioTrack == null || audioTrack["audioIsDefault"] == true) true
                else StringUtils.contains(
                    (audioTrack["displayName"] as? String ?: ""),
                    "original",
                    true
                )
                if (looksDefault) 1 else 0
            }
        }
    }
}
