/*
 * Renders one of three Compose layouts from a single function object, with invoke branching on the
 * kind value that each of the three constructors fixes. The six stored fields are shared slots
 * whose meaning depends on kind, so invoke casts them back to the types the matching constructor
 * received. Each branch wraps its click handlers and list content in small objects (PickerItems,
 * BoundCallback, ToggleCallback, StateCallback). Each such object is reused from composer.L()
 * unless an input reports a change through composer.f or composer.g, or that value is the empty
 * marker.
 */
package app.ui

import app.prefs.ToggleCallback
import app.settings.PlaylistItem
import app.settings.ServerDetailsPanel
import app.state.StateCallback
import app.theme.AppColors
import app.theme.AppShapes

/**
 * Composable body shared by three screens; [kind] selects which one is drawn:
 * 0 = selectable list dialog, 1 = option overlay, 2 = server details rows.
 */
class ServerDetailsContent : Function2<M.q_2, Int, Unit> {
    /**
     * Set only by the constructors, to 0, 1 or 2; the when in invoke sends 2, and any value other
     * than 0 or 1, to the server details branch.
     */
    @JvmField val kind: Int
    /**
     * For kind 2 each slot holds what its name says, but kinds 0 and 1 put unrelated values in the
     * same slots (see their constructors), so a slot may only be cast after checking kind.
     */
    @JvmField val details: Any?
    @JvmField val onSwitchCredentials: Any?
    @JvmField val onBack: Any?
    @JvmField val viewMode: Any?
    @JvmField val onProviderSettings: Any?
    @JvmField val onToggleRelease: Function1<*, *>

    /**
     * Kind 2 constructor: each argument goes to the field of the same name; invoke later reads
     * viewMode as a Boolean state and onProviderSettings as the action for the mode row.
     */
    constructor(
        details: PlaylistItem,
        onSwitchCredentials: Function0<*>,
        onBack: Function0<*>,
        viewMode: M.b0_2,
        onProviderSettings: Function0<*>,
        onToggleRelease: Function1<*, *>
    ) {
        kind = 2
        this.details = details
        this.onSwitchCredentials = onSwitchCredentials
        this.onBack = onBack
        this.viewMode = viewMode
        this.onProviderSettings = onProviderSettings
        this.onToggleRelease = onToggleRelease
    }

    /**
     * Kind 1 constructor: title goes to onSwitchCredentials, subtitle to onBack, options to
     * details, selectedKeys to onProviderSettings, onSelect to onToggleRelease and focusRequester
     * to viewMode. Options must be Pair entries of two strings and selectedKeys must hold key
     * strings, or the casts in invoke throw.
     */
    constructor(
        title: String,
        subtitle: String,
        options: List<*>,
        selectedKeys: ArrayList<*>,
        onSelect: Function1<*, *>,
        focusRequester: d0.p_2
    ) {
        kind = 1
        this.onSwitchCredentials = title
        this.onBack = subtitle
        this.details = options
        this.onProviderSettings = selectedKeys
        this.onToggleRelease = onSelect
        this.viewMode = focusRequester
    }

    /**
     * Kind 0 constructor: items go to details, onItemClick to onToggleRelease, selectedItems to
     * onBack, onSelectionChange to onSwitchCredentials, pickerState to onProviderSettings and
     * dialogState to viewMode.
     */
    constructor(
        items: List<*>,
        onItemClick: Function1<*, *>,
        selectedItems: Set<*>,
        onSelectionChange: Function1<*, *>,
        pickerState: PickerState,
        dialogState: M.b0_2
    ) {
        kind = 0
        this.details = items
        this.onToggleRelease = onItemClick
        this.onBack = selectedItems
        this.onSwitchCredentials = onSelectionChange
        this.onProviderSettings = pickerState
        this.viewMode = dialogState
    }

