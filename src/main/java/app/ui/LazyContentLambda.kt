/*
 * Packs six lambda bodies into one Function1 whose integer kind, fixed at construction, picks the
 * body that invoke runs. Every constructor stores its arguments in the same six untyped fields.
 * Four constructors hard-code kinds 3, 1, 2 and 5, and the last takes kind from the caller, so
 * only that one can reach kinds 0 and 4. Kinds 0, 1, 3 and 4 cast the argument to h_2 and give it
 * an item count, key and content-type functions and wrapped content. Kind 2 builds a coroutine for
 * a Channel, and the remaining branch adds a lifecycle observer and returns a handle.
 */
package app.ui

import C3.n_2
import M.b0_2
import M.f0_2
import S4.A_2
import S4.y_2
import U.b_2
import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import app.actions.BulkActionsItem
import app.channels.Channel
import app.groups.FilterMode
import app.groups.ManageGroupsUiState
import app.guide.GuideViewModel
import app.guide.LifecycleStateObserver
import app.home2.HomeViewModel
import app.home2.PlayItemCoroutine
import app.keys.GroupKeyLambda
import app.lists.ItemKeyBuilder
import app.player.DisposableHandle
import app.player.ItemKeyFactory
import app.recording.settings.ListItemAccessor
import app.recording.settings.RecordingItemsContent
import app.focus.p_2
import v.h_2

// Several lambda bodies merged into one class; [kind] selects the body that runs.
class LazyContentLambda : Function1<Any?, Any?> {
    /**
     * Branch selector for invoke. Values other than 0 through 4 fall to the lifecycle branch,
     * which expects the fields set by the LifecycleOwner constructor.
     */
    @JvmField val kind: Int
    /**
     * The six fields change type by kind; items, for instance, is a List, a y_2 or a
     * LifecycleOwner. invoke casts each field back to the type its constructor stored, so pairing
     * a kind with another constructor's fields throws ClassCastException.
     */
    @JvmField val items: Any?
    @JvmField val extra: Any?
    @JvmField val context: Any?
    @JvmField val config: Any?
    @JvmField val state: Any?
    @JvmField val holder: Any?

    constructor(
        state: n_2, context: b0_2, holder: p_2,
        extra: String, items: List<*>, config: Map<*, *>
    ) {
        kind = 3
        this.items = items
        this.extra = extra
        this.config = config
        this.state = state
        this.context = context
        this.holder = holder
    }

    constructor(
        state: ManageGroupsUiState, items: List<*>, extra: Function1<*, *>,
        context: b0_2, config: Function1<*, *>, holder: p_2
    ) {
        kind = 1
        this.state = state
        this.items = items
        this.extra = extra
        this.context = context
        this.config = config
        this.holder = holder
    }

    constructor(
        items: y_2, config: HomeViewModel, extra: Function1<*, *>,
        state: n_2, holder: n_2, context: Context
    ) {
        kind = 2
        this.items = items
        this.config = config
        this.extra = extra
        this.state = state
        this.holder = holder
        this.context = context
    }

    constructor(
        items: LifecycleOwner, extra: BooleanArray, config: GuideViewModel,
        context: b0_2, state: f0_2,
        holder: f0_2
    ) {
        kind = 5
        this.items = items
        this.extra = extra
        this.config = config
        this.context = context
        this.state = state
        this.holder = holder
    }

    /**
     * Generic constructor where the caller supplies kind. Its holder is untyped because kind 0
     * reads it as LazyItemsState while kind 4 reads it as p_2.
     */
    constructor(
        items: List<*>, extra: Function1<*, *>, state: Set<*>,
        holder: Any?, config: Function1<*, *>,
        context: b0_2, kind: Int
    ) {
        this.kind = kind
        this.items = items
        this.extra = extra
        this.state = state
        this.holder = holder
        this.config = config
        this.context = context
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val receiver = p1 as h_2
                // Kind 0 builds a key function from ItemKeyLambda and a content-type lambda over
                // the same list. It then hands W the list size, both functions and the wrapped
                // ListItemContent, which receives items twice.
                val keyLambda = ItemKeyLambda(4)
                val items = this.items as List<*>
                val size = items.size
                val key = ItemKeyFactory(keyLambda, items, 10)
                val contentType = ItemContentTypeLambda(items, 4)
                val config = this.config as Function1<*, *>
                val context = this.context as b0_2
                val extra = this.extra as Function1<*, *>
                val state = this.state as Set<*>
                val holder = this.holder as LazyItemsState
                val content = ListItemContent(items, extra, state, items, holder, config, context)
                receiver.W(size, key, contentType, b_2(-632812321, content, true))
                return Unit
            }

