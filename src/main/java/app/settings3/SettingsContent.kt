/*
 * Renders the rows of whichever settings section is current. The class is a two-argument function
 * object: invoke unpacks its arguments and passes them to renderContent, which reads the section
 * ordinal and emits one block of rows through the SettingsScreen helpers. Every displayed value is
 * read fresh from SettingsScreen.uiState(settingsState). Each click or change handler is read back
 * from `content` with L() (or A.s.g). A new handler is built and passed to f0 only when that value
 * is identical to `empty` or a key comparison (h or f) reports true. Every V call is matched by an
 * s call, and keyed blocks by T and p(false), on every branch.
 */
package app.settings3

import app.actions.DelegatingAction
import app.catalog.HomeCatalog
import app.check.ActionLambda
import app.check.ItemAction
import app.check.SimpleAction
import app.guide.SettingsBiCallback
import app.home.DialogBody
import app.panels.PanelContent
import app.player.LinkAction
import app.player.StatePairAction
import app.player.SubtitleStyleActions
import app.prefs.AppPreferences
import app.settings.SettingsFunction
import app.settings2.SettingsToggleAction
import app.theme.AppColors
import android.content.Context

import com.brivetor.app.patch.Settings

/**
 * Composable body that renders the rows of the currently selected settings section.
 */
