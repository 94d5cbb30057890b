/*
 * Bundles several zero-argument UI actions into one function-reference class. Each instance holds
 * a receiver and a fixed actionId, and invoke casts the receiver to the type that id expects, then
 * runs that action. Ids 0–3 edit Trakt sync settings: each writes the value through the routed
 * preference editors, then mirrors it into a flow and into view-model state. Ids 4–8 drive the
 * guide view model, 9–10 advance category statements, 13 settles queued focus invalidations, and
 * 15–16 act on views. The private inline helpers serve only the focus pass in id 13.
 */
package app.sync

import android.os.Build
import android.view.View
import app.catalog.CategoryStatements
import app.detail.ContentDetailViewModel
import app.guide.GuideViewModel
import app.guide.SaveCatchUpJob
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Bound function reference whose [actionId] selects the action run on its receiver. */
class SettingsAction : FunctionReferenceImpl, () -> Any? {
    /**
     * Fixed at construction and read only by invoke. The receiver must match the id, because
     * invoke casts without checking the type first, so a mismatched receiver fails the cast when
     * invoked.
     */
    @JvmField
    val actionId: Int

    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        actionId: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.actionId = actionId
    }

    /**
     * Name and signature only label the reference. Ids 1–3 get their matching method names, while
     * 0 and every other id are labelled toggleSyncContinueWatching, which is what invoke runs for
     * id 0.
     */
    constructor(viewModel: TraktViewModel, actionId: Int) : this(
        0,
        viewModel,
        TraktViewModel::class.java,
        when (actionId) {
            1 -> "cycleContinueWatchingSource"
            2 -> "toggleSyncWatchlist"
            3 -> "disconnect"
            else -> "toggleSyncContinueWatching"
        },
        when (actionId) {
            1 -> "cycleContinueWatchingSource()V"
            2 -> "toggleSyncWatchlist()V"
            3 -> "disconnect()V"
            else -> "toggleSyncContinueWatching()V"
        },
        0,
        actionId,
    )

    /**
     * Every id built here is labelled loadMoreGuideChannels; the GuideViewModel action that
     * actually runs is chosen by actionId in invoke.
     */
    constructor(viewModel: GuideViewModel, actionId: Int) : this(
        0,
        viewModel,
        GuideViewModel::class.java,
        "loadMoreGuideChannels",
        "loadMoreGuideChannels()V",
        0,
        actionId,
    )

    override fun invoke(): Any? {
        // Read once because the focus pass (13) assigns this value and the focus-owner check (14)
        // compares against it.
        val inactive = d0.s.Inactive
        return when (actionId) {
            0 -> {
                val vm = receiver as TraktViewModel
                val prefs = vm.prefs
                val enabled = !prefs.isTraktSyncContinueWatching()
                val routed = prefs.routedPrefs
                val primary = routed.primary
                val editor = primary.edit()
                val secondary = routed.secondary
                // One editor is created per distinct store. When secondary is the same object as
                // primary, the single editor is shared, and the check below keeps it from being
                // applied twice.
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                // The key is written to the editor of the store that prefsFor returns for it.
                // Identity with primary decides; anything else lands in the secondary editor.
                val keyEditor = if (routed.prefsFor("trakt_sync_continue_watching") === primary) editor else secondaryEditor
                keyEditor.putBoolean("trakt_sync_continue_watching", enabled)
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                // The flow is updated only after both editors are applied. State then re-reads the
                // preference rather than reusing enabled.
                prefs.traktSyncContinueWatching.value = enabled
                vm.state.update { it.copy(syncContinueWatching = prefs.isTraktSyncContinueWatching()) }
                Unit
            }
            1 -> {
                val vm = receiver as TraktViewModel
                val prefs = vm.prefs
                val current = prefs.continueWatchingSource.value
                // Cycles both → cloud → trakt → both. Any other stored value, including null or an
                // unknown string, restarts at both; for example, current "cloud" gives "trakt".
                val next = when (current) {
                    "both" -> "cloud"
                    "cloud" -> "trakt"
                    else -> "both"
                }
                val routed = prefs.routedPrefs
                val primary = routed.primary
                val editor = primary.edit()
                val secondary = routed.secondary
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                val keyEditor = if (routed.prefsFor("continue_watching_source") === primary) editor else secondaryEditor
                keyEditor.putString("continue_watching_source", next)
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                prefs.continueWatchingSource.value = next
                vm.state.update { it.copy(continueWatchingSource = prefs.continueWatchingSource.value) }
                Unit
            }
            2 -> {
                val vm = receiver as TraktViewModel
                val prefs = vm.prefs
                // Same routed write, flow and state sequence as id 0, applied to the
                // trakt_sync_watchlist key.
                val enabled = !prefs.isTraktSyncWatchlist()
                val routed = prefs.routedPrefs
                val primary = routed.primary
                val editor = primary.edit()
                val secondary = routed.secondary
                val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                val keyEditor = if (routed.prefsFor("trakt_sync_watchlist") === primary) editor else secondaryEditor
                keyEditor.putBoolean("trakt_sync_watchlist", enabled)
                editor.apply()
                if (secondaryEditor !== editor) {
                    secondaryEditor.apply()
                }
                prefs.traktSyncWatchlist.value = enabled
                vm.state.update { it.copy(syncWatchlist = prefs.isTraktSyncWatchlist()) }
                Unit
            }
            3 -> {
                val vm = receiver as TraktViewModel
                // Polling is stopped first, then stored tokens are cleared, then every connection
                // field in state is reset: the flag to false, expiresAt to 0 and the strings to
                // null.
                vm.cancelPolling()
                vm.tokenStore.clear()
                vm.state.update {
                    it.copy(
                        isConnected = false,
                        username = null,
                        expiresAt = 0L,
                        deviceCode = null,
                        statusMessage = null,
                    )
                }
                Unit
            }
            4 -> {
                (receiver as GuideViewModel).selectedProgram.value = null
                Unit
            }
            // Ids 5 and 6 make the same load-more call.
            5 -> {
                (receiver as GuideViewModel).loadMoreGuideChannels()
                Unit
            }
            6 -> {
                (receiver as GuideViewModel).loadMoreGuideChannels()
                Unit
            }
            7 -> {
                val vm = receiver as GuideViewModel
                val pending = vm.pendingCatchUp
                // Nothing happens without a pending catch-up. With one, the prompt is cleared
                // before the save job is launched on the view model's scope with that pending
                // value.
                if (pending != null) {
                    vm.catchUpPrompt.value = null
                    vm.scope.launch(block = SaveCatchUpJob(vm, pending, null))
                }
                Unit
            }
            // Dismisses the prompt without saving, unlike id 7, and leaves pendingCatchUp
            // untouched.
            8 -> {
                (receiver as GuideViewModel).catchUpPrompt.value = null
                Unit
            }
            // Ids 9 and 10 both store CategoryStatements.next of the current value.
            9 -> {
                val vm = receiver as ContentDetailViewModel
                val prefs = vm.prefs
                val current = prefs.categoryStatements.value
                prefs.setCategoryStatements(CategoryStatements.next(current))
                Unit
            }
            10 -> {
                val vm = receiver as ContentDetailViewModel
                val prefs = vm.prefs
                val current = prefs.categoryStatements.value
                prefs.setCategoryStatements(CategoryStatements.next(current))
                Unit
            }
            // Ids 11 and 12 both call e on the receiver.
            11 -> {
                (receiver as c.A_2).e()
                Unit
            }
            12 -> {
                (receiver as c.A_2).e()
                Unit
            }
            13 -> {
                // Applies the pending focus property, focus event and focus target invalidations.
                val manager = receiver as d0.e_2
                // Phase one: targets under each properties node whose g.s_2 is true are added to
                // targetNodes with a. Phase two later queries targetNodes with c, so this phase
                // must run first.
                val propertiesNodes = manager.e
                val targetNodes = manager.c
                forEachElement(propertiesNodes) { element ->
                    val node = element as d0.n_2 as Y.n_2
                    if (node.g.s_2) {
                        visitSelfAndChildTargets(node) { target -> targetNodes.a(target) }
                    }
                }
                propertiesNodes.b()
                val eventNodes = manager.d
                val invalidatedTargets = manager.f
                // Phase two: an event node whose s_2 is false (the state the helper below rejects
                // as unattached) is given inactive directly.
                forEachElement(eventNodes) { element ->
                    val eventNode = element as d0.c_2
                    val node = eventNode as Y.n_2
                    if (!node.g.s_2) {
                        eventNode.o(inactive)
                    } else {
                        // hasMultipleTargets turns true on the second target seen, since target
                        // already holds the first. requiresUpdate turns false once any target is
                        // found in targetNodes.
                        var hasMultipleTargets = false
                        var target: d0.t_2? = null
                        var requiresUpdate = true
                        visitSelfAndChildTargets(node) { focusTarget ->
                            if (target != null) {
                                hasMultipleTargets = true
                            }
                            // A target already queued in targetNodes is recorded in
                            // invalidatedTargets, and the event node is not assigned a value here.
                            if (targetNodes.c(focusTarget)) {
                                invalidatedTargets.a(focusTarget)
                                requiresUpdate = false
                            }
                            target = focusTarget
                        }
                        // Example: two targets give d0.d_2.p(eventNode), a single target T gives
                        // T.I0(), and no target gives inactive.
                        if (requiresUpdate) {
                            val lastTarget = target
                            eventNode.o(
                                if (hasMultipleTargets) {
                                    d0.d_2.p(eventNode)
                                } else if (lastTarget != null) {
                                    lastTarget.I0()
                                } else {
                                    inactive
                                },
                            )
                        }
                    }
                }
                eventNodes.b()
                // Phase three: for each queued target whose s_2 is true, I0 is read before and
                // after L0. d0.d_2.B is called when that value changed or when phase two recorded
                // the target.
                forEachElement(targetNodes) { element ->
                    val target = element as d0.t_2
                    if (target.s_2) {
                        val previousState = target.I0()
                        target.L0()
                        if (previousState != target.I0() || invalidatedTargets.c(target)) {
                            d0.d_2.B(target)
                        }
                    }
                }
                // Both remaining sets get b, then manager.b is invoked, before the g checks below.
                targetNodes.b()
                invalidatedTargets.b()
                manager.b.invoke()
                // If g is still false for a set after its b call, Y3.a_2.H is called with the
                // matching Unprocessed message.
                if (!propertiesNodes.g()) {
                    Y3.a_2.H("Unprocessed FocusProperties nodes")
                }
                if (!eventNodes.g()) {
                    Y3.a_2.H("Unprocessed FocusEvent nodes")
                }
                if (!targetNodes.g()) {
                    Y3.a_2.H("Unprocessed FocusTarget nodes")
                }
                Unit
            }
            14 -> {
                val focusOwner = receiver as d0.j_2
                // c is invoked only when the owner's f reports inactive through I0; otherwise this
                // branch does nothing.
                if (focusOwner.f.I0() == inactive) {
                    focusOwner.c.invoke()
                }
                Unit
            }
            15 -> {
                val view = receiver as View
                val sdk = Build.VERSION.SDK_INT
                // On API 30 and up, B0.h_2.a(view, 1) runs first. On API 29 and up, a non-null
                // B0.g_2.a(view) result is wrapped in B0.e_2 and returned straight from invoke;
                // otherwise this branch yields null rather than Unit.
                if (sdk >= 30) {
                    B0.h_2.a(view, 1)
                }
                if (sdk >= 29) {
                    val session = B0.g_2.a(view)
                    if (session != null) {
                        return B0.e_2(session, view)
                    }
                }
                null
            }
            16 -> {
                val view = receiver as y0.u_2
                // Focus is cleared only when the view itself or one of its descendants holds it.
                if (view.isFocused || view.hasFocus()) {
                    view.clearFocus()
                }
                Unit
            }
            else -> (receiver as y0.u_2).x()
        }
    }

    /** Calls [action] for every element stored in the set's slot groups. */
    private inline fun forEachElement(set: l.D_2<*>, action: (Any?) -> Unit) {
        // elements (b) holds the values, and metadata (a) holds one long per group of eight slots,
        // one byte per slot. A slot's element index is group * 8 + slot.
        val elements = set.b
        val metadata = set.a
        // Groups 0 through size - 2 are scanned; a metadata array shorter than two longs returns
        // at once.
        val lastIndex = metadata.size - 2
        if (lastIndex < 0) return
        var group = 0
        while (true) {
            // Bytes are read lowest first. The test below passes over a group only when every byte
            // has its high bit set and its lowest bit clear.
            var slots = metadata[group]
            // Groups without a full slot are skipped (mask 0x8080808080808080).
            if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                // count is 8 for groups before lastIndex and 7 for the last one, since (group -
                // lastIndex).inv() ushr 31 is 1 only when group equals lastIndex. For example, a
                // three-long array scans 8 slots of group 0, then 7 of group 1.
                val count = 8 - ((group - lastIndex).inv() ushr 31)
                for (slot in 0 until count) {
                    // A byte below 128 (high bit clear) marks an occupied slot; the shift by 8
                    // then brings the next slot's byte down.
                    if ((slots and 0xffL) < 128L) {
                        action(elements[(group shl 3) + slot])
                    }
                    slots = slots shr 8
                }
                // A count below 8 means the last group was just scanned, so the walk ends here.
                if (count != 8) return
            }
            if (group == lastIndex) return
            group++
        }
    }

    /**
     * Calls [onTarget] for the focus targets among [node] and its delegates, then for the
     * first matching node of each branch below it.
     */
    private inline fun visitSelfAndChildTargets(node: Y.n_2, onTarget: (d0.t_2) -> Unit) {
        // Targets reached from the node's own g and its delegates are reported first, before the
        // attachment check below.
        visitDelegates(node.g, onTarget)
        val self = node.g
        if (!self.s_2) {
            throw IllegalStateException("visitChildren called on an unattached node")
        }
        // Branch roots go on a stack that starts at capacity 16. The child l of self is pushed
        // directly, or, when l is null, self is passed with the stack to a4.h_2.e.
        val branches = O.d_2(arrayOfNulls<Y.n_2>(16))
        val child = self.l
        if (child == null) {
            a4.h_2.e(branches, self)
        } else {
            branches.b(child)
        }
        while (branches.l()) {
            // The entry at index i - 1 is taken each round. An entry whose j lacks bit 0x400 is
            // passed to a4.h_2.e and is not searched itself.
            val top = branches.n(branches.i - 1)
            if ((top.j and 0x400) == 0) {
                a4.h_2.e(branches, top)
                continue
            }
            // Otherwise the chain through l is followed to the first node whose i has bit 0x400,
            // and only that node's delegates are visited; later nodes in the chain are not.
            var branch: Y.n_2? = top
            while (branch != null) {
                if ((branch.i and 0x400) != 0) {
                    visitDelegates(branch, onTarget)
                    break
                }
                branch = branch.l
            }
        }
    }

    /** Walks [start] and its delegate chain, calling [onTarget] for each focus target found. */
    private inline fun visitDelegates(start: Y.n_2, onTarget: (d0.t_2) -> Unit) {
        var stack: O.d_2<Y.n_2>? = null
        // Walking stops at a focus target, whose own delegates are not searched.
        var current: Y.n_2? = start
        while (current != null) {
            if (current is d0.t_2) {
                onTarget(current)
            } else if ((current.i and 0x400) != 0 && current is x0.k_2) {
                // Delegates are scanned from u along l; only those with bit 0x400 in i are
                // counted.
                var delegate: Y.n_2? = current.u
                var found = 0
                while (delegate != null) {
                    if ((delegate.i and 0x400) != 0) {
                        found++
                        if (found == 1) {
                            current = delegate
                        } else {
                            if (stack == null) {
                                stack = O.d_2(arrayOfNulls<Y.n_2>(16))
                            }
                            if (current != null) {
                                stack.b(current)
                                current = null
                            }
                            stack.b(delegate)
                        }
                    }
                    delegate = delegate.l
                }
                if (found == 1) {
                    continue
                }
            }
            // When no single delegate was followed, the next node comes from a4.h_2.g on the
            // stack, and the walk ends once that is null.
            current = a4.h_2.g(stack)
        }
    }
}