            1 -> {
                val receiver = p1 as h_2
                val state = this.state as ManageGroupsUiState
                val items = this.items as List<*>
                // Show special filter tabs in Show/Hide mode
                if (state.tab == FilterMode.SHOW_HIDE) {
                    val extra = this.extra as Function1<*, *>
                    val context = this.context as b0_2
                    val bulkActions = BulkActionsItem(state, items, extra, context, 2)
                    h_2.V(receiver, "bulk", b_2(632097064, bulkActions, true), 2)
                }
                // When the "bulk" entry is added, it goes to V before W is called, so in SHOW_HIDE
                // mode the receiver gets it ahead of the group list. The group content receives
                // state, config and holder but not extra or context, which only the bulk entry
                // uses.
                val keyLambda = GroupKeyLambda(1)
                val size = items.size
                val key = ItemKeyFactory(keyLambda, items, 27)
                val contentType = ItemContentTypeLambda(items, 20)
                val config = this.config as Function1<*, *>
                val holder = this.holder as p_2
                val content = GroupItemContent(items, state, config, items, holder)
                receiver.W(size, key, contentType, b_2(-632812321, content, true))
                return Unit
            }

            2 -> {
                // Kind 2 takes a Channel rather than h_2. It builds PlayItemCoroutine from the
                // view model, that channel, the callback, both n_2 values and the Android context,
                // then passes it to A_2.u together with the y_2 held in items.
                val channel = p1 as Channel
                val config = this.config as HomeViewModel
                val holder = this.holder as n_2
                val context = this.context as Context
                val extra = this.extra as Function1<*, *>
                val state = this.state as n_2
                val coroutine = PlayItemCoroutine(config, channel, extra, state, holder, context, null)
                A_2.u(this.items as y_2, null, null, coroutine, 3)
                return Unit
            }

            3 -> {
                val receiver = p1 as h_2
                // Kind 3 pairs a string extra and a map config with the list. Unlike kinds 0 and
                // 1, it builds keys with ItemKeyBuilder and content types with ListItemAccessor.
                val keyLambda = RowKeyLambda(25)
                val items = this.items as List<*>
                val size = items.size
                val key = ItemKeyBuilder(keyLambda, items, 14)
                val contentType = ListItemAccessor(items, 1)
                val context = this.context as b0_2
                val holder = this.holder as p_2
                val extra = this.extra as String
                val config = this.config as Map<*, *>
                val state = this.state as n_2
                val content = RecordingItemsContent(items, extra, config, state, context, holder, 1)
                receiver.W(size, key, contentType, b_2(-1091073711, content, true))
                return Unit
            }

            4 -> {
                val receiver = p1 as h_2
                val items = this.items as List<*>
                val size = items.size
                val contentType = ListItemAccessor(items, 9)
                val state = this.state as Set<*>
                val config = this.config as Function1<*, *>
                val context = this.context as b0_2
                val extra = this.extra as Function1<*, *>
                val holder = this.holder as p_2
                val content = RecordingItemsContent(items, extra, state, holder, config, context)
                // Kind 4 passes null where the other list branches pass a key function, so no key
                // is given for these items.
                receiver.W(size, null, contentType, b_2(-1091073711, content, true))
                return Unit
            }

            else -> {
                // The remaining branch runs with a DisposableEffectScope receiver. The observer is
                // added to the owner's lifecycle each time this body runs, and the returned
                // DisposableHandle receives both the owner and the observer.
                p1 as DisposableEffectScope
                val config = this.config as GuideViewModel
                val state = this.state as f0_2
                val holder = this.holder as f0_2
                val extra = this.extra as BooleanArray
                val context = this.context as b0_2
                val observer = LifecycleStateObserver(extra, config, context, state, holder)
                val lifecycleOwner = this.items as LifecycleOwner
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposableHandle(lifecycleOwner, observer, 15)
            }
        }
    }
}