class SettingsContent(
    val modifier: c0.p_2,
    val callbacks: PlayerSettingsViewModel,
    val onClose: B3.a_2,
    val onPrimaryAction: B3.a_2,
    val context: Context,
    val settingsState: L.c0_2,
    val onOpenUrl: B3.k_2,
    val onPlaybackAction: B3.a_2,
    val onEditPlaylist: B3.a_2,
    val filePicker: d.i_2,
    val onFeedback: B3.a_2,
    val onRetry: B3.a_2,
    val section: L.c0_2,
    val listState: L.c0_2,
    val selectedSourceState: L.c0_2,
    val hideState: L.c0_2,
    val expandedState: L.c0_2,
    val pendingState: L.c0_2,
    val dialogState: L.c0_2,
    val toggleState: L.c0_2,
    val pickerState: L.c0_2,
    val sourceState: L.c0_2,
    val versionState: L.c0_2
) : B3.n_2 {

    /**
     * Arguments arrive as content, then flags, and are passed to renderContent in the opposite
     * order. flags must be a non-null Number, and any numeric box is narrowed with toInt. content
     * must be an L.q_2. Anything else makes the `as` casts throw ClassCastException before a row
     * is emitted. The return value is always Unit, whatever was rendered.
     */
    override fun invoke(content: Any?, flags: Any?): Any? {
        renderContent((flags as Number).toInt(), content as L.q_2)
        return Unit
    }

    /**
     * The low two bits of flags are masked with `and 3`. Only when the result is 2 is content.C()
     * consulted, and only when it also returns true does the method call content.P() and emit
     * nothing. Example: flags 6 gives 6 and 3 = 2, so C() decides. Flags 7 gives 3 and flags 0
     * gives 0, so both go straight to the rows. All row-building code lives in the else branch.
     */
    fun renderContent(flags: Int, content: L.q_2) {
        // Skip recomposition when nothing changed
        if ((flags and 3) == 2 && content.C()) {
            content.P()
        } else {
            // The section is re-read through SettingsScreen.currentSection(section) on every pass
            // and turned into its enum ordinal. Ordinals 0 through 16 each have a block below. Any
            // other ordinal reaches the else branch, which throws. A new section therefore needs
            // its own branch here as well as its enum entry.
            val ordinal = SettingsScreen.currentSection(section).ordinal
            // rememberKey is only ever used as a comparison key. It joins the f() checks for the
            // EPG label transform in section 1 and for the restore handler in section 12. Whenever
            // f reports true for it, those two handlers are rebuilt together.
            val rememberKey = u.v_2.a
            // empty is compared by identity (===) with each value that L() or A.s.g returns. When
            // the two are the same object, the handler is built and passed to f0 even if no key
            // comparison reported a change. Blocks with no key check rely on this test alone.
            val empty = L.l_2.a
            // One block per settings section
            when (ordinal) {
                // Section 0 emits, in order: an intro row wired straight to onFeedback, the cloud
                // toggle, an account header with a sign-in row and an optional sign-out row, the
                // sync toggle, and an optional sync-now row. The opening ActionRow is the one
                // given modifier. Its trailing arguments are 1572864 and 56 rather than the 0 and
                // 120 used by the later rows. Every ActionRow in this method that receives
                // modifier carries 1572864 in that position.
                0 -> {
                    content.V(-507813588)
                    val introTitle = j5.l_2.K(2131624922, content)
                    val introSubtitle = j5.l_2.K(2131624923, content)
                    // onFeedback is passed through unchanged, so no handler is read back or built
                    // for this row. A new onFeedback reaches the row directly on the next pass.
                    SettingsScreen.ActionRow(introTitle, introSubtitle, onFeedback, false, false, modifier, content, 1572864, 56)
                    val cloudTitle = j5.l_2.K(2131624920, content)
                    val cloudSubtitle = j5.l_2.K(2131624921, content)
                    val cloudEnabled = SettingsScreen.uiState(settingsState).isCloudEnabled()
                    content.V(1646206658)
                    // The two comparisons are joined with `or`, not `||`. Kotlin's infix `or` on
                    // Booleans evaluates both sides, so h(callbacks) and f(settingsState) are both
                    // called on every pass, even when the first already returned true. The same
                    // shape recurs wherever two or more keys are checked. Switching to `||` would
                    // skip the later calls whenever an earlier one is true.
                    val cloudChanged = content.h(callbacks) or content.f(settingsState)
                    var cloudAction = content.L()
                    if (cloudChanged || cloudAction === empty) {
                        // StatefulAction captures both callbacks and settingsState, which is why
                        // both appear in the key check above. The integer 1 sets it apart from the
                        // other StatefulAction constructions in this method, which use 2 to 5:
                        // reset confirm, update, parental lock and PIN.
                        cloudAction = StatefulAction(callbacks, settingsState, 1)
                        content.f0(cloudAction)
                    }
                    // L() and f0 work with untyped values, so each handler is cast back with `as`
                    // before use. The cast here is to B3.a_2, as for every row click in this
                    // method. A stored value of another type would throw ClassCastException at
                    // this line.
                    val cloudToggle = cloudAction as B3.a_2
                    content.s()
                    SettingsScreen.ToggleRow(cloudTitle, cloudSubtitle, cloudEnabled, cloudToggle, null, content, 0, 16)
                    SettingsScreen.SectionHeader(j5.l_2.K(2131624817, content), content, 0)
                    // The account row title switches resource on isSignedIn: signed in selects
                    // 2131624812, signed out selects 2131624815. The subtitle resource is the same
                    // in both states. Only the sign-out row below depends on the same flag.
                    val accountTitle = j5.l_2.K(if (SettingsScreen.uiState(settingsState).isSignedIn) 2131624812 else 2131624815, content)
                    val accountSubtitle = j5.l_2.K(2131624816, content)
                    content.V(1646242619)
                    // Only settingsState is compared here. StatePairAction also captures
                    // dialogState, but that field is never compared, so a different dialogState
                    // object on its own would not trigger a rebuild.
                    val accountChanged = content.f(settingsState)
                    var accountAction = content.L()
                    if (accountChanged || accountAction === empty) {
                        accountAction = StatePairAction(settingsState, dialogState, 12)
                        content.f0(accountAction)
                    }
                    val accountClick = accountAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(accountTitle, accountSubtitle, accountClick, false, false, null, content, 0, 120)
                    // This V/s pair opens before the isSignedIn test and closes after it. The
                    // number of V and s calls is therefore the same whether or not the sign-out
                    // row is emitted. The inner pair around the sign-out handler is opened and
                    // closed entirely inside the if.
                    content.V(1646250754)
                    if (SettingsScreen.uiState(settingsState).isSignedIn) {
                        val signOutTitle = j5.l_2.K(2131624813, content)
                        val signOutSubtitle = j5.l_2.K(2131624814, content)
                        content.V(1646260671)
                        var signOutAction = content.L()
                        // The sign-out handler has no key check: CategoryRow(7, dialogState) is
                        // built only when the slot yields `empty`. In this method every ActionRow
                        // whose handler is built this way passes 384 in the first trailing
                        // argument, as here, or a sum including 384. Rows with keyed handlers pass
                        // 0 or a value without it. Across the method each CategoryRow integer from
                        // 2 to 23 is used exactly once.
                        if (signOutAction === empty) {
                            signOutAction = CategoryRow(7, dialogState)
                            content.f0(signOutAction)
                        }
                        val signOutClick = signOutAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(signOutTitle, signOutSubtitle, signOutClick, false, false, null, content, 384, 120)
                    }
                    content.s()
                    val syncTitle = j5.l_2.K(2131624796, content)
                    val syncSubtitle = j5.l_2.K(2131624797, content)
                    val syncEnabled = SettingsScreen.uiState(settingsState).isSyncEnabled
                    content.V(1646274836)
                    // The f and h calls appear in the reverse order of the cloud check. Because
                    // `or` evaluates both operands, only the order of the two calls differs, not
                    // the outcome.
                    val syncChanged = content.f(settingsState) or content.h(callbacks)
                    var syncAction = content.L()
                    if (syncChanged || syncAction === empty) {
                        // ActionLambda captures callbacks, settingsState and dialogState with the
                        // integer 20. Only the first two are compared, so the handler is rebuilt
                        // when either of those reports a change, and never because of dialogState
                        // alone.
                        syncAction = ActionLambda(callbacks, settingsState, dialogState, 20)
                        content.f0(syncAction)
                    }
                    val syncToggle = syncAction as B3.a_2
                    content.s()
                    SettingsScreen.ToggleRow(syncTitle, syncSubtitle, syncEnabled, syncToggle, null, content, 0, 16)
                    // The sync-now row needs three things at once: isSyncEnabled, isSignedIn and
                    // canSyncNow(). Example: a signed-in user with isSyncEnabled false sees the
                    // sync toggle but not this row. A user with sync enabled who is signed out
                    // does not see it either.
                    if (SettingsScreen.uiState(settingsState).isSyncEnabled && SettingsScreen.uiState(settingsState).isSignedIn && SettingsScreen.uiState(settingsState).canSyncNow()) {
                        val syncNowTitle = j5.l_2.K(2131624715, content)
                        val syncNowSubtitle = j5.l_2.K(2131624716, content)
                        content.V(1646313756)
                        val syncNowChanged = content.h(callbacks)
                        var syncNowAction = content.L()
                        if (syncNowChanged || syncNowAction === empty) {
                            // ViewModelAction depends only on callbacks, so h(callbacks) is its
                            // sole key. Its integer 8 is distinct from the other ViewModelAction
                            // uses in this method, which run from 4 to 9.
                            syncNowAction = ViewModelAction(callbacks, 8)
                            content.f0(syncNowAction)
                        }
                        val syncNowClick = syncNowAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(syncNowTitle, syncNowSubtitle, syncNowClick, false, false, null, content, 0, 120)
                    }
                    content.s()
                }
                // Section 1 covers playlist sources. It emits a sources row that opens a details
                // dialog, a source-count row that opens a removal dialog, a refresh row with an
                // optional status card, the EPG row, the refresh interval row and the clear row.
                // Two boolean holders built from L.d_2.S(false) drive the two dialogs. They are
                // built only when their slots yield `empty`, and no key comparison ever replaces
                // them.
                1 -> {
                    content.V(-554289749)
                    content.V(1644696059)
                    var detailsRemembered = content.L()
                    if (detailsRemembered === empty) {
                        detailsRemembered = L.d_2.S(false)
                        content.f0(detailsRemembered)
                    }
                    val detailsVisible = detailsRemembered as L.c0_2
                    // The second holder is read through A.s.g(1644699547, content) rather than
                    // L(). Its result is tested against `empty` in exactly the same way before a
                    // new holder is built.
                    var removeRemembered = A.s.g(1644699547, content)
                    if (removeRemembered === empty) {
                        removeRemembered = L.d_2.S(false)
                        content.f0(removeRemembered)
                    }
                    val removeVisible = removeRemembered as L.c0_2
                    content.s()
                    // Settings.render receives only content. It is called after both holders exist
                    // and before the first row of the section is emitted.
                    Settings.render(content)
                    val sourcesTitle = j5.l_2.K(2131624443, content)
                    val sourcesSubtitle = j5.l_2.K(2131624445, content)
                    content.V(1644709363)
                    var showDetails = content.L()
                    if (showDetails === empty) {
                        // The row handler and the dialog's handler (built further down) both
                        // capture detailsVisible, with the integers 2 and 3. The dialog block is
                        // emitted only while isDialogVisible reads that holder as true.
                        showDetails = CategoryRow(2, detailsVisible)
                        content.f0(showDetails)
                    }
                    val showDetailsClick = showDetails as B3.a_2
                    content.s()
                    // The trailing 1573248 equals 1572864 + 384. This row both receives modifier
                    // and uses a handler built only once, and the two values seen separately on
                    // other rows add up here.
                    SettingsScreen.ActionRow(sourcesTitle, sourcesSubtitle, showDetailsClick, false, false, modifier, content, 1573248, 56)
                    content.V(1644715901)
                    // isDialogVisible only casts detailsVisible.value to Boolean. The V/s pair
                    // around this if is balanced whichever way the test goes.
                    if (isDialogVisible(detailsVisible)) {
                        val detailsTitle = j5.l_2.K(2131624443, content)
                        val detailsText = SettingsScreen.uiState(settingsState).activeSourceSummary()
                        content.V(1644722676)
                        var hideDetails = content.L()
                        if (hideDetails === empty) {
                            hideDetails = CategoryRow(3, detailsVisible)
                            content.f0(hideDetails)
                        }
                        val hideDetailsClick = hideDetails as B3.a_2
                        content.s()
                        // The dialog title reuses the sources row's title resource, and its text
                        // comes from activeSourceSummary(). Its body is produced by T.c_2.c from
                        // DialogBody(2, settingsState) under the key 719954244. DialogBody is
                        // constructed on every pass that reaches this call, with no `empty` or key
                        // check. The trailing 3456 matches the removal dialog call below.
                        a.a_2.s(detailsTitle, detailsText, hideDetailsClick, T.c_2.c(719954244, DialogBody(2, settingsState), content), content, 3456)
                    }
                    content.s()
                    content.V(1644768156)
                    // sources() is called again for every use: the empty test, the active lookup,
                    // the count, the plural choice and the removal title. Each call reads through
                    // uiState(settingsState) at that moment. With no sources the whole count block
                    // and its dialog are skipped, while the surrounding V/s pair still opens and
                    // closes.
                    if (!SettingsScreen.uiState(settingsState).sources().isEmpty()) {
                        // firstOrNull casts each element to SourceEntry before calling isActive(),
                        // so an element of any other type throws. If no element is active, the
                        // result is null and the subtitle falls back below.
                        val activeSource = SettingsScreen.uiState(settingsState).sources().firstOrNull { (it as SourceEntry).isActive() } as SourceEntry?
                        val countTitle = j5.l_2.L(2131624447, arrayOf<Any?>(SettingsScreen.uiState(settingsState).sources().size), content)
                        // The subtitle resource depends on the count. With 3 sources, 3 > 1 picks
                        // 2131624476. With exactly 1 source it picks 2131624477. A count of 0
                        // never reaches this line because of the isEmpty guard.
                        val summaryRes = if (SettingsScreen.uiState(settingsState).sources().size > 1) 2131624476 else 2131624477
                        val activeName = activeSource?.name()
                        content.V(1644782458)
                        // When no source is active, activeName is null and shownName comes from
                        // resource 2131624449. That lookup sits in its own V/s pair, which is
                        // opened and closed whether or not the elvis fallback is taken.
                        val shownName = activeName ?: j5.l_2.K(2131624449, content)
                        content.s()
                        val countSubtitle = j5.l_2.L(summaryRes, arrayOf<Any?>(shownName), content)
                        content.V(1644787064)
                        var showRemove = content.L()
                        if (showRemove === empty) {
                            // CategoryRow(6, removeVisible) is built once and passed as the count
                            // row's click. The removal dialog's own handler, CategoryRow(10,
                            // removeVisible), captures the same holder.
                            showRemove = CategoryRow(6, removeVisible)
                            content.f0(showRemove)
                        }
                        val showRemoveClick = showRemove as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(countTitle, countSubtitle, showRemoveClick, false, false, null, content, 384, 120)
                        // isSectionExpanded reads removeVisible exactly as isDialogVisible reads
                        // detailsVisible. The removal dialog is emitted only while that value is
                        // true.
                        if (isSectionExpanded(removeVisible)) {
                            // The removal title follows the same count rule as the subtitle. More
                            // than one source picks 2131624480, a single source picks 2131624430.
                            // The dialog text resource is the same in both cases.
                            val removeTitle = j5.l_2.K(if (SettingsScreen.uiState(settingsState).sources().size > 1) 2131624480 else 2131624430, content)
                            val removeText = j5.l_2.K(2131624479, content)
                            content.V(1644806169)
                            var hideRemove = content.L()
                            if (hideRemove === empty) {
                                hideRemove = CategoryRow(10, removeVisible)
                                content.f0(hideRemove)
                            }
                            val hideRemoveClick = hideRemove as B3.a_2
                            content.s()
                            // ConfirmContent(settingsState, callbacks, 0) is constructed on every
                            // pass in which the removal dialog is emitted. It is wrapped by
                            // T.c_2.c under the key 644990642, with no `empty` or key check around
                            // it.
                            a.a_2.s(removeTitle, removeText, hideRemoveClick, T.c_2.c(644990642, ConfirmContent(settingsState, callbacks, 0), content), content, 3456)
                        }
                    }
                    content.s()
                    // While isRefreshing is true, the title uses 2131624452 and refreshEnabled is
                    // false. Otherwise the title uses 2131624450 and refreshEnabled is true. This
                    // is the only ActionRow in the method whose fourth argument is computed rather
                    // than the literal false, and its last argument is 112 rather than 120.
                    val refreshTitle = j5.l_2.K(if (SettingsScreen.uiState(settingsState).isRefreshing) 2131624452 else 2131624450, content)
                    val refreshSubtitle = j5.l_2.K(2131624451, content)
                    val refreshEnabled = !SettingsScreen.uiState(settingsState).isRefreshing
                    content.V(1644899573)
                    val refreshChanged = content.h(callbacks)
                    var refreshAction = content.L()
                    if (refreshChanged || refreshAction === empty) {
                        refreshAction = SettingsCallback(5, callbacks)
                        content.f0(refreshAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(refreshTitle, refreshSubtitle, refreshAction as B3.a_2, refreshEnabled, false, null, content, 0, 112)
                    // refreshStatus() is read once into a local. The status card is emitted only
                    // when that value is non-null, and the V/s pair around the test is balanced
                    // either way.
                    val refreshStatus = SettingsScreen.uiState(settingsState).refreshStatus()
                    content.V(1644923182)
                    if (refreshStatus != null) {
                        SettingsScreen.StatusCard(refreshStatus, content)
                    }
                    content.s()
                    val epgTitle = j5.l_2.K(2131624201, content)
                    val epgSummary: String
                    // While isEpgLoading is true, the summary is a fixed resource and epgSources
                    // is never read. Otherwise the sources are joined into the summary. The else
                    // branch opens two pairs and closes both, one around the cached transform and
                    // one of its own. Each branch therefore leaves the V/s count balanced.
                    if (SettingsScreen.uiState(settingsState).isEpgLoading) {
                        content.V(-546152435)
                        epgSummary = j5.l_2.K(2131624433, content)
                        content.s()
                    } else {
                        content.V(-545980943)
                        val epgSources = SettingsScreen.uiState(settingsState).epgSources
                        content.V(1644964184)
                        // The label transform is keyed on rememberKey through f(), so
                        // LabelTransform(11) is rebuilt whenever that comparison reports true. The
                        // lock-category transform in section 5 uses LabelTransform(12) and is
                        // built only once.
                        val keyChanged = content.f(rememberKey)
                        var labelRemembered = content.L()
                        if (keyChanged || labelRemembered === empty) {
                            labelRemembered = LabelTransform(11)
                            content.f0(labelRemembered)
                        }
                        val labelTransform = labelRemembered as B3.k_2
                        content.s()
                        // o3.o_2.H0 receives epgSources, the separator "  ·  ", two nulls, the
                        // transform and 30. The section list in section 9 uses the same call
                        // shape, and the locked-category list in section 5 uses ", " as its
                        // separator. When Q4.j_2.V0 reports true for the result, resource
                        // 2131624224 replaces it.
                        var joined = o3.o_2.H0(epgSources, "  ·  ", null, null, labelTransform, 30)
                        if (Q4.j_2.V0(joined)) {
                            joined = j5.l_2.K(2131624224, content)
                        }
                        content.s()
                        epgSummary = joined
                    }
                    content.V(1645010235)
                    var epgAction = content.L()
                    if (epgAction === empty) {
                        // CategoryRow(20, listState) captures the listState field and is built
                        // only once. The row therefore passes 384 in its first trailing argument.
                        epgAction = CategoryRow(20, listState)
                        content.f0(epgAction)
                    }
                    val epgClick = epgAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(epgTitle, epgSummary, epgClick, false, false, null, content, 384, 120)
                    // The title is a format resource whose only argument is
                    // SettingsScreen.intervalLabel(refreshInterval()). The raw interval never
                    // reaches the string directly; how it reads is decided in intervalLabel.
                    val intervalTitle = j5.l_2.L(2131624425, arrayOf<Any?>(SettingsScreen.intervalLabel(SettingsScreen.uiState(settingsState).refreshInterval())), content)
                    val intervalSubtitle = j5.l_2.K(2131624426, content)
                    content.V(1645025404)
                    val intervalChanged = content.h(callbacks)
                    var intervalAction = content.L()
                    if (intervalChanged || intervalAction === empty) {
                        // The interval and clear rows both use SettingsToggleAction keyed only on
                        // callbacks, with the integers 9 and 11. Across the method every
                        // SettingsToggleAction integer from 2 to 29 is used once.
                        intervalAction = SettingsToggleAction(9, callbacks)
                        content.f0(intervalAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(intervalTitle, intervalSubtitle, intervalAction as B3.a_2, false, false, null, content, 0, 120)
                    val clearTitle = j5.l_2.K(2131624472, content)
                    val clearSubtitle = j5.l_2.K(2131624473, content)
                    content.V(1645047090)
                    val clearChanged = content.h(callbacks)
                    var clearAction = content.L()
                    if (clearChanged || clearAction === empty) {
                        clearAction = SettingsToggleAction(11, callbacks)
                        content.f0(clearAction)
                    }
                    content.s()
                    // This is the only ActionRow in the section with true as its fifth argument.
                    // In this method, ActionRows with true there carry 24576 in the first trailing
                    // argument and 104 as the last. The reset row in section 3 carries 24960,
                    // which is 24576 + 384, because its handler is also built only once.
                    SettingsScreen.ActionRow(clearTitle, clearSubtitle, clearAction as B3.a_2, false, true, null, content, 24576, 104)
                    content.s()
                }
                // Section 2 is the subtitle style editor. Every value is read from uiState first:
                // font, size, colour, edge, opacity, font name, text colour, background opacity
                // and colour, bold, and the three margins. Each handler is then built in its own
                // V/s pair keyed only on callbacks. A single StyleEditor call receives everything,
                // followed by a preview ValueRow.
                2 -> {
                    content.V(-542935410)
                    val font = SettingsScreen.uiState(settingsState).subtitleFont()
                    val size = SettingsScreen.uiState(settingsState).subtitleSize()
                    val color = SettingsScreen.uiState(settingsState).subtitleColor()
                    val edge = SettingsScreen.uiState(settingsState).subtitleEdge()
                    content.V(1645062932)
                    val fontChanged = content.h(callbacks)
                    var onFont = content.L()
                    if (fontChanged || onFont === empty) {
                        // The style handlers are SettingsFunction instances numbered 11 to 23 in
                        // order, skipping the bold toggle and the combined-margin handler. The
                        // home layout picker in section 3 uses 24. No SettingsFunction integer is
                        // repeated in this method.
                        onFont = SettingsFunction(11, callbacks)
                        content.f0(onFont)
                    }
                    content.s()
                    content.V(1645065202)
                    val sizeChanged = content.h(callbacks)
                    var onSize = content.L()
                    if (sizeChanged || onSize === empty) {
                        onSize = SettingsFunction(12, callbacks)
                        content.f0(onSize)
                    }
                    content.s()
                    content.V(1645067482)
                    val colorChanged = content.h(callbacks)
                    var onColor = content.L()
                    if (colorChanged || onColor === empty) {
                        onColor = SettingsFunction(13, callbacks)
                        content.f0(onColor)
                    }
                    content.s()
                    content.V(1645070070)
                    val edgeChanged = content.h(callbacks)
                    var onEdge = content.L()
                    if (edgeChanged || onEdge === empty) {
                        onEdge = SettingsFunction(14, callbacks)
                        content.f0(onEdge)
                    }
                    content.s()
                    val opacity = SettingsScreen.uiState(settingsState).subtitleOpacity()
                    content.V(1645074805)
                    val opacityChanged = content.h(callbacks)
                    var onOpacity = content.L()
                    if (opacityChanged || onOpacity === empty) {
                        onOpacity = SettingsFunction(15, callbacks)
                        content.f0(onOpacity)
                    }
                    content.s()
                    val fontName = SettingsScreen.uiState(settingsState).subtitleFontName()
                    content.V(1645079517)
                    val fontNameChanged = content.h(callbacks)
                    var onFontName = content.L()
                    if (fontNameChanged || onFontName === empty) {
                        onFontName = SettingsFunction(16, callbacks)
                        content.f0(onFontName)
                    }
                    content.s()
                    val textColor = SettingsScreen.uiState(settingsState).subtitleTextColor()
                    content.V(1645084409)
                    val textColorChanged = content.h(callbacks)
                    var onTextColor = content.L()
                    if (textColorChanged || onTextColor === empty) {
                        onTextColor = SettingsFunction(17, callbacks)
                        content.f0(onTextColor)
                    }
                    content.s()
                    val backgroundOpacity = SettingsScreen.uiState(settingsState).subtitleBackgroundOpacity()
                    content.V(1645089431)
                    val backgroundOpacityChanged = content.h(callbacks)
                    var onBackgroundOpacity = content.L()
                    if (backgroundOpacityChanged || onBackgroundOpacity === empty) {
                        onBackgroundOpacity = SettingsFunction(18, callbacks)
                        content.f0(onBackgroundOpacity)
                    }
                    content.s()
                    val backgroundColor = SettingsScreen.uiState(settingsState).subtitleBackgroundColor()
                    content.V(1645093814)
                    val backgroundColorChanged = content.h(callbacks)
                    var onBackgroundColor = content.L()
                    if (backgroundColorChanged || onBackgroundColor === empty) {
                        onBackgroundColor = SettingsFunction(19, callbacks)
                        content.f0(onBackgroundColor)
                    }
                    content.s()
                    val bold = SettingsScreen.uiState(settingsState).isSubtitleBold()
                    content.V(1645098231)
                    val boldChanged = content.h(callbacks)
                    var onBold = content.L()
                    if (boldChanged || onBold === empty) {
                        // The bold handler is a SettingsToggleAction cast to B3.a_2, unlike its
                        // neighbours, which are cast to B3.k_2. StyleEditor's bold slot takes
                        // B3.a_2. Replacing the class here needs a matching cast, or the `as` will
                        // throw ClassCastException.
                        onBold = SettingsToggleAction(12, callbacks)
                        content.f0(onBold)
                    }
                    content.s()
                    val marginTop = SettingsScreen.uiState(settingsState).subtitleMarginTop()
                    val marginBottom = SettingsScreen.uiState(settingsState).subtitleMarginBottom()
                    val marginSide = SettingsScreen.uiState(settingsState).subtitleMarginSide()
                    content.V(1645107290)
                    val marginTopChanged = content.h(callbacks)
                    var onMarginTop = content.L()
                    if (marginTopChanged || onMarginTop === empty) {
                        onMarginTop = SettingsFunction(20, callbacks)
                        content.f0(onMarginTop)
                    }
                    content.s()
                    content.V(1645109754)
                    val marginBottomChanged = content.h(callbacks)
                    var onMarginBottom = content.L()
                    if (marginBottomChanged || onMarginBottom === empty) {
                        onMarginBottom = SettingsFunction(21, callbacks)
                        content.f0(onMarginBottom)
                    }
                    content.s()
                    content.V(1645112218)
                    val marginBothChanged = content.h(callbacks)
                    var onMarginBoth = content.L()
                    if (marginBothChanged || onMarginBoth === empty) {
                        // SettingsBiCallback takes callbacks alone, with no integer. It is the
                        // only handler cast to B3.n_2, the same two-argument function type this
                        // class implements through invoke(content, flags).
                        onMarginBoth = SettingsBiCallback(callbacks)
                        content.f0(onMarginBoth)
                    }
                    content.s()
                    content.V(1645114682)
                    val marginSideChanged = content.h(callbacks)
                    var onMarginSide = content.L()
                    if (marginSideChanged || onMarginSide === empty) {
                        onMarginSide = SettingsFunction(22, callbacks)
                        content.f0(onMarginSide)
                    }
                    content.s()
                    content.V(1645117179)
                    val marginResetChanged = content.h(callbacks)
                    var onMarginReset = content.L()
                    if (marginResetChanged || onMarginReset === empty) {
                        onMarginReset = SettingsFunction(23, callbacks)
                        content.f0(onMarginReset)
                    }
                    content.s()
                    // Argument order matters because many slots share a type. The four style
                    // values come first, then their four handlers, then each remaining value
                    // followed by its handler, then the three margin values, and finally the
                    // margin handlers for top, bottom, both, side and reset. Swapping two B3.k_2
                    // handlers would still compile but would route changes to the wrong setting.
                    SettingsScreen.StyleEditor(
                        font, size, color, edge,
                        onFont as B3.k_2, onSize as B3.k_2, onColor as B3.k_2, onEdge as B3.k_2,
                        opacity, onOpacity as B3.k_2,
                        fontName, onFontName as B3.k_2,
                        textColor, onTextColor as B3.k_2,
                        backgroundOpacity, onBackgroundOpacity as B3.k_2,
                        backgroundColor, onBackgroundColor as B3.k_2,
                        bold, onBold as B3.a_2,
                        marginTop, marginBottom, marginSide,
                        onMarginTop as B3.k_2, onMarginBottom as B3.k_2, onMarginBoth as B3.n_2,
                        onMarginSide as B3.k_2, onMarginReset as B3.k_2,
                        modifier, content
                    )
                    val previewTitle = j5.l_2.K(2131624761, content)
                    val previewSubtitle = j5.l_2.K(2131624762, content)
                    // subtitlePreview() is the only format argument of resource 2131624760. The
                    // resulting string is shown as the ValueRow's value column. The preview
                    // handler is SettingsToggleAction(13), keyed on callbacks.
                    val previewValue = j5.l_2.L(2131624760, arrayOf<Any?>(SettingsScreen.uiState(settingsState).subtitlePreview()), content)
                    content.V(1645134049)
                    val previewChanged = content.h(callbacks)
                    var previewAction = content.L()
                    if (previewChanged || previewAction === empty) {
                        previewAction = SettingsToggleAction(13, callbacks)
                        content.f0(previewAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(previewTitle, previewSubtitle, previewValue, previewAction as B3.a_2, null, content, 0, 48)
                    content.s()
                }
                // Section 3 configures the home screen. It emits three visibility toggles, a
                // layout picker, a "Home rows" header with one item per catalog row, an optional
                // account-connect row, a trailers toggle, and a reset row with a confirm dialog.
                // The reset dialog uses its own boolean holder, which starts false.
                3 -> {
                    content.V(-540163452)
                    val heroTitle = j5.l_2.K(2131624822, content)
                    val heroSubtitle = j5.l_2.K(2131624832, content)
                    val heroEnabled = SettingsScreen.uiState(settingsState).showHeroBanner()
                    content.V(1645150012)
                    val heroChanged = content.h(callbacks)
                    var heroAction = content.L()
                    if (heroChanged || heroAction === empty) {
                        heroAction = SettingsToggleAction(14, callbacks)
                        content.f0(heroAction)
                    }
                    content.s()
                    // As with the opening row of other sections, this ToggleRow receives modifier
                    // and passes 24576 and 0. The ToggleRows that pass null use 0 and 16 instead.
                    SettingsScreen.ToggleRow(heroTitle, heroSubtitle, heroEnabled, heroAction as B3.a_2, modifier, content, 24576, 0)
                    val continueTitle = j5.l_2.K(2131624749, content)
                    val continueSubtitle = j5.l_2.K(2131624750, content)
                    val continueEnabled = SettingsScreen.uiState(settingsState).showContinueWatching()
                    content.V(1645165665)
                    val continueChanged = content.h(callbacks)
                    var continueAction = content.L()
                    if (continueChanged || continueAction === empty) {
                        continueAction = SettingsToggleAction(15, callbacks)
                        content.f0(continueAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(continueTitle, continueSubtitle, continueEnabled, continueAction as B3.a_2, null, content, 0, 16)
                    val recentTitle = j5.l_2.K(2131624798, content)
                    val recentSubtitle = j5.l_2.K(2131624799, content)
                    val recentEnabled = SettingsScreen.uiState(settingsState).showRecentChannels()
                    content.V(1645178623)
                    val recentChanged = content.h(callbacks)
                    var recentAction = content.L()
                    if (recentChanged || recentAction === empty) {
                        recentAction = SettingsToggleAction(16, callbacks)
                        content.f0(recentAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(recentTitle, recentSubtitle, recentEnabled, recentAction as B3.a_2, null, content, 0, 16)
                    val layout = SettingsScreen.uiState(settingsState).homeLayout()
                    content.V(1645186265)
                    val layoutChanged = content.h(callbacks)
                    var layoutAction = content.L()
                    if (layoutChanged || layoutAction === empty) {
                        layoutAction = SettingsFunction(24, callbacks)
                        content.f0(layoutAction)
                    }
                    content.s()
                    // LayoutPicker receives the current homeLayout() and SettingsFunction(24),
                    // cast to B3.k_2. That handler is rebuilt only when h(callbacks) reports true.
                    SettingsScreen.LayoutPicker(layout, layoutAction as B3.k_2, content)
                    SettingsScreen.SectionHeader("Home rows", content, 6)
                    content.V(1645197120)
                    // homeRows() is cast to List<HomeCatalog> as a whole. Because generic types
                    // are erased, an element of another type throws only when the loop takes that
                    // element as a HomeCatalog, not at this cast.
                    for (row in SettingsScreen.uiState(settingsState).homeRows() as List<HomeCatalog>) {
                        // Each iteration opens with T keyed by row.catalogId and ends with
                        // p(false). Every handler that is read back or built for the row sits
                        // between those two calls: the row click, select, clear-selection and move
                        // handlers.
                        content.T(-65883501, row.catalogId)
                        // A row is selected when
                        // SettingsScreen.selectedRowKey(selectedSourceState) equals its catalogId.
                        // Example: with the selected key "movies", only the row whose catalogId is
                        // "movies" gets isSelected true, and every other row gets false.
                        val isSelected = SettingsScreen.selectedRowKey(selectedSourceState) == row.catalogId
                        content.V(-65875898)
                        // ItemAction(callbacks, row, 28) captures both the view model and the row,
                        // so both are compared. The row goes through f and callbacks through h,
                        // joined with `or` so that both run.
                        val rowChanged = content.h(callbacks) or content.f(row)
                        var rowAction = content.L()
                        if (rowChanged || rowAction === empty) {
                            rowAction = ItemAction(callbacks, row, 28)
                            content.f0(rowAction)
                        }
                        val rowClick = rowAction as B3.a_2
                        content.s()
                        content.V(-65872961)
                        val selectChanged = content.f(row)
                        var selectAction = content.L()
                        if (selectChanged || selectAction === empty) {
                            // The select handler captures row and selectedSourceState, but only
                            // row is compared. This handler and the clear-selection handler read
                            // from the same V/s pair, which is closed only after both have been
                            // obtained.
                            selectAction = ItemAction(row, selectedSourceState, 29)
                            content.f0(selectAction)
                        }
                        val selectClick = selectAction as B3.a_2
                        // The clear-selection handler is read through A.s.g(-65870311, content)
                        // and has no key check. CategoryRow(21, selectedSourceState) is built only
                        // when the result is `empty`.
                        var clearSelection = A.s.g(-65870311, content)
                        if (clearSelection === empty) {
                            clearSelection = CategoryRow(21, selectedSourceState)
                            content.f0(clearSelection)
                        }
                        val clearSelectionClick = clearSelection as B3.a_2
                        content.s()
                        content.V(-65867826)
                        val moveChanged = content.h(callbacks) or content.f(row)
                        var moveAction = content.L()
                        if (moveChanged || moveAction === empty) {
                            // RowAction is the only handler in the loop cast to B3.k_2 rather than
                            // B3.a_2. It is passed to HomeRowItem as the last callback, after the
                            // row, the selection flag and the three click handlers.
                            moveAction = RowAction(callbacks, row, 1)
                            content.f0(moveAction)
                        }
                        val moveCallback = moveAction as B3.k_2
                        content.s()
                        SettingsScreen.HomeRowItem(row, isSelected, rowClick, selectClick, clearSelectionClick, moveCallback, content)
                        // p(false) closes the T opened at the top of this iteration. Every
                        // iteration runs both calls, so the keyed bracket stays balanced for any
                        // number of rows, including zero.
                        content.p(false)
                    }
                    content.s()
                    content.V(1645221604)
                    // The connect row appears only while isTraktConnected() is false. It is wired
                    // directly to onPrimaryAction, the same callback the single row of section 14
                    // uses. Its handler is never cached, so its trailing arguments are 0 and 120.
                    if (!SettingsScreen.uiState(settingsState).isTraktConnected()) {
                        SettingsScreen.ActionRow(j5.l_2.K(2131624740, content), j5.l_2.K(2131624881, content), onPrimaryAction, false, false, null, content,
                            0, 120)
                    }
                    content.s()
                    val trailersTitle = j5.l_2.K(2131624824, content)
                    val trailersSubtitle = j5.l_2.K(2131624768, content)
                    val trailersEnabled = SettingsScreen.uiState(settingsState).autoplayTrailers()
                    content.V(1645255709)
                    val trailersChanged = content.h(callbacks)
                    var trailersAction = content.L()
                    if (trailersChanged || trailersAction === empty) {
                        trailersAction = SettingsToggleAction(17, callbacks)
                        content.f0(trailersAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(trailersTitle, trailersSubtitle, trailersEnabled, trailersAction as B3.a_2, null, content, 0, 16)
                    content.V(1645259291)
                    // The reset-confirm holder is created from L.d_2.S(false) only when its slot
                    // yields `empty`. The reset row's handler, CategoryRow(4), and the dialog's
                    // dismiss handler, CategoryRow(17), both capture it.
                    var confirmRemembered = content.L()
                    if (confirmRemembered === empty) {
                        confirmRemembered = L.d_2.S(false)
                        content.f0(confirmRemembered)
                    }
                    val confirmVisible = confirmRemembered as L.c0_2
                    content.s()
                    val resetTitle = j5.l_2.K(2131624739, content)
                    val resetSubtitle = j5.l_2.K(2131624823, content)
                    content.V(1645272313)
                    var showConfirm = content.L()
                    if (showConfirm === empty) {
                        showConfirm = CategoryRow(4, confirmVisible)
                        content.f0(showConfirm)
                    }
                    val showConfirmClick = showConfirm as B3.a_2
                    content.s()
                    // The trailing 24960 is 24576 + 384. The row has true as its fifth argument
                    // and a handler built only once, which matches the clear row in section 1 plus
                    // the once-built pattern.
                    SettingsScreen.ActionRow(resetTitle, resetSubtitle, showConfirmClick, false, true, null, content, 24960, 104)
                    // The dialog's confirm handler, StatefulAction(callbacks, confirmVisible, 2),
                    // is keyed only on callbacks. The dismiss handler is read through
                    // A.s.g(1645290362, content) and built once. Both are obtained before the
                    // closing s() and then passed to ConfirmDialog, confirm first and dismiss
                    // second.
                    if (isActionPending(confirmVisible)) {
                        content.V(1645286877)
                        val confirmChanged = content.h(callbacks)
                        var confirmAction = content.L()
                        if (confirmChanged || confirmAction === empty) {
                            confirmAction = StatefulAction(callbacks, confirmVisible, 2)
                            content.f0(confirmAction)
                        }
                        val confirmClick = confirmAction as B3.a_2
                        var dismissAction = A.s.g(1645290362, content)
                        if (dismissAction === empty) {
                            dismissAction = CategoryRow(17, confirmVisible)
                            content.f0(dismissAction)
                        }
                        val dismissClick = dismissAction as B3.a_2
                        content.s()
                        SettingsScreen.ConfirmDialog(confirmClick, dismissClick, content)
                    }
                    content.s()
                }
                // Section 4 emits the theme and accent choices as ValueRows whose values are the
                // label() of the current theme() and accent(), followed by a large-text toggle.
                // Theme and accent use SettingsCallback 1 and 2, and the toggle uses
                // ViewModelAction(callbacks, 6). All three are keyed only on callbacks.
                4 -> {
                    content.V(-522281443)
                    val themeTitle = j5.l_2.K(2131624806, content)
                    val themeSubtitle = j5.l_2.K(2131624767, content)
                    val themeValue = SettingsScreen.uiState(settingsState).theme().label()
                    content.V(1645730366)
                    val themeChanged = content.h(callbacks)
                    var themeAction = content.L()
                    if (themeChanged || themeAction === empty) {
                        themeAction = SettingsCallback(1, callbacks)
                        content.f0(themeAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(themeTitle, themeSubtitle, themeValue, themeAction as B3.a_2, modifier, content, 24576, 32)
                    val accentTitle = j5.l_2.K(2131624836, content)
                    val accentSubtitle = j5.l_2.K(2131624811, content)
                    val accentValue = SettingsScreen.uiState(settingsState).accent().label()
                    content.V(1645746336)
                    val accentChanged = content.h(callbacks)
                    var accentAction = content.L()
                    if (accentChanged || accentAction === empty) {
                        accentAction = SettingsCallback(2, callbacks)
                        content.f0(accentAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(accentTitle, accentSubtitle, accentValue, accentAction as B3.a_2, null, content, 0, 48)
                    val largeTextTitle = j5.l_2.K(2131624887, content)
                    val largeTextSubtitle = j5.l_2.K(2131624888, content)
                    val largeText = SettingsScreen.uiState(settingsState).useLargeText()
                    content.V(1645759138)
                    val largeTextChanged = content.h(callbacks)
                    var largeTextAction = content.L()
                    if (largeTextChanged || largeTextAction === empty) {
                        largeTextAction = ViewModelAction(callbacks, 6)
                        content.f0(largeTextAction)
                    }
                    val largeTextToggle = largeTextAction as B3.a_2
                    content.s()
                    SettingsScreen.ToggleRow(largeTextTitle, largeTextSubtitle, largeText, largeTextToggle, null, content, 0, 16)
                    content.s()
                }
                // Section 5 emits the parental lock toggle. When isParentalLockEnabled is true, it
                // adds the locked-category list, the PIN row, the hide-locked-content toggle and
                // the lock-settings toggle. The lock toggle's StatefulAction(…, 4) is keyed on
                // both callbacks and settingsState. The PIN row's StatefulAction(…, 5) is keyed
                // the same way, with f evaluated first.
                5 -> {
                    content.V(-525683600)
                    val lockTitle = j5.l_2.K(2131624839, content)
                    val lockSubtitle = j5.l_2.K(2131624840, content)
                    val lockEnabled = SettingsScreen.uiState(settingsState).isParentalLockEnabled
                    content.V(1645617846)
                    val lockChanged = content.h(callbacks) or content.f(settingsState)
                    var lockAction = content.L()
                    if (lockChanged || lockAction === empty) {
                        lockAction = StatefulAction(callbacks, settingsState, 4)
                        content.f0(lockAction)
                    }
                    val lockToggle = lockAction as B3.a_2
                    content.s()
                    SettingsScreen.ToggleRow(lockTitle, lockSubtitle, lockEnabled, lockToggle, modifier, content, 24576, 0)
                    // The sub-rows are emitted only while isParentalLockEnabled is true. Example:
                    // with the lock off, this section shows a single toggle row.
                    if (SettingsScreen.uiState(settingsState).isParentalLockEnabled) {
                        val categoriesTitle = j5.l_2.K(2131624841, content)
                        val lockedCategories = SettingsScreen.uiState(settingsState).lockedCategories
                        content.V(1645661170)
                        var labelRemembered = content.L()
                        if (labelRemembered === empty) {
                            // LabelTransform(12) is built once, with no key check. It is passed to
                            // o3.o_2.H0 together with lockedCategories, the separator ", " and the
                            // final argument 30 to form the categories row text.
                            labelRemembered = LabelTransform(12)
                            content.f0(labelRemembered)
                        }
                        val labelTransform = labelRemembered as B3.k_2
                        content.s()
                        val categoriesText = o3.o_2.H0(lockedCategories, ", ", null, null, labelTransform, 30)
                        content.V(1645663288)
                        var categoriesAction = content.L()
                        if (categoriesAction === empty) {
                            // CategoryRow(23, expandedState) captures the expandedState field and
                            // is built once. The categories row therefore passes 384, following
                            // the pattern for once-built handlers.
                            categoriesAction = CategoryRow(23, expandedState)
                            content.f0(categoriesAction)
                        }
                        val categoriesClick = categoriesAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(categoriesTitle, categoriesText, categoriesClick, false, false, null, content, 384, 120)
                        val pinTitle = j5.l_2.K(2131624848, content)
                        val pinSubtitle = j5.l_2.K(2131624849, content)
                        val pinValue = SettingsScreen.uiState(settingsState).parentalPin()
                        content.V(1645676645)
                        val pinChanged = content.f(settingsState) or content.h(callbacks)
                        var pinAction = content.L()
                        if (pinChanged || pinAction === empty) {
                            pinAction = StatefulAction(callbacks, settingsState, 5)
                            content.f0(pinAction)
                        }
                        val pinClick = pinAction as B3.a_2
                        content.s()
                        SettingsScreen.ValueRow(pinTitle, pinSubtitle, pinValue, pinClick, null, content, 0, 48)
                        val hideTitle = j5.l_2.K(2131624846, content)
                        val hideSubtitle = j5.l_2.K(2131624847, content)
                        val hideLocked = SettingsScreen.uiState(settingsState).hideLockedContent()
                        content.V(1645699234)
                        val hideChanged = content.h(callbacks)
                        var hideAction = content.L()
                        if (hideChanged || hideAction === empty) {
                            hideAction = ViewModelAction(callbacks, 4)
                            content.f0(hideAction)
                        }
                        val hideToggle = hideAction as B3.a_2
                        content.s()
                        SettingsScreen.ToggleRow(hideTitle, hideSubtitle, hideLocked, hideToggle, null, content, 0, 16)
                        val lockSettingsTitle = j5.l_2.K(2131624844, content)
                        val lockSettingsSubtitle = j5.l_2.K(2131624845, content)
                        val lockSettings = SettingsScreen.uiState(settingsState).lockSettings()
                        content.V(1645713093)
                        val lockSettingsChanged = content.h(callbacks)
                        var lockSettingsAction = content.L()
                        if (lockSettingsChanged || lockSettingsAction === empty) {
                            lockSettingsAction = ViewModelAction(callbacks, 5)
                            content.f0(lockSettingsAction)
                        }
                        val lockSettingsToggle = lockSettingsAction as B3.a_2
                        content.s()
                        SettingsScreen.ToggleRow(lockSettingsTitle, lockSettingsSubtitle, lockSettings, lockSettingsToggle, null, content, 0, 16)
                    }
                    content.s()
                }
                // Section 6 is three ActionRows whose handlers are LinkAction 17, 18 and 19, each
                // built from onOpenUrl. They are keyed through f(onOpenUrl) alone, so a change in
                // callbacks never rebuilds them. Only the first row receives modifier.
                6 -> {
                    content.V(-520890225)
                    val firstTitle = j5.l_2.K(2131624795, content)
                    val firstSubtitle = j5.l_2.K(2131624736, content)
                    content.V(1645773252)
                    val firstChanged = content.f(onOpenUrl)
                    var firstAction = content.L()
                    if (firstChanged || firstAction === empty) {
                        firstAction = LinkAction(17, onOpenUrl)
                        content.f0(firstAction)
                    }
                    val firstClick = firstAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(firstTitle, firstSubtitle, firstClick, false, false, modifier, content, 1572864, 56)
                    val secondTitle = j5.l_2.K(2131624886, content)
                    val secondSubtitle = j5.l_2.K(2131624737, content)
                    content.V(1645786981)
                    val secondChanged = content.f(onOpenUrl)
                    var secondAction = content.L()
                    if (secondChanged || secondAction === empty) {
                        secondAction = LinkAction(18, onOpenUrl)
                        content.f0(secondAction)
                    }
                    val secondClick = secondAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(secondTitle, secondSubtitle, secondClick, false, false, null, content, 0, 120)
                    val thirdTitle = j5.l_2.K(2131624829, content)
                    val thirdSubtitle = j5.l_2.K(2131624738, content)
                    content.V(1645798374)
                    val thirdChanged = content.f(onOpenUrl)
                    var thirdAction = content.L()
                    if (thirdChanged || thirdAction === empty) {
                        thirdAction = LinkAction(19, onOpenUrl)
                        content.f0(thirdAction)
                    }
                    val thirdClick = thirdAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(thirdTitle, thirdSubtitle, thirdClick, false, false, null, content, 0, 120)
                    content.s()
                }
                // Section 7 covers playback and recording. It emits a row wired straight to
                // onPlaybackAction, then the recording mode, an optional keep-days row, an
                // optional auto-delete toggle, the time-shift policy and the recording padding.
                // Mode and policy labels are chosen by matching fixed strings, and each label
                // choice sits in its own V/s pair.
                7 -> {
                    content.V(-519547646)
                    val playbackTitle = j5.l_2.K(2131624685, content)
                    val playbackSubtitle = j5.l_2.K(2131624926, content)
                    SettingsScreen.ActionRow(playbackTitle, playbackSubtitle, onPlaybackAction, false, false, modifier, content, 1572864, 56)
                    val recordingTitle = j5.l_2.K(2131624869, content)
                    val recordingSubtitle = j5.l_2.K(2131624879, content)
                    val recordingMode = SettingsScreen.uiState(settingsState).recordingMode
                    // Example of the mode mapping: "record_keep" picks 2131624878, "catchup" picks
                    // 2131624870 and "off" picks 2131624874. Any other value, including an unknown
                    // one, falls to 2131624877. Each branch opens and closes its own V/s pair, so
                    // the count is balanced whichever label is chosen.
                    val recordingLabel: String = when (recordingMode) {
                        "record_keep" -> {
                            content.V(1645845394)
                            val label = j5.l_2.K(2131624878, content)
                            content.s()
                            label
                        }
                        "catchup" -> {
                            content.V(1645851374)
                            val label = j5.l_2.K(2131624870, content)
                            content.s()
                            label
                        }
                        "off" -> {
                            content.V(1645857098)
                            val label = j5.l_2.K(2131624874, content)
                            content.s()
                            label
                        }
                        else -> {
                            content.V(1645859885)
                            val label = j5.l_2.K(2131624877, content)
                            content.s()
                            label
                        }
                    }
                    content.V(1645863773)
                    val recordingChanged = content.h(callbacks)
                    var recordingAction = content.L()
                    if (recordingChanged || recordingAction === empty) {
                        recordingAction = SettingsCallback(3, callbacks)
                        content.f0(recordingAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(recordingTitle, recordingSubtitle, recordingLabel, recordingAction as B3.a_2, null, content, 0, 48)
                    content.V(1645867453)
                    // The keep-days row is emitted for every mode except "off" and "catchup".
                    // Example: "record_keep" shows it, and so does an unknown mode such as "x".
                    // Its value is resource 2131624873 formatted with recordingKeepDays().
                    if (SettingsScreen.uiState(settingsState).recordingMode != "off"
                        && SettingsScreen.uiState(settingsState).recordingMode != "catchup") {
                        val keepTitle = j5.l_2.K(2131624871, content)
                        val keepSubtitle = j5.l_2.K(2131624872, content)
                        val keepValue = j5.l_2.L(2131624873, arrayOf<Any?>(SettingsScreen.uiState(settingsState).recordingKeepDays()), content)
                        content.V(1645891072)
                        val keepChanged = content.h(callbacks)
                        var keepAction = content.L()
                        if (keepChanged || keepAction === empty) {
                            keepAction = SettingsCallback(4, callbacks)
                            content.f0(keepAction)
                        }
                        content.s()
                        SettingsScreen.ValueRow(keepTitle, keepSubtitle, keepValue, keepAction as B3.a_2, null, content, 0, 48)
                    }
                    content.s()
                    content.V(1645895865)
                    // The auto-delete toggle depends only on hasRecordingStorage(), not on the
                    // recording mode. It can therefore appear even when the mode is "off".
                    if (SettingsScreen.uiState(settingsState).hasRecordingStorage()) {
                        val autoDeleteTitle = j5.l_2.K(2131624875, content)
                        val autoDeleteSubtitle = j5.l_2.K(2131624876, content)
                        val autoDelete = SettingsScreen.uiState(settingsState).autoDeleteWatched()
                        content.V(1645917345)
                        val autoDeleteChanged = content.h(callbacks)
                        var autoDeleteAction = content.L()
                        if (autoDeleteChanged || autoDeleteAction === empty) {
                            autoDeleteAction = SettingsCallback(6, callbacks)
                            content.f0(autoDeleteAction)
                        }
                        content.s()
                        SettingsScreen.ToggleRow(autoDeleteTitle, autoDeleteSubtitle, autoDelete, autoDeleteAction as B3.a_2, null, content, 0, 16)
                    }
                    content.s()
                    val policyTitle = j5.l_2.K(2131624744, content)
                    val policySubtitle = j5.l_2.K(2131624748, content)
                    val policy = SettingsScreen.uiState(settingsState).timeshiftPolicy()
                    val policyLabel: String
                    // Policy mapping: "ignore" picks 2131624747, "enforce" picks 2131624746, and
                    // any other value picks 2131624745. policyLabel is a `val` assigned on every
                    // branch, so adding a branch must also assign it.
                    if (policy == "ignore") {
                        content.V(1645934580)
                        policyLabel = j5.l_2.K(2131624747, content)
                        content.s()
                    } else if (policy == "enforce") {
                        content.V(1645940501)
                        policyLabel = j5.l_2.K(2131624746, content)
                        content.s()
                    } else {
                        content.V(1645943633)
                        policyLabel = j5.l_2.K(2131624745, content)
                        content.s()
                    }
                    content.V(1645947651)
                    val policyChanged = content.h(callbacks)
                    var policyAction = content.L()
                    if (policyChanged || policyAction === empty) {
                        policyAction = SettingsCallback(7, callbacks)
                        content.f0(policyAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(policyTitle, policySubtitle, policyLabel, policyAction as B3.a_2, null, content, 0, 48)
                    val paddingTitle = j5.l_2.K(2131624741, content)
                    val paddingSubtitle = j5.l_2.K(2131624743, content)
                    val padding = SettingsScreen.uiState(settingsState).recordingPadding()
                    // A padding of 0 or less becomes null and shows resource 2131624742. A
                    // positive value is shown as its decimal string. Example: 5 shows "5", while 0
                    // and -3 both show the fallback. The fallback lookup runs inside its own V/s
                    // pair even when it is not needed.
                    val paddingValue: Int? = if (padding <= 0) null else padding
                    val paddingText = paddingValue?.toString()
                    content.V(1645958659)
                    val paddingLabel = paddingText ?: j5.l_2.K(2131624742, content)
                    content.s()
                    content.V(1645967109)
                    val paddingChanged = content.h(callbacks)
                    var paddingAction = content.L()
                    if (paddingChanged || paddingAction === empty) {
                        paddingAction = SettingsCallback(8, callbacks)
                        content.f0(paddingAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(paddingTitle, paddingSubtitle, paddingLabel, paddingAction as B3.a_2, null, content, 0, 48)
                    content.s()
                }
                // Section 8 hands the whole body to PanelContent.render with modifier, null,
                // content and 6. No row or handler is built here.
                8 -> {
                    content.V(-503709622)
                    PanelContent.render(modifier, null, content, 6)
                    content.s()
                }
                // Section 9 covers general behaviour. It emits the visible main-section list,
                // start screen, back action, channel-key mode, clock, the overlay, info-bar and
                // channel-list timeouts, exit confirmation, resume-last-channel, the screensaver
                // with its sub-rows, and keep-screen-on. Most handlers are SettingsToggleAction 18
                // to 29, keyed on callbacks. Keep-screen-on uses SettingsCallback(0).
                9 -> {
                    content.V(-535135717)
                    val sectionsTitle = j5.l_2.K(2131624801, content)
                    val visibleSections = ArrayList<Any?>()
                    // The order of AppPreferences.mainSectionIds is kept, and only ids listed in
                    // hiddenSections are dropped. Example: ids A, B, C with B hidden give A, C.
                    // Each id is cast to String, so a non-String id throws.
                    for (sectionId in AppPreferences.mainSectionIds) {
                        if (!SettingsScreen.uiState(settingsState).hiddenSections.contains(sectionId as String)) {
                            visibleSections.add(sectionId)
                        }
                    }
                    content.V(1645341158)
                    // The section-name transform captures context, so it is keyed on h(context)
                    // rather than on callbacks. SectionLabel(context, 1) is rebuilt whenever that
                    // comparison reports true.
                    val contextChanged = content.h(context)
                    var labelRemembered = content.L()
                    if (contextChanged || labelRemembered === empty) {
                        labelRemembered = SectionLabel(context, 1)
                        content.f0(labelRemembered)
                    }
                    val sectionLabel = labelRemembered as B3.k_2
                    content.s()
                    var sectionsText = o3.o_2.H0(visibleSections, "  ·  ", null, null, sectionLabel, 30)
                    // When Q4.j_2.V0 reports true for the joined text, the fallback comes from
                    // Context.getString(2131624802). This is the only text in the method read
                    // through the Context rather than through j5.l_2.K.
                    if (Q4.j_2.V0(sectionsText)) {
                        sectionsText = context.getString(2131624802)
                    }
                    content.V(1645346812)
                    var sectionsAction = content.L()
                    if (sectionsAction === empty) {
                        sectionsAction = CategoryRow(22, hideState)
                        content.f0(sectionsAction)
                    }
                    val sectionsClick = sectionsAction as B3.a_2
                    content.s()
                    // The trailing 1573248 is 1572864 + 384. This row receives modifier and its
                    // CategoryRow(22, hideState) handler is built only once.
                    SettingsScreen.ActionRow(sectionsTitle, sectionsText, sectionsClick, false, false, modifier, content, 1573248, 56)
                    val startTitle = j5.l_2.K(2131624854, content)
                    val startSubtitle = j5.l_2.K(2131624855, content)
                    val startScreen = SettingsScreen.uiState(settingsState).startScreen()
                    val startLabel: String
                    // Start-screen mapping: "home" picks 2131624851, "live" picks 2131624852, and
                    // anything else picks 2131624853. Each branch is wrapped in its own V/s pair.
                    if (startScreen == "home") {
                        content.V(1645364711)
                        startLabel = j5.l_2.K(2131624851, content)
                        content.s()
                    } else if (startScreen == "live") {
                        content.V(1645370215)
                        startLabel = j5.l_2.K(2131624852, content)
                        content.s()
                    } else {
                        content.V(1645372905)
                        startLabel = j5.l_2.K(2131624853, content)
                        content.s()
                    }
                    content.V(1645376667)
                    val startChanged = content.h(callbacks)
                    var startAction = content.L()
                    if (startChanged || startAction === empty) {
                        startAction = SettingsToggleAction(18, callbacks)
                        content.f0(startAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(startTitle, startSubtitle, startLabel, startAction as B3.a_2, null, content, 0, 48)
                    val backTitle = j5.l_2.K(2131624783, content)
                    val backSubtitle = j5.l_2.K(2131624787, content)
                    val backAction = SettingsScreen.uiState(settingsState).backAction()
                    val backLabel: String
                    // Back-action mapping: "pause" picks 2131624786, "channels" picks 2131624784,
                    // and anything else picks 2131624785.
                    if (backAction == "pause") {
                        content.V(1645410634)
                        backLabel = j5.l_2.K(2131624786, content)
                        content.s()
                    } else if (backAction == "channels") {
                        content.V(1645416333)
                        backLabel = j5.l_2.K(2131624784, content)
                        content.s()
                    } else {
                        content.V(1645419209)
                        backLabel = j5.l_2.K(2131624785, content)
                        content.s()
                    }
                    content.V(1645422972)
                    val backChanged = content.h(callbacks)
                    var backRowAction = content.L()
                    if (backChanged || backRowAction === empty) {
                        backRowAction = SettingsToggleAction(19, callbacks)
                        content.f0(backRowAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(backTitle, backSubtitle, backLabel, backRowAction as B3.a_2, null, content, 0, 48)
                    val keysTitle = j5.l_2.K(2131624778, content)
                    val keysSubtitle = j5.l_2.K(2131624780, content)
                    val keysLabel: String
                    // Only "zap" selects 2131624781. Every other channelKeyMode() value, including
                    // an unexpected one, shows 2131624779.
                    if (SettingsScreen.uiState(settingsState).channelKeyMode() == "zap") {
                        content.V(1645438378)
                        keysLabel = j5.l_2.K(2131624781, content)
                        content.s()
                    } else {
                        content.V(1645441165)
                        keysLabel = j5.l_2.K(2131624779, content)
                        content.s()
                    }
                    content.V(1645445054)
                    val keysChanged = content.h(callbacks)
                    var keysAction = content.L()
                    if (keysChanged || keysAction === empty) {
                        keysAction = SettingsToggleAction(20, callbacks)
                        content.f0(keysAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(keysTitle, keysSubtitle, keysLabel, keysAction as B3.a_2, null, content, 0, 48)
                    val clockTitle = j5.l_2.K(2131624763, content)
                    val clockSubtitle = j5.l_2.K(2131624764, content)
                    val showClock = SettingsScreen.uiState(settingsState).showClock()
                    content.V(1645466150)
                    val clockChanged = content.h(callbacks)
                    var clockAction = content.L()
                    if (clockChanged || clockAction === empty) {
                        clockAction = SettingsToggleAction(21, callbacks)
                        content.f0(clockAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(clockTitle, clockSubtitle, showClock, clockAction as B3.a_2, null, content, 0, 16)
                    val overlayTitle = j5.l_2.K(2131624773, content)
                    val overlaySubtitle = j5.l_2.K(2131624777, content)
                    // The overlay value goes through SettingsScreen.timeoutLabel, while the
                    // info-bar and channel-list values below go through durationLabel. The
                    // info-bar and channel-list rows share subtitle resource 2131624794.
                    val overlayLabel = SettingsScreen.timeoutLabel(SettingsScreen.uiState(settingsState).overlayTimeout(), content)
                    content.V(1645479230)
                    val overlayChanged = content.h(callbacks)
                    var overlayAction = content.L()
                    if (overlayChanged || overlayAction === empty) {
                        overlayAction = SettingsToggleAction(22, callbacks)
                        content.f0(overlayAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(overlayTitle, overlaySubtitle, overlayLabel, overlayAction as B3.a_2, null, content, 0, 48)
                    val infoBarTitle = j5.l_2.K(2131624782, content)
                    val infoBarSubtitle = j5.l_2.K(2131624794, content)
                    val infoBarLabel = SettingsScreen.durationLabel(SettingsScreen.uiState(settingsState).infoBarTimeout(), content)
                    content.V(1645492094)
                    val infoBarChanged = content.h(callbacks)
                    var infoBarAction = content.L()
                    if (infoBarChanged || infoBarAction === empty) {
                        infoBarAction = SettingsToggleAction(23, callbacks)
                        content.f0(infoBarAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(infoBarTitle, infoBarSubtitle, infoBarLabel, infoBarAction as B3.a_2, null, content, 0, 48)
                    val channelListTitle = j5.l_2.K(2131624789, content)
                    val channelListSubtitle = j5.l_2.K(2131624794, content)
                    val channelListLabel = SettingsScreen.durationLabel(SettingsScreen.uiState(settingsState).channelListTimeout(), content)
                    content.V(1645505023)
                    val channelListChanged = content.h(callbacks)
                    var channelListAction = content.L()
                    if (channelListChanged || channelListAction === empty) {
                        channelListAction = SettingsToggleAction(24, callbacks)
                        content.f0(channelListAction)
                    }
                    content.s()
                    SettingsScreen.ValueRow(channelListTitle, channelListSubtitle, channelListLabel, channelListAction as B3.a_2, null, content, 0, 48)
                    val exitTitle = j5.l_2.K(2131624756, content)
                    val exitSubtitle = j5.l_2.K(2131624837, content)
                    val confirmExit = SettingsScreen.uiState(settingsState).confirmExit()
                    content.V(1645518466)
                    val exitChanged = content.h(callbacks)
                    var exitAction = content.L()
                    if (exitChanged || exitAction === empty) {
                        exitAction = SettingsToggleAction(25, callbacks)
                        content.f0(exitAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(exitTitle, exitSubtitle, confirmExit, exitAction as B3.a_2, null, content, 0, 16)
                    val resumeTitle = j5.l_2.K(2131624834, content)
                    val resumeSubtitle = j5.l_2.K(2131624770, content)
                    val resumeLast = SettingsScreen.uiState(settingsState).resumeLastChannel()
                    content.V(1645532002)
                    val resumeChanged = content.h(callbacks)
                    var resumeAction = content.L()
                    if (resumeChanged || resumeAction === empty) {
                        resumeAction = SettingsToggleAction(26, callbacks)
                        content.f0(resumeAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(resumeTitle, resumeSubtitle, resumeLast, resumeAction as B3.a_2, null, content, 0, 16)
                    // This pair wraps the screensaver toggle and its conditional sub-rows. It is
                    // closed only after the if, so it stays balanced whether or not the
                    // screensaver is enabled.
                    content.V(1645545448)
                    val screensaverTitle = j5.l_2.K(2131624729, content)
                    val screensaverSubtitle = j5.l_2.K(2131624891, content)
                    val screensaverEnabled = SettingsScreen.uiState(settingsState).isScreensaverEnabled
                    content.V(1645557472)
                    val screensaverChanged = content.h(callbacks)
                    var screensaverAction = content.L()
                    if (screensaverChanged || screensaverAction === empty) {
                        screensaverAction = SettingsToggleAction(27, callbacks)
                        content.f0(screensaverAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(screensaverTitle, screensaverSubtitle, screensaverEnabled, screensaverAction as B3.a_2, null, content, 0, 16)
                    // The clock and delay rows appear only while isScreensaverEnabled is true.
                    // Their handlers, SettingsToggleAction 28 and 29, are built only on passes
                    // that reach this block.
                    if (SettingsScreen.uiState(settingsState).isScreensaverEnabled) {
                        val saverClockTitle = j5.l_2.K(2131624818, content)
                        val saverClockSubtitle = j5.l_2.K(2131624856, content)
                        val saverClock = SettingsScreen.uiState(settingsState).screensaverShowsClock()
                        content.V(1645574333)
                        val saverClockChanged = content.h(callbacks)
                        var saverClockAction = content.L()
                        if (saverClockChanged || saverClockAction === empty) {
                            saverClockAction = SettingsToggleAction(28, callbacks)
                            content.f0(saverClockAction)
                        }
                        content.s()
                        SettingsScreen.ToggleRow(saverClockTitle, saverClockSubtitle, saverClock, saverClockAction as B3.a_2, null, content, 0, 16)
                        // screensaverDelay() is passed unformatted as the single argument of
                        // resource 2131624880. The delay row is an ActionRow with a keyed handler,
                        // so its trailing arguments are 0 and 120.
                        val delayTitle = j5.l_2.L(2131624880, arrayOf<Any?>(SettingsScreen.uiState(settingsState).screensaverDelay()), content)
                        val delaySubtitle = j5.l_2.K(2131624766, content)
                        content.V(1645587164)
                        val delayChanged = content.h(callbacks)
                        var delayAction = content.L()
                        if (delayChanged || delayAction === empty) {
                            delayAction = SettingsToggleAction(29, callbacks)
                            content.f0(delayAction)
                        }
                        content.s()
                        SettingsScreen.ActionRow(delayTitle, delaySubtitle, delayAction as B3.a_2, false, false, null, content, 0, 120)
                    }
                    content.s()
                    val screenOnTitle = j5.l_2.K(2131624828, content)
                    val screenOnSubtitle = j5.l_2.K(2131624808, content)
                    val keepScreenOn = SettingsScreen.uiState(settingsState).keepScreenOn()
                    content.V(1645602652)
                    val screenOnChanged = content.h(callbacks)
                    var screenOnAction = content.L()
                    if (screenOnChanged || screenOnAction === empty) {
                        screenOnAction = SettingsCallback(0, callbacks)
                        content.f0(screenOnAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(screenOnTitle, screenOnSubtitle, keepScreenOn, screenOnAction as B3.a_2, null, content, 0, 16)
                    content.s()
                }
                // Section 10 covers the player. It emits decoding, the live and on-demand engine
                // choices, aspect mode, buffer, tunnelling, passthrough, audio delay, frame rate,
                // skip-silence, auto-play-next, resume, and a cache row. Its handlers are mostly
                // SettingsCallback 10 to 19 and are keyed on callbacks. Across the method every
                // SettingsCallback integer from 0 to 19 is used once.
                10 -> {
                    content.V(-503283310)
                    val decodingTitle = j5.l_2.K(2131624819, content)
                    val decodingSubtitle = j5.l_2.K(2131624820, content)
                    val hardwareDecoding = SettingsScreen.uiState(settingsState).preferHardwareDecoding()
                    content.V(1646334724)
                    val decodingChanged = content.h(callbacks)
                    var decodingAction = content.L()
                    if (decodingChanged || decodingAction === empty) {
                        decodingAction = ViewModelAction(callbacks, 9)
                        content.f0(decodingAction)
                    }
                    val decodingToggle = decodingAction as B3.a_2
                    content.s()
                    SettingsScreen.ToggleRow(decodingTitle, decodingSubtitle, hardwareDecoding, decodingToggle, modifier, content, 24576, 0)
                    val liveEngine = SettingsScreen.uiState(settingsState).livePlayerEngine()
                    // The live engine code is mapped to a display name for the title. "ANDROID"
                    // and the second recognised code each get their own name. Every other value,
                    // including null, shows the same default name that vodEngineName starts with.
                    val isAndroidLive = liveEngine == "ANDROID"
                    // vodEngineName is declared here with the default name and is not reassigned
                    // until the on-demand engine is read further down. The live title above does
                    // not use this variable.
                    var vodEngineName = "ExoPlayer"
                    val liveTitle = j5.l_2.L(2131624788,
                        arrayOf<Any?>(if (isAndroidLive) "Android" else if (liveEngine == "MPV") "mpv" else "ExoPlayer"),
                        content)
                    content.V(1646382331)
                    val liveChanged = content.h(callbacks)
                    var liveAction = content.L()
                    if (liveChanged || liveAction === empty) {
                        liveAction = SettingsCallback(10, callbacks)
                        content.f0(liveAction)
                    }
                    content.s()
                    // The live-engine row receives modifier and 1572864, 56 even though the
                    // decoding toggle already came first. This section therefore has two rows
                    // given modifier. Both engine rows use literal subtitle strings rather than
                    // resources.
                    SettingsScreen.ActionRow(liveTitle,
                        "Engine for live channels. ExoPlayer is recommended here — it changes channels fastest and handles adaptive streams best. Applies next time you open a channel.",
                        liveAction as B3.a_2, false, false, modifier, content, 1572864, 56)
                    val vodEngine = SettingsScreen.uiState(settingsState).vodPlayerEngine()
                    // Only the two recognised codes replace the default name. Example: a value of
                    // "ANDROID" yields its own name, while "OTHER" keeps the default assigned when
                    // the variable was declared.
                    if (vodEngine == "ANDROID") {
                        vodEngineName = "Android"
                    } else if (vodEngine == "MPV") {
                        vodEngineName = "mpv"
                    }
                    val vodTitle = j5.l_2.L(2131624889, arrayOf<Any?>(vodEngineName), content)
                    content.V(1646421690)
                    val vodChanged = content.h(callbacks)
                    var vodAction = content.L()
                    if (vodChanged || vodAction === empty) {
                        vodAction = SettingsCallback(11, callbacks)
                        content.f0(vodAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(vodTitle,
                        "Engine for movies and episodes. mpv carries its own decoders and plays formats the others refuse — the most common reason a film won't play. ExoPlayer starts faster and has the track picker. Applies next time you open a title.",
                        vodAction as B3.a_2, false, false, null, content, 0, 120)
                    val aspectMode = SettingsScreen.uiState(settingsState).aspectMode()
                    // Aspect mapping: mode 1 picks 2131624732, mode 2 picks 2131624733, and any
                    // other mode picks 2131624731. Example: 0 gives 2131624731. The chosen string
                    // becomes the single argument of resource 2131624730.
                    val aspectTitle = j5.l_2.L(2131624730,
                        arrayOf<Any?>(j5.l_2.K(if (aspectMode != 1) (if (aspectMode != 2) 2131624731 else 2131624733) else 2131624732, content)), content)
                    val aspectSubtitle = j5.l_2.K(2131624734, content)
                    content.V(1646447771)
                    val aspectChanged = content.h(callbacks)
                    var aspectAction = content.L()
                    if (aspectChanged || aspectAction === empty) {
                        aspectAction = SettingsCallback(12, callbacks)
                        content.f0(aspectAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(aspectTitle, aspectSubtitle, aspectAction as B3.a_2, false, false, null, content, 0, 120)
                    val bufferLabel: String
                    // A buffer of 0 shows resource 2131624807. Any other value, negative included,
                    // is formatted into resource 2131624754. Example: 10 becomes the argument of
                    // 2131624754, and that label is then wrapped once more as the argument of the
                    // title resource 2131624727.
                    if (SettingsScreen.uiState(settingsState).bufferSeconds == 0) {
                        content.V(1646457248)
                        bufferLabel = j5.l_2.K(2131624807, content)
                        content.s()
                    } else {
                        content.V(1646459651)
                        bufferLabel = j5.l_2.L(2131624754, arrayOf<Any?>(SettingsScreen.uiState(settingsState).bufferSeconds), content)
                        content.s()
                    }
                    val bufferTitle = j5.l_2.L(2131624727, arrayOf<Any?>(bufferLabel), content)
                    val bufferSubtitle = j5.l_2.K(2131624758, content)
                    content.V(1646467962)
                    val bufferChanged = content.h(callbacks)
                    var bufferAction = content.L()
                    if (bufferChanged || bufferAction === empty) {
                        bufferAction = SettingsCallback(13, callbacks)
                        content.f0(bufferAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(bufferTitle, bufferSubtitle, bufferAction as B3.a_2, false, false, null, content, 0, 120)
                    val tunnelTitle = j5.l_2.K(2131624721, content)
                    val tunnelSubtitle = j5.l_2.K(2131624722, content)
                    val tunneled = SettingsScreen.uiState(settingsState).tunneledPlayback()
                    content.V(1646480833)
                    val tunnelChanged = content.h(callbacks)
                    var tunnelAction = content.L()
                    if (tunnelChanged || tunnelAction === empty) {
                        tunnelAction = SettingsCallback(14, callbacks)
                        content.f0(tunnelAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(tunnelTitle, tunnelSubtitle, tunneled, tunnelAction as B3.a_2, null, content, 0, 16)
                    val passthroughTitle = j5.l_2.K(2131624723, content)
                    val passthroughSubtitle = j5.l_2.K(2131624724, content)
                    val passthrough = SettingsScreen.uiState(settingsState).audioPassthrough()
                    content.V(1646493694)
                    val passthroughChanged = content.h(callbacks)
                    var passthroughAction = content.L()
                    if (passthroughChanged || passthroughAction === empty) {
                        passthroughAction = SettingsCallback(15, callbacks)
                        content.f0(passthroughAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(passthroughTitle, passthroughSubtitle, passthrough, passthroughAction as B3.a_2, null, content, 0, 16)
                    val audioDelayTitle = j5.l_2.L(2131624862, arrayOf<Any?>(SettingsScreen.uiState(settingsState).audioDelay()), content)
                    val audioDelaySubtitle = j5.l_2.K(2131624863, content)
                    content.V(1646510973)
                    val audioDelayChanged = content.h(callbacks)
                    var audioDelayAction = content.L()
                    if (audioDelayChanged || audioDelayAction === empty) {
                        audioDelayAction = SettingsCallback(16, callbacks)
                        content.f0(audioDelayAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(audioDelayTitle, audioDelaySubtitle, audioDelayAction as B3.a_2, false, false, null, content, 0, 120)
                    val frameRateTitle = j5.l_2.K(2131624759, content)
                    val frameRateSubtitle = j5.l_2.K(2131624714, content)
                    val autoFrameRate = SettingsScreen.uiState(settingsState).autoFrameRate()
                    content.V(1646524699)
                    val frameRateChanged = content.h(callbacks)
                    var frameRateAction = content.L()
                    if (frameRateChanged || frameRateAction === empty) {
                        frameRateAction = SettingsCallback(17, callbacks)
                        content.f0(frameRateAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(frameRateTitle, frameRateSubtitle, autoFrameRate, frameRateAction as B3.a_2, null, content, 0, 16)
                    // This pair encloses only the skip-silence row and is closed right after it.
                    // An empty V/s pair follows before the auto-play-next row.
                    content.V(1646527975)
                    val silenceTitle = j5.l_2.K(2131624864, content)
                    val silenceSubtitle = j5.l_2.K(2131624890, content)
                    val skipSilence = SettingsScreen.uiState(settingsState).skipSilence()
                    content.V(1646540992)
                    val silenceChanged = content.h(callbacks)
                    var silenceAction = content.L()
                    if (silenceChanged || silenceAction === empty) {
                        silenceAction = SettingsCallback(18, callbacks)
                        content.f0(silenceAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(silenceTitle, silenceSubtitle, skipSilence, silenceAction as B3.a_2, null, content, 0, 16)
                    content.s()
                    content.V(1646564775)
                    content.s()
                    val nextTitle = j5.l_2.K(2131624725, content)
                    val nextSubtitle = j5.l_2.K(2131624726, content)
                    val autoPlayNext = SettingsScreen.uiState(settingsState).autoPlayNext()
                    content.V(1646592036)
                    val nextChanged = content.h(callbacks)
                    var nextAction = content.L()
                    if (nextChanged || nextAction === empty) {
                        nextAction = SettingsCallback(19, callbacks)
                        content.f0(nextAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(nextTitle, nextSubtitle, autoPlayNext, nextAction as B3.a_2, null, content, 0, 16)
                    val resumeTitle = j5.l_2.K(2131624833, content)
                    val resumeSubtitle = j5.l_2.K(2131624830, content)
                    val resumePlayback = SettingsScreen.uiState(settingsState).resumePlayback()
                    content.V(1646605658)
                    val resumeChanged = content.h(callbacks)
                    var resumeAction = content.L()
                    if (resumeChanged || resumeAction === empty) {
                        resumeAction = SettingsToggleAction(2, callbacks)
                        content.f0(resumeAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(resumeTitle, resumeSubtitle, resumePlayback, resumeAction as B3.a_2, null, content, 0, 16)
                    // cacheSize goes through SettingsScreen.cacheLabel and becomes the argument of
                    // resource 2131624720. The row's CategoryRow(8, toggleState) handler is built
                    // once, hence the trailing 384.
                    val cacheTitle = j5.l_2.L(2131624720, arrayOf<Any?>(SettingsScreen.cacheLabel(SettingsScreen.uiState(settingsState).cacheSize)), content)
                    val cacheSubtitle = j5.l_2.K(2131624892, content)
                    content.V(1646618400)
                    var cacheAction = content.L()
                    if (cacheAction === empty) {
                        cacheAction = CategoryRow(8, toggleState)
                        content.f0(cacheAction)
                    }
                    val cacheClick = cacheAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(cacheTitle, cacheSubtitle, cacheClick, false, false, null, content, 384, 120)
                    content.s()
                }
                // Section 11 covers subtitle search. It emits a master toggle, two provider
                // toggles each followed by an API key row, and then scale, delay and offset rows.
                // The key rows' handlers capture pickerState and are built once. The scale row
                // captures sourceState. Delay and offset use SettingsToggleAction 6 and 7, keyed
                // on callbacks.
                11 -> {
                    content.V(-494209238)
                    val searchTitle = j5.l_2.K(2131624728, content)
                    val searchSubtitle = j5.l_2.K(2131624882, content)
                    val searchEnabled = SettingsScreen.uiState(settingsState).isSubtitleSearchEnabled()
                    content.V(1646634532)
                    val searchChanged = content.h(callbacks)
                    var searchAction = content.L()
                    if (searchChanged || searchAction === empty) {
                        searchAction = SettingsToggleAction(3, callbacks)
                        content.f0(searchAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(searchTitle, searchSubtitle, searchEnabled, searchAction as B3.a_2, modifier, content, 24576, 0)
                    val subdlTitle = j5.l_2.K(2131624858, content)
                    val subdlSubtitle = j5.l_2.K(2131624809, content)
                    val subdlEnabled = SettingsScreen.uiState(settingsState).isSubdlEnabled()
                    content.V(1646650109)
                    val subdlChanged = content.h(callbacks)
                    var subdlAction = content.L()
                    if (subdlChanged || subdlAction === empty) {
                        subdlAction = SettingsToggleAction(4, callbacks)
                        content.f0(subdlAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(subdlTitle, subdlSubtitle, subdlEnabled, subdlAction as B3.a_2, null, content, 0, 16)
                    val subdlProvider = ApiKeyProvider.SUBDL
                    val subdlKey = SettingsScreen.uiState(settingsState).subdlApiKey
                    content.V(1646654632)
                    var subdlKeyAction = content.L()
                    if (subdlKeyAction === empty) {
                        subdlKeyAction = CategoryRow(9, pickerState)
                        content.f0(subdlKeyAction)
                    }
                    val subdlKeyClick = subdlKeyAction as B3.a_2
                    content.s()
                    // ApiKeyRow receives the provider constant, the stored key, null for the
                    // modifier, the handler and then 3078, 4. The only ApiKeyRow given a modifier,
                    // in section 13, passes 3462 and 0 instead, and 3462 is 3078 + 384.
                    SettingsScreen.ApiKeyRow(subdlProvider, subdlKey, null, subdlKeyClick, content, 3078, 4)
                    val subsourceTitle = j5.l_2.K(2131624860, content)
                    val subsourceSubtitle = j5.l_2.K(2131624810, content)
                    val subsourceEnabled = SettingsScreen.uiState(settingsState).isSubsourceEnabled()
                    content.V(1646667361)
                    val subsourceChanged = content.h(callbacks)
                    var subsourceAction = content.L()
                    if (subsourceChanged || subsourceAction === empty) {
                        subsourceAction = SettingsToggleAction(5, callbacks)
                        content.f0(subsourceAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(subsourceTitle, subsourceSubtitle, subsourceEnabled, subsourceAction as B3.a_2, null, content, 0, 16)
                    val subsourceProvider = ApiKeyProvider.SUBSOURCE
                    val subsourceKey = SettingsScreen.uiState(settingsState).subsourceApiKey
                    content.V(1646672268)
                    var subsourceKeyAction = content.L()
                    if (subsourceKeyAction === empty) {
                        subsourceKeyAction = CategoryRow(11, pickerState)
                        content.f0(subsourceKeyAction)
                    }
                    val subsourceKeyClick = subsourceKeyAction as B3.a_2
                    content.s()
                    SettingsScreen.ApiKeyRow(subsourceProvider, subsourceKey, null, subsourceKeyClick, content, 3078, 4)
                    // The scale, delay and offset titles each format one value through a
                    // SettingsScreen label helper (scaleLabel, delayLabel, offsetLabel) before
                    // passing it to its format resource. The raw uiState number never reaches the
                    // string directly.
                    val scaleTitle = j5.l_2.L(2131624857, arrayOf<Any?>(SettingsScreen.scaleLabel(SettingsScreen.uiState(settingsState).subtitleScale)), content)
                    val scaleSubtitle = j5.l_2.K(2131624893, content)
                    content.V(1646684187)
                    var scaleAction = content.L()
                    if (scaleAction === empty) {
                        scaleAction = CategoryRow(12, sourceState)
                        content.f0(scaleAction)
                    }
                    val scaleClick = scaleAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(scaleTitle, scaleSubtitle, scaleClick, false, false, null, content, 384, 120)
                    val delayTitle = j5.l_2.L(2131624867, arrayOf<Any?>(SettingsScreen.delayLabel(SettingsScreen.uiState(settingsState).subtitleDelay())), content)
                    val delaySubtitle = j5.l_2.K(2131624765, content)
                    content.V(1646696576)
                    val delayChanged = content.h(callbacks)
                    var delayAction = content.L()
                    if (delayChanged || delayAction === empty) {
                        delayAction = SettingsToggleAction(6, callbacks)
                        content.f0(delayAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(delayTitle, delaySubtitle, delayAction as B3.a_2, false, false, null, content, 0, 120)
                    val offsetTitle = j5.l_2.L(2131624866, arrayOf<Any?>(SettingsScreen.offsetLabel(SettingsScreen.uiState(settingsState).subtitleOffset())), content)
                    val offsetSubtitle = j5.l_2.K(2131624861, content)
                    content.V(1646709085)
                    val offsetChanged = content.h(callbacks)
                    var offsetAction = content.L()
                    if (offsetChanged || offsetAction === empty) {
                        offsetAction = SettingsToggleAction(7, callbacks)
                        content.f0(offsetAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(offsetTitle, offsetSubtitle, offsetAction as B3.a_2, false, false, null, content, 0, 120)
                    content.s()
                }
                // Section 12 covers profiles and backup. It emits an edit row, one row per
                // profile, a backup row, and optional restore, pending-changes, auto-backup and
                // backup-now rows, followed by a help row. The backup handler depends on the most
                // inputs of any handler in the method, and its key check covers all of them.
                12 -> {
                    content.V(-514283691)
                    val profilesTitle = j5.l_2.K(2131625044, content)
                    val profilesSubtitle = j5.l_2.K(2131625045, content)
                    content.V(1645995153)
                    val editChanged = content.f(onEditPlaylist)
                    var editAction = content.L()
                    if (editChanged || editAction === empty) {
                        // DelegatingAction wraps onEditPlaylist with the integer 11 and is keyed
                        // through f(onEditPlaylist) alone. A change in callbacks does not rebuild
                        // it.
                        editAction = DelegatingAction(onEditPlaylist, 11)
                        content.f0(editAction)
                    }
                    val editClick = editAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(profilesTitle, profilesSubtitle, editClick, false, false, modifier, content, 1572864, 56)
                    content.V(1646009834)
                    // Unlike the home-row loop, iterations here are not bracketed by T and
                    // p(false). Each one opens and closes plain V/s pairs that use the same
                    // constants on every iteration.
                    for (entry in SettingsScreen.uiState(settingsState).profiles() as List<HeaderContent>) {
                        // The current profile's title is prefixed with "● ". Example: a current
                        // entry titled "Living room" shows "● Living room", while other entries
                        // show their title unchanged.
                        val marker = if (entry.isCurrent) "● " else ""
                        content.V(1646015345)
                        // When Q4.j_2.V0 reports true for the title, resource 2131624934 replaces
                        // it. The prefix is added afterwards, so a current entry shows the marker
                        // followed by that fallback.
                        var entryTitle = entry.title()
                        if (Q4.j_2.V0(entryTitle)) {
                            entryTitle = j5.l_2.K(2131624934, content)
                        }
                        content.s()
                        val shownTitle = marker + entryTitle
                        // The subtitle is dropped to null when Q4.j_2.V0 reports true for it. The
                        // `!!` means a null subtitle() throws before that test is reached.
                        var entrySubtitle: String? = entry.subtitle()
                        if (Q4.j_2.V0(entrySubtitle!!)) {
                            entrySubtitle = null
                        }
                        val entryDetail = entry.detail()
                        var accountText: String? = null
                        // accountText is filled only for the current entry, and only when V0
                        // reports false for syncAccount. Example: a non-current entry never shows
                        // the account, even if one is set.
                        if (entry.isCurrent) {
                            val account = SettingsScreen.uiState(settingsState).syncAccount
                            if (!Q4.j_2.V0(account)) {
                                accountText = account
                            }
                        }
                        // The three parts (subtitle, detail and account, each possibly null) pass
                        // through a2.i_2.O before o3.o_2.H0 joins them with "  ·  ". Here the
                        // final argument is 62 with no transform, where the transform-based joins
                        // above pass 30.
                        val entryText = o3.o_2.H0(a2.i_2.O(arrayOf(entrySubtitle, entryDetail, accountText)), "  ·  ", null, null, null, 62)
                        content.V(-65053090)
                        val entryChanged = content.h(callbacks) or content.f(entry)
                        var entryAction = content.L()
                        if (entryChanged || entryAction === empty) {
                            entryAction = ItemAction(callbacks, entry, 26)
                            content.f0(entryAction)
                        }
                        val entryClick = entryAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(shownTitle, entryText, entryClick, false, false, null, content, 0, 120)
                    }
                    content.s()
                    // The backup row title depends on hasBackup(): true selects 2131625039, false
                    // selects 2131625034. The subtitle shows syncAccount unless V0 reports true
                    // for it, in which case resource 2131625050 is used.
                    val backupTitle = j5.l_2.K(if (SettingsScreen.uiState(settingsState).hasBackup()) 2131625039 else 2131625034, content)
                    content.V(1646055098)
                    val syncAccount = SettingsScreen.uiState(settingsState).syncAccount
                    val backupSubtitle = if (Q4.j_2.V0(syncAccount)) j5.l_2.K(2131625050, content) else syncAccount
                    content.s()
                    content.V(1646061353)
                    // The key check for the backup handler is built in two steps. The first step
                    // covers settingsState, onEditPlaylist and callbacks. The second adds context
                    // and filePicker. Because every step uses `or`, all five comparisons run on
                    // every pass.
                    val backupKeysChanged = content.f(settingsState) or content.f(onEditPlaylist) or content.h(callbacks)
                    val backupChanged = backupKeysChanged or content.h(context) or content.h(filePicker)
                    var backupAction = content.L()
                    if (backupChanged || backupAction === empty) {
                        // SubtitleStyleActions captures onEditPlaylist, callbacks, context,
                        // filePicker and settingsState with the integer 5, which are exactly the
                        // five values compared above. It is passed to f0 before being assigned to
                        // backupAction, and the cast below then reads it back from that variable.
                        val styleActions = SubtitleStyleActions(onEditPlaylist, callbacks, context, filePicker, settingsState, 5)
                        content.f0(styleActions)
                        backupAction = styleActions
                    }
                    val backupClick = backupAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(backupTitle, backupSubtitle, backupClick, false, false, null, content, 0, 120)
                    content.V(1646097096)
                    // The restore row appears only when canRestoreBackup() is true. Its
                    // ItemAction(context, callbacks, 27) is keyed on rememberKey, context and
                    // callbacks. Across the method, ItemAction uses the integers 26 to 29, once
                    // each.
                    if (SettingsScreen.uiState(settingsState).canRestoreBackup()) {
                        val restoreTitle = j5.l_2.K(2131625046, content)
                        val restoreSubtitle = j5.l_2.K(2131625047, content)
                        content.V(1646115383)
                        val restoreChanged = content.f(rememberKey) or content.h(context) or content.h(callbacks)
                        var restoreAction = content.L()
                        if (restoreChanged || restoreAction === empty) {
                            restoreAction = ItemAction(context, callbacks, 27)
                            content.f0(restoreAction)
                        }
                        val restoreClick = restoreAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(restoreTitle, restoreSubtitle, restoreClick, false, false, null, content, 0, 120)
                    }
                    content.s()
                    content.V(1646123472)
                    // The pending-changes row appears only when hasPendingChanges() is true. Its
                    // handler, CategoryRow(5, pendingState), is built once and is never re-keyed.
                    if (SettingsScreen.uiState(settingsState).hasPendingChanges()) {
                        val pendingTitle = j5.l_2.K(2131625037, content)
                        val pendingSubtitle = j5.l_2.K(2131625038, content)
                        content.V(1646133141)
                        var pendingAction = content.L()
                        if (pendingAction === empty) {
                            pendingAction = CategoryRow(5, pendingState)
                            content.f0(pendingAction)
                        }
                        val pendingClick = pendingAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(pendingTitle, pendingSubtitle, pendingClick, false, false, null, content, 384, 120)
                    }
                    content.s()
                    content.V(1646137597)
                    // The auto-backup toggle and the backup-now row appear together, only while
                    // isSyncConfigured() is true. They use SettingsCallback(9) and
                    // ViewModelAction(callbacks, 7), both keyed on callbacks.
                    if (SettingsScreen.uiState(settingsState).isSyncConfigured()) {
                        val autoBackupTitle = j5.l_2.K(2131625031, content)
                        val autoBackupSubtitle = j5.l_2.K(2131625032, content)
                        val autoBackup = SettingsScreen.uiState(settingsState).autoBackup()
                        content.V(1646148511)
                        val autoBackupChanged = content.h(callbacks)
                        var autoBackupAction = content.L()
                        if (autoBackupChanged || autoBackupAction === empty) {
                            autoBackupAction = SettingsCallback(9, callbacks)
                            content.f0(autoBackupAction)
                        }
                        content.s()
                        SettingsScreen.ToggleRow(autoBackupTitle, autoBackupSubtitle, autoBackup, autoBackupAction as B3.a_2, null, content, 0, 16)
                        val backupNowTitle = j5.l_2.K(2131625040, content)
                        val backupNowSubtitle = j5.l_2.K(2131625041, content)
                        content.V(1646159263)
                        val backupNowChanged = content.h(callbacks)
                        var backupNowAction = content.L()
                        if (backupNowChanged || backupNowAction === empty) {
                            backupNowAction = ViewModelAction(callbacks, 7)
                            content.f0(backupNowAction)
                        }
                        val backupNowClick = backupNowAction as B3.a_2
                        content.s()
                        SettingsScreen.ActionRow(backupNowTitle, backupNowSubtitle, backupNowClick, false, false, null, content, 0, 120)
                    }
                    content.s()
                    val helpTitle = j5.l_2.K(2131625042, content)
                    val helpSubtitle = j5.l_2.K(2131625043, content)
                    content.V(1646179043)
                    var helpAction = content.L()
                    if (helpAction === empty) {
                        // SimpleAction(17) captures nothing from this class, so it has no key
                        // check and is built only when the slot yields `empty`. The help row
                        // therefore passes 384.
                        helpAction = SimpleAction(17)
                        content.f0(helpAction)
                    }
                    val helpClick = helpAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(helpTitle, helpSubtitle, helpClick, false, false, null, content, 384, 120)
                    content.s()
                }
                // Section 13 emits four API key rows and a ratings toggle between the third and
                // fourth rows. Each key row's handler is a CategoryRow numbered 13 to 16 capturing
                // pickerState, built once. Only the first key row receives modifier.
                13 -> {
                    content.V(-491458515)
                    val tmdbProvider = ApiKeyProvider.TMDB
                    val tmdbKey = SettingsScreen.uiState(settingsState).tmdbApiKey
                    content.V(1646716807)
                    var tmdbAction = content.L()
                    if (tmdbAction === empty) {
                        tmdbAction = CategoryRow(13, pickerState)
                        content.f0(tmdbAction)
                    }
                    val tmdbClick = tmdbAction as B3.a_2
                    content.s()
                    SettingsScreen.ApiKeyRow(tmdbProvider, tmdbKey, modifier, tmdbClick, content, 3462, 0)
                    val omdbProvider = ApiKeyProvider.OMDB
                    val omdbKey = SettingsScreen.uiState(settingsState).omdbApiKey
                    content.V(1646720583)
                    var omdbAction = content.L()
                    if (omdbAction === empty) {
                        omdbAction = CategoryRow(14, pickerState)
                        content.f0(omdbAction)
                    }
                    val omdbClick = omdbAction as B3.a_2
                    content.s()
                    SettingsScreen.ApiKeyRow(omdbProvider, omdbKey, null, omdbClick, content, 3078, 4)
                    val tvmazeProvider = ApiKeyProvider.TVMAZE
                    val tvmazeKey = SettingsScreen.uiState(settingsState).tvmazeApiKey
                    content.V(1646724489)
                    var tvmazeAction = content.L()
                    if (tvmazeAction === empty) {
                        tvmazeAction = CategoryRow(15, pickerState)
                        content.f0(tvmazeAction)
                    }
                    val tvmazeClick = tvmazeAction as B3.a_2
                    content.s()
                    SettingsScreen.ApiKeyRow(tvmazeProvider, tvmazeKey, null, tvmazeClick, content, 3078, 4)
                    val ratingsTitle = j5.l_2.K(2131624804, content)
                    val ratingsSubtitle = j5.l_2.K(2131624755, content)
                    // The ratings toggle's SettingsToggleAction(8) is the only handler in this
                    // section keyed on callbacks. It is rebuilt when h(callbacks) reports true,
                    // while the key-row handlers never are.
                    val showRatings = SettingsScreen.uiState(settingsState).showRatings()
                    content.V(1646737055)
                    val ratingsChanged = content.h(callbacks)
                    var ratingsAction = content.L()
                    if (ratingsChanged || ratingsAction === empty) {
                        ratingsAction = SettingsToggleAction(8, callbacks)
                        content.f0(ratingsAction)
                    }
                    content.s()
                    SettingsScreen.ToggleRow(ratingsTitle, ratingsSubtitle, showRatings, ratingsAction as B3.a_2, null, content, 0, 16)
                    val mdblistProvider = ApiKeyProvider.MDBLIST
                    val mdblistKey = SettingsScreen.uiState(settingsState).mdblistApiKey
                    content.V(1646741770)
                    var mdblistAction = content.L()
                    if (mdblistAction === empty) {
                        mdblistAction = CategoryRow(16, pickerState)
                        content.f0(mdblistAction)
                    }
                    val mdblistClick = mdblistAction as B3.a_2
                    content.s()
                    SettingsScreen.ApiKeyRow(mdblistProvider, mdblistKey, null, mdblistClick, content, 3078, 4)
                    content.s()
                }
                // Section 14 is a single ActionRow wired directly to onPrimaryAction, the same
                // callback as section 3's connect row. Its title depends only on whether the
                // stored username is null.
                14 -> {
                    content.V(-486011660)
                    // When the username is non-null, the fixed prefix and the username are passed
                    // to L.m_2.r to form the title. Otherwise the literal connect text is used. An
                    // empty but non-null username still takes the first path.
                    val traktTitle = if (SettingsScreen.uiState(settingsState).traktUsername != null) L.m_2.r("Trakt — Connected as ", SettingsScreen.uiState(settingsState).traktUsername)
                        else "Connect Trakt account"
                    val traktSubtitle = j5.l_2.K(2131624865, content)
                    SettingsScreen.ActionRow(traktTitle, traktSubtitle, onPrimaryAction, false, false, modifier, content, 1572864, 56)
                    content.s()
                }
                // Section 15 covers the app version and updates. It emits the installed version,
                // the available version when one exists, the update action row, a progress bar
                // while downloading, and any update error text. One V/s pair spans everything from
                // the available-version row to the error text.
                15 -> {
                    content.V(-490356093)
                    SettingsScreen.InfoRow(j5.l_2.K(2131624769, content), "3.98.3", content, 48)
                    content.V(-489807207)
                    // availableUpdate() is read once into `update` and reused for the version row,
                    // the title, the subtitle and the progress-bar test. All four therefore agree
                    // on the same value within one pass.
                    val update = SettingsScreen.uiState(settingsState).availableUpdate()
                    content.V(1646767124)
                    if (update != null) {
                        SettingsScreen.InfoRow(j5.l_2.K(2131624771, content), update.versionName(), content, 0)
                    }
                    content.s()
                    // The update row is bracketed by T with the fixed key "update-action" and by
                    // the p(false) that follows the row. Nothing between them is conditional, so
                    // the bracket always closes.
                    content.T(1646792184, "update-action")
                    // Example of the title chain: downloading with progress 42 passes 42, the
                    // prefix and "%" to L.m_2.c. Downloading with progress -1 gives the plain
                    // downloading text. Not downloading with an update gives the install text.
                    // With neither, isCheckingForUpdate() picks between the checking text and the
                    // check text.
                    val updateTitle = if (SettingsScreen.uiState(settingsState).isDownloadingUpdate && SettingsScreen.uiState(settingsState).downloadProgress >= 0)
                        L.m_2.c(SettingsScreen.uiState(settingsState).downloadProgress, "Downloading… ", "%")
                    else if (SettingsScreen.uiState(settingsState).isDownloadingUpdate) "Downloading…"
                    else if (update != null) "Download & Install Update"
                    else if (SettingsScreen.uiState(settingsState).isCheckingForUpdate()) "Checking…" else "Check for Updates"
                    // The subtitle shows releaseNotes() when an update exists and notes are
                    // present, and a fixed fallback sentence when the notes are null. Without an
                    // update it shows the fixed check description.
                    val updateSubtitle = if (update != null) {
                        update.releaseNotes() ?: "A new version is available."
                    } else {
                        "Look for a newer version of the app and install it."
                    }
                    content.V(1646831035)
                    val updateChanged = content.f(settingsState) or content.h(callbacks)
                    var updateAction = content.L()
                    if (updateChanged || updateAction === empty) {
                        // StatefulAction(…, 3) serves every title state of this row. The same
                        // handler is used whether the title shows checking, downloading or
                        // installing, and it is rebuilt when settingsState or callbacks report a
                        // change.
                        updateAction = StatefulAction(callbacks, settingsState, 3)
                        content.f0(updateAction)
                    }
                    val updateClick = updateAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(updateTitle, updateSubtitle, updateClick, false, false, modifier, content, 1572864, 56)
                    content.p(false)
                    content.V(1646844326)
                    val baseModifier = X.l_2.a
                    // A bar is drawn only when an update exists and isDownloadingUpdate is true. A
                    // progress of 0 or more takes the I.s.b branch with a progress handler. A
                    // negative value takes the I.s.c branch, which has none. Example: progress -1
                    // uses I.s.c.
                    if (update != null && SettingsScreen.uiState(settingsState).isDownloadingUpdate) {
                        if (SettingsScreen.uiState(settingsState).downloadProgress >= 0) {
                            content.V(-487334802)
                            val progressColor = AppColors.accent()
                            // barModifier starts from X.l_2.a, goes through c_2.f, and then
                            // through a_2.h with 20f and 8f. The other branch builds the same
                            // chain inline. The error text applies a_2.h with the same two values
                            // directly to baseModifier, skipping c_2.f.
                            val barModifier = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.f(baseModifier),
                                20f, 8f)
                            content.V(1646850787)
                            val progressChanged = content.f(settingsState)
                            var progressRemembered = content.L()
                            if (progressChanged || progressRemembered === empty) {
                                // CategoryRow(18, settingsState) is keyed on f(settingsState) and
                                // becomes the first argument of I.s.b. It is the only CategoryRow
                                // in the method with a key check.
                                progressRemembered = CategoryRow(18, settingsState)
                                content.f0(progressRemembered)
                            }
                            val progress = progressRemembered as B3.a_2
                            content.s()
                            I.s.b(progress, barModifier, progressColor, 0L, 0, 0.0f, null, content, 48, 120)
                            content.s()
                        } else {
                            content.V(-486930810)
                            val progressColor = AppColors.accent()
                            I.s.c(androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.f(baseModifier),
                                20f, 8f), progressColor, 0L, 0, 0.0f, content, 6)
                            content.s()
                        }
                    }
                    content.s()
                    // updateError() is read once. The text call is made only when the value is
                    // non-null, and it sits outside any inner V/s pair.
                    val updateError = SettingsScreen.uiState(settingsState).updateError()
                    if (updateError != null) {
                        val errorColor = AppColors.secondaryText()
                        // The text style comes from content.k(G1.a0_2.a), cast to G1.Z_2 and read
                        // through b(). A value of another type there throws at the cast.
                        val errorStyle = (content.k(G1.a0_2.a) as G1.Z_2).b()
                        G1.Y_2.b(updateError, androidx.compose.foundation.layout.a_2.h(baseModifier, 20f, 8f), errorColor, 0L, null, null, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, errorStyle, content, 48, 0, 65528)
                    }
                    content.s()
                    content.s()
                }
                // Section 16 lists device and app information as InfoRows, then emits a licences
                // row, a diagnostics row and a retry row wired directly to onRetry. Missing values
                // are shown as "—" rather than skipped, so the number of rows does not change.
                16 -> {
                    content.V(-485238458)
                    SettingsScreen.InfoRow(j5.l_2.K(2131624719, content), "M3ufy", content, 48)
                    SettingsScreen.InfoRow(j5.l_2.K(2131624885, content), "3.98.3", content, 48)
                    content.V(1646927475)
                    SettingsScreen.InfoRow(j5.l_2.K(2131624859, content), SettingsScreen.uiState(settingsState).deviceName(), content, 0)
                    val ipTitle = j5.l_2.K(2131624752, content)
                    val ipAddress = SettingsScreen.uiState(settingsState).ipAddress()
                    // A null ipAddress() shows "—". The MAC address below shows "—" when Q4.j_2.V0
                    // reports true for it, so the two fallbacks use different tests.
                    SettingsScreen.InfoRow(ipTitle, ipAddress ?: "—", content, 0)
                    val macTitle = j5.l_2.K(2131624800, content)
                    val macAddress = SettingsScreen.uiState(settingsState).macAddress()
                    SettingsScreen.InfoRow(macTitle, if (Q4.j_2.V0(macAddress)) "—" else macAddress, content, 0)
                    val deviceIdTitle = j5.l_2.K(2131624054, content)
                    // A null deviceId() shows "—". Otherwise the chunks produced by Q4.j_2.J0(16,
                    // deviceId) are joined with "\n" through H0 with the final argument 62.
                    val deviceId = SettingsScreen.uiState(settingsState).deviceId()
                    // Long identifiers are split into lines of 16 characters
                    SettingsScreen.InfoRow(deviceIdTitle, if (deviceId != null) o3.o_2.H0(Q4.j_2.J0(16, deviceId), "\n", null, null, null, 62) else "—",
                        content, 0)
                    content.s()
                    val licensesTitle = j5.l_2.K(2131623936, content)
                    val licensesSubtitle = j5.l_2.K(2131623937, content)
                    content.V(1646973627)
                    var licensesAction = content.L()
                    if (licensesAction === empty) {
                        // CategoryRow(19, versionState) captures the versionState field and is
                        // built once. The licences row therefore passes 384.
                        licensesAction = CategoryRow(19, versionState)
                        content.f0(licensesAction)
                    }
                    val licensesClick = licensesAction as B3.a_2
                    content.s()
                    SettingsScreen.ActionRow(licensesTitle, licensesSubtitle, licensesClick, false, false, null, content, 384, 120)
                    val diagnosticsTitle = j5.l_2.K(2131623941, content)
                    val diagnosticsSubtitle = j5.l_2.K(2131623942, content)
                    content.V(1646984063)
                    val diagnosticsChanged = content.h(callbacks)
                    var diagnosticsAction = content.L()
                    if (diagnosticsChanged || diagnosticsAction === empty) {
                        // SettingsToggleAction(10) is keyed on callbacks, so the diagnostics row
                        // uses 0 and 120. Example: a new callbacks object rebuilds this handler,
                        // while the licences handler above stays as first built.
                        diagnosticsAction = SettingsToggleAction(10, callbacks)
                        content.f0(diagnosticsAction)
                    }
                    content.s()
                    SettingsScreen.ActionRow(diagnosticsTitle, diagnosticsSubtitle, diagnosticsAction as B3.a_2, false, false, null, content, 0, 120)
                    val retryTitle = j5.l_2.K(2131624772, content)
                    val retrySubtitle = j5.l_2.K(2131624751, content)
                    // The retry row is the last row in the section, yet it receives modifier and
                    // 1572864, 56. onRetry is passed through with no handler read back or built.
                    SettingsScreen.ActionRow(retryTitle, retrySubtitle, onRetry, false, false, modifier, content, 1572864, 56)
                    content.s()
                }
                else -> {
                    // Any ordinal outside 0 to 16 lands here. The V/s pair is opened and closed
                    // first, so the count is balanced before the method throws B0.e_2(7).
                    content.V(1644746735)
                    content.s()
                    throw B0.e_2(7)
                }
            }
        }
    }

    /**
     * The three readers are identical. Each casts state.value to Boolean, so a holder whose value
     * is not a Boolean throws ClassCastException, and so does a null value. Their names only tell
     * the call sites apart. renderContent passes them the holders it builds from L.d_2.S(false).
     */
    companion object {
        /**
         * Read for detailsVisible in section 1, deciding whether the details dialog block is
         * emitted on this pass.
         */
        @JvmStatic
        fun isDialogVisible(state: L.c0_2): Boolean {
            return state.value as Boolean
        }

        /**
         * Read for removeVisible in section 1, but only inside the non-empty sources block. With
         * no sources, this reader is never called.
         */
        @JvmStatic
        fun isSectionExpanded(state: L.c0_2): Boolean {
            return state.value as Boolean
        }

        /**
         * Read for confirmVisible in section 3. When it returns true, the confirm and dismiss
         * handlers are obtained and ConfirmDialog is emitted.
         */
        @JvmStatic
        fun isActionPending(state: L.c0_2): Boolean {
            return state.value as Boolean
        }
    }
}