    /**
     * In every branch, when the low two bits of changed equal 2 and composer.C() returns true,
     * only composer.P() runs and the rest of that branch does not. Each composer.V call is closed
     * by a later composer.p(false), and each composer.Z sequence by a composer.p(true). Adding or
     * moving a group means keeping these calls balanced and in nested order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: M.q_2, changed: Int) {
        // Compared by identity with the value from composer.L(); a match forces a new callback or
        // content object to be built and passed to composer.f0.
        val empty = M.l_2.a
        when (kind) {
            0 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    val modifier = Y.l_2.a
                    val panelModifier = androidx.compose.foundation.layout.a_2.h(
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.c_2.q(modifier, 0.0f, 520f, 1),
                            AppColors.surface(), AppShapes.dialogShape()
                        ), 24f
                    )
                    val columnPolicy = u.t_2.a(u.i_2.c, Y.b_2.r, composer, 0)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val nodeModifier = Y.a_2.d(composer, panelModifier)
                    val factory = x0.g_2.b
                    // composer.l(factory) runs when composer.O is true and composer.i0() runs
                    // otherwise, before the policy, locals and modifier go to M.d_2.a0; every
                    // nested node below repeats this same sequence.
                    composer.Z()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.i0()
                    }
                    M.d_2.a0(x0.g_2.f, composer, columnPolicy)
                    M.d_2.a0(x0.g_2.e, composer, locals)
                    val setKeyHash = x0.g_2.g
                    // c.b_2.x gets the key hash only when composer.O is true or composer.L()
                    // returns a different value, so an unchanged hash skips that call.
                    if (composer.O || composer.L() != keyHash) {
                        c.b_2.x(keyHash, composer, keyHash, setKeyHash)
                    }
                    M.d_2.a0(x0.g_2.d, composer, nodeModifier)
                    val title = android.support.v4.media.session.b_2.c0(2131624827, composer)
                    val typography = H1.a0_2.a
                    val titleStyle = (composer.k(typography) as H1.Z_2).h
                    val bold = L0.A_2.n
                    H1.Y_2.b(
                        title, null, AppColors.textPrimary, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, titleStyle, composer, 196608, 0, 65498
                    )
                    val subtitle = android.support.v4.media.session.b_2.c0(2131624828, composer)
                    val subtitleColor = AppColors.textSecondary
                    val subtitleStyle = (composer.k(typography) as H1.Z_2).l
                    H1.Y_2.b(
                        subtitle, androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 6f, 0.0f, 14f, 5),
                        subtitleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, subtitleStyle,
                        composer, 48, 0, 65528
                    )
                    val spacing = u.i_2.g(4f)
                    val listModifier = androidx.compose.foundation.layout.c_2.i(modifier, 0.0f, 380f, 1)
                    composer.V(-38444232)
                    val items = details as List<*>
                    val onItemClick = onToggleRelease
                    val selectedItems = onBack as Set<*>
                    val onSelectionChange = onSwitchCredentials as Function1<*, *>
                    // The four composer.f results are joined with the non-short-circuit or, so
                    // every check runs on every pass even after an earlier one reports a change.
                    val contentChanged = composer.f(items) or composer.f(onItemClick) or
                        composer.f(selectedItems) or composer.f(onSelectionChange)
                    var content = composer.L()
                    // When an input changed or the empty marker came back, PickerItems is built
                    // from all six slots plus a trailing 0 and handed to composer.f0; otherwise
                    // the object from composer.L() is reused as the list content.
                    if (contentChanged || content === empty) {
                        content = PickerItems(
                            items, onItemClick, selectedItems, onProviderSettings as PickerState,
                            onSelectionChange, viewMode as M.b0_2, 0
                        )
                        composer.f0(content)
                    }
                    composer.p(false)
                    // Receives listModifier, the spacing from u.i_2.g(4f) and content, which must
                    // be usable as a one-argument function for the cast to hold.
                    Z2.a_2.b(
                        listModifier, null, null, false, spacing, null, null, false, content as (Any?) -> Unit,
                        composer, 24582, 238
                    )
                    composer.p(true)
                }
            }
            // Builds three nested nodes, for boxModifier, columnModifier and listModifier, all
            // through the same factory; the three composer.p(true) calls after the loop close them
            // in reverse order of opening.
            1 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    val modifier = Y.l_2.a
                    val scrimModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.c_2.c,
                        f0.v_2.c(f0.v_2.b, 0.7f), f0.L_2.a
                    )
                    val boxPolicy = u.n_2.e(Y.b_2.k, false)
                    val boxKeyHash = composer.P
                    val boxLocals = composer.m()
                    val boxModifier = Y.a_2.d(composer, scrimModifier)
                    val factory = x0.g_2.b
                    composer.Z()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = x0.g_2.f
                    M.d_2.a0(setMeasurePolicy, composer, boxPolicy)
                    val setLocals = x0.g_2.e
                    M.d_2.a0(setLocals, composer, boxLocals)
                    val setKeyHash = x0.g_2.g
                    if (composer.O || composer.L() != boxKeyHash) {
                        c.b_2.x(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    val setModifier = x0.g_2.d
                    M.d_2.a0(setModifier, composer, boxModifier)
                    val panelWidth = androidx.compose.foundation.layout.c_2.e(
                        androidx.compose.foundation.layout.c_2.q(modifier, 0.0f, 520f, 1), 1.0f
                    )
                    // Applied to the card's width modifier and again to the title and subtitle
                    // modifiers, so changing it shifts all three together.
                    val horizontalPadding = 24f
                    val cardModifier = androidx.compose.foundation.layout.a_2.j(
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.c_2.i(
                                androidx.compose.foundation.layout.a_2.j(panelWidth, horizontalPadding, 0.0f, 2),
                                0.0f, 560f, 1
                            ),
                            AppColors.surface(), AppShapes.dialogShape()
                        ), 0.0f, 20f, 1
                    )
                    // Reused for the inner list's policy further down, so the card column and the
                    // list column share one arrangement and alignment.
                    val arrangement = u.i_2.c
                    val alignment = Y.b_2.r
                    val columnPolicy = u.t_2.a(arrangement, alignment, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = Y.a_2.d(composer, cardModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.i0()
                    }
                    M.d_2.a0(setMeasurePolicy, composer, columnPolicy)
                    M.d_2.a0(setLocals, composer, columnLocals)
                    if (composer.O || composer.L() != columnKeyHash) {
                        c.b_2.x(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    M.d_2.a0(setModifier, composer, columnModifier)
                    val typography = H1.a0_2.a
                    val titleStyle = (composer.k(typography) as H1.Z_2).h
                    val bold = L0.A_2.n
                    val titleColor = AppColors.textPrimary
                    val titleModifier = androidx.compose.foundation.layout.a_2.i(modifier, horizontalPadding, 4)
                    H1.Y_2.b(
                        onSwitchCredentials as String, titleModifier, titleColor, 0L, null, bold, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, titleStyle, composer, 196656, 0, 65496
                    )
                    val subtitleColor = AppColors.textSecondary
                    val subtitleStyle = (composer.k(typography) as H1.Z_2).l
                    val subtitleModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.layout.a_2.j(modifier, horizontalPadding, 0.0f, 2),
                        0.0f, 0.0f, 0.0f, 6f, 7
                    )
                    H1.Y_2.b(
                        onBack as String, subtitleModifier, subtitleColor, 0L, null, null, null, 0L, null, null, 0L,
                        0, false, 0, 0, null, subtitleStyle, composer, 48, 0, 65528
                    )
                    val scrollModifier = a4.h_2.Y(modifier, a4.h_2.J(composer))
                    val listPolicy = u.t_2.a(arrangement, alignment, composer, 0)
                    val listKeyHash = composer.P
                    val listLocals = composer.m()
                    val listModifier = Y.a_2.d(composer, scrollModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.i0()
                    }
                    M.d_2.a0(setMeasurePolicy, composer, listPolicy)
                    M.d_2.a0(setLocals, composer, listLocals)
                    if (composer.O || composer.L() != listKeyHash) {
                        c.b_2.x(listKeyHash, composer, listKeyHash, setKeyHash)
                    }
                    M.d_2.a0(setModifier, composer, listModifier)
                    composer.V(1065671057)
                    // Read once outside the loop; each option binds it to its own key in a
                    // BoundCallback.
                    val onSelect = onToggleRelease
                    (details as List<*>).forEachIndexed { index, option ->
                        val pair = option as Pair<*, *>
                        // Each option must be a Pair whose first value is the key string and
                        // second the label; any other shape makes these casts throw.
                        val key = pair.first as String
                        val label = pair.second as String
                        // indexOf finds the first matching entry, so with selectedKeys [b, a] the
                        // key a gets position 1 and number 2, while an unselected key gets -1 and
                        // no number.
                        val position = (onProviderSettings as ArrayList<*>).indexOf(key)
                        // Selected options show their 1-based position in the selection order
                        val number: Int? = if (position >= 0) position + 1 else null
                        composer.V(-572051813)
                        // A key's callback is rebuilt only when onSelect or the key reports a
                        // change via composer.f, or composer.L() returns the empty marker.
                        val callbackChanged = composer.f(onSelect) or composer.f(key)
                        var onClick = composer.L()
                        if (callbackChanged || onClick === empty) {
                            // Built with onSelect, this option's key and 25 as its three
                            // arguments, then stored through composer.f0.
                            onClick = BoundCallback(onSelect, key, 25)
                            composer.f0(onClick)
                        }
                        composer.p(false)
                        // Only the first option receives viewMode, cast to d0.p_2, as its last
                        // object argument; every later option gets null there.
                        ServerDetailsPanel.indexedOption(
                            label, number, onClick as () -> Unit,
                            if (index == 0) viewMode as d0.p_2 else null, composer, 0
                        )
                    }
                    // Closes the group opened before the loop, then the list, card and outer
                    // nodes.
                    composer.p(false)
                    composer.p(true)
                    composer.p(true)
                    composer.p(true)
                }
            }
            else -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // This branch assumes the kind 2 constructor, where details is a PlaylistItem.
                    val item = details as PlaylistItem
                    val releaseTuner = item.enigma2ReleaseTuner
                    composer.V(-717713717)
                    // A null enigma2ReleaseTuner leaves the toggle row out, but the surrounding V
                    // group is still opened and closed, so the group calls stay balanced either
                    // way.
                    if (releaseTuner != null) {
                        val title = android.support.v4.media.session.b_2.c0(2131624319, composer)
                        val description = android.support.v4.media.session.b_2.c0(2131624318, composer)
                        composer.V(-1563177408)
                        // releaseTuner is checked with composer.g, not composer.f; ToggleCallback
                        // is rebuilt when it or onToggleRelease changes, or when the empty marker
                        // is returned.
                        val toggleChanged = composer.f(onToggleRelease) or composer.g(releaseTuner)
                        var onToggle = composer.L()
                        if (toggleChanged || onToggle === empty) {
                            onToggle = ToggleCallback(onToggleRelease, releaseTuner)
                            composer.f0(onToggle)
                        }
                        composer.p(false)
                        ServerDetailsPanel.toggleRow(
                            title, description, releaseTuner, onToggle as () -> Unit, null, composer, 0, 16
                        )
                    }
                    composer.p(false)
                    val usernameTitle = android.support.v4.media.session.b_2.c0(2131624481, composer)
                    // For an item named exactly "Xtream Codes" the address is shown in place of
                    // the username. A blank result becomes null and falls back to the default
                    // string, so a username of three spaces shows the fallback.
                    val username = (if (item.name == "Xtream Codes") item.address else item.username)
                        .takeIf { !it.isBlank() }
                    composer.V(-717699672)
                    val usernameValue = username ?: android.support.v4.media.session.b_2.c0(2131624477, composer)
                    composer.p(false)
                    ServerDetailsPanel.captionRow(
                        usernameTitle, usernameValue, onSwitchCredentials as () -> Unit,
                        false, false, false, null, composer, 0, 120
                    )
                    val addressTitle = android.support.v4.media.session.b_2.c0(2131624482, composer)
                    composer.V(-717685134)
                    // Splits alternateHosts on newlines, trims each entry, drops blank ones and
                    // joins the rest with a spaced middle dot; for example "h1\n\n h2 " becomes
                    // "h1  ·  h2".
                    var hosts = item.alternateHosts.split('\n')
                        .map { it.trim() }
                        .filter { !it.isBlank() }
                        .joinToString("  \u00b7  ")
                    // For "Xtream Codes" items the joined host list is discarded and item.address
                    // is shown unchanged.
                    if (item.name == "Xtream Codes") {
                        hosts = item.address
                    }
                    // An empty or all-whitespace result, such as alternateHosts holding only blank
                    // lines, shows the fallback string instead.
                    val hostsValue = if (hosts.isBlank()) {
                        android.support.v4.media.session.b_2.c0(2131624483, composer)
                    } else {
                        hosts
                    }
                    composer.p(false)
                    // The last argument is 112 for "Xtream Codes" items and 120 otherwise, while
                    // the username row always passes 120.
                    ServerDetailsPanel.captionRow(
                        addressTitle, hostsValue, onBack as () -> Unit, false, false, false, null,
                        composer, 0, if (item.name == "Xtream Codes") 112 else 120
                    )
                    // The mode row appears only for items without credentials; its title string is
                    // chosen by the current Boolean held in viewMode.
                    if (!item.hasCredentials) {
                        val modeState = viewMode as M.b0_2
                        val modeTitle = android.support.v4.media.session.b_2.c0(
                            if (modeState.value as Boolean) 2131624479 else 2131624478, composer
                        )
                        val modeDescription = android.support.v4.media.session.b_2.c0(2131624480, composer)
                        composer.V(-717670338)
                        val onModeAction = onProviderSettings as Function0<*>
                        // StateCallback is built from the action, the state and 3, and is rebuilt
                        // when either of the first two reports a change or the empty marker is
                        // returned.
                        val modeChanged = composer.f(modeState) or composer.f(onModeAction)
                        var onModeClick = composer.L()
                        if (modeChanged || onModeClick === empty) {
                            onModeClick = StateCallback(onModeAction, modeState, 3)
                            composer.f0(onModeClick)
                        }
                        composer.p(false)
                        ServerDetailsPanel.captionRow(
                            modeTitle, modeDescription, onModeClick as () -> Unit,
                            false, true, false, null, composer, 24576, 104
                        )
                    }
                }
            }
        }
    }
}
