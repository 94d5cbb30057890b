/*
 * Builds the detail pane of a settings screen during a composable render pass. invoke unpacks the
 * composer and change mask and passes them to render. render reads the chosen section from
 * sectionState and runs one of seventeen branches keyed by its ordinal, 0 to 16. Each branch reads
 * current values through currentSettings(settingsState) and lays out rows with infoCard,
 * showDialogWithState, settingsValueRow, keyStatus and similar helpers. Row actions are bound to
 * viewModel, to constructor callbacks or to the M.b0_2 holders passed in, and most are kept
 * between passes until a listed input changes. Branches 1 and 3 also create their own Boolean
 * holders, which gate dialogs through the companion helpers.
 */
package app.settings

import android.content.Context
import android.support.v4.media.session.b_2
import app.addons.AddonSection
import app.core.allSectionKeys
import app.dialogs.settingsDialog
import app.groups.GroupsFunction
import app.login.SettingsActionFunction
import app.onboarding.SettingsActionRef
import app.player2.BooleanCallbackThunk
import app.player2.DeferredAction
import app.player2.ToggleStateAction
import app.recording.settings.ForwardingAction
import app.theme.ThemeColors
import app.ui.ActionLambda
import app.ui.BranchLambda
import app.ui.ConfigSupplier
import app.ui.HomeContent
import app.vpn.VpnManager
import com.brivetor.app.OpenXtreamLoginAction

/** Content of the settings detail pane for the currently selected section. */
class SettingsSectionContent(
    val modifier: d0.p_2,
    val viewModel: HomeViewModel,
    val onBackClick: () -> Unit,
    val onTraktClick: () -> Unit,
    val context: Context,
    val settingsState: M.b0_2<Any?>,
    val onSectionSelected: (Any?) -> Unit,
    val onOpenPlayerSettings: () -> Unit,
    val onOpenSourceSettings: () -> Unit,
    val launcher: d.i_2<*, *>,
    val onOpenAccountSettings: () -> Unit,
    val onOpenAboutSettings: () -> Unit,
    val sectionState: M.b0_2<Any?>,
    val showStateFlag: M.b0_2<Any?>,
    val selectedHomeRow: M.b0_2<Any?>,
    val showLanguageState: M.b0_2<Any?>,
    val showThemeState: M.b0_2<Any?>,
    val showLogState: M.b0_2<Any?>,
    val showPickerState: M.b0_2<Any?>,
    val showSubtitleState: M.b0_2<Any?>,
    val dialogState: M.b0_2<Any?>,
    val subtitleDialogState: M.b0_2<Any?>,
    val aboutDialogState: M.b0_2<Any?>,
) : (Any?, Any?) -> Unit {

    /**
     * Produces the rows for the current section, or nothing on a pass that may be skipped. Values
     * are read through currentSettings(settingsState) at the moment each row needs them, so a row
     * shows whatever that holder yields on this pass. The actions follow one pattern. The value
     * read back by composer.L() is compared with `empty`. When it is still `empty`, or when a
     * listed change check returns true, a new action object is built and handed to composer.f0.
     * Otherwise the stored instance is cast back to its function type and reused.
     */
    fun render(changed: Int, composer: M.q_2) {
        // Nothing changed and the composer may skip: jump to the end of the group.
        if ((changed and 3) == 2 && composer.C()) {
            // Worked case: changed = 6 gives 6 and 3 = 2, so the pass is skipped when composer.C()
            // also returns true. changed = 7 gives 3, so the else branch always renders. A value
            // of 2 in the low bits is the only case that can skip, and only together with
            // composer.C().
            composer.P()
        } else {
            // The ordinal picks the branch below. Ordinals 0 to 16 each have their own branch. Any
            // other value falls to the final else, which opens and closes a group and then throws
            // NoWhenBranchMatchedException. Adding a section value past 16 therefore needs a
            // matching branch here, or this pane throws as soon as it is selected.
            val ordinal = currentSection(sectionState).ordinal
            // This value is not read anywhere except in branch 12, where it is one of the three
            // inputs checked before the disconnect action is rebuilt.
            val vpnManager = VpnManager
            // Sentinel for the cache pattern. Every cached action in this method is tested against
            // it with identity (===), not equality. A match means no action has been stored at
            // that position yet, so the first pass through any cached row always builds its
            // action.
            val empty = M.l_2.a
            when (ordinal) {
                // Branch 0. Only the first card here gets `modifier`, together with the integer
                // pair 1572864, 56. The rows after it pass null and their own integer pairs. Most
                // later branches repeat this pattern: the first row takes `modifier` and the rest
                // pass null.
                0 -> {
                    composer.V(-507293780)
                    val accountTitle = b_2.c0(2131624948, composer)
                    val accountSubtitle = b_2.c0(2131624949, composer)
                    // onOpenAccountSettings is a constructor field and goes to infoCard as is,
                    // with no cached wrapper. Because of this, its identity changes only when this
                    // object is rebuilt with a different callback.
                    infoCard(accountTitle, accountSubtitle, onOpenAccountSettings, false, false, modifier, composer, 1572864, 56)
                    val startupTitle = b_2.c0(2131624946, composer)
                    val startupSubtitle = b_2.c0(2131624947, composer)
                    // The switch state is read before its action is built. The row then shows
                    // launchOnStartup as it stood on this pass, and the action built below is
                    // bound to the same settingsState holder it was read from.
                    val startupEnabled = currentSettings(settingsState).launchOnStartup
                    // Remembered callbacks are rebuilt only when their inputs changed.
                    composer.V(1646223426)
                    // `or` is a non-short-circuit operator, so composer.h(viewModel) and
                    // composer.f(settingsState) are both called on every pass, whatever the first
                    // returns. Rewriting this with `||` would skip the second call whenever the
                    // first is true. The same `or` form appears in every multi-input check in this
                    // method.
                    val startupChanged = composer.h(viewModel) or composer.f(settingsState)
                    var startupCached = composer.L()
                    // On the first pass the stored value is still `empty`, so this test is true
                    // even when neither input has changed. The new SettingsAction then replaces
                    // whatever was stored at this position.
                    if (startupChanged || startupCached === empty) {
                        startupCached = SettingsAction(viewModel, settingsState, 1)
                        composer.f0(startupCached)
                    }
                    // The stored value comes back typed as Any?, so it is cast to the function
                    // type the row expects. If a different kind of object were stored at this
                    // position, this cast would throw ClassCastException.
                    val onStartupToggle = startupCached as () -> Unit
                    composer.s()
                    showDialogWithState(startupTitle, startupSubtitle, startupEnabled, onStartupToggle, null, composer, 0, 16)
                    caption(b_2.c0(2131624843, composer), composer, 0)
                    // The title follows tvLayout: true selects 2131624838 and false selects
                    // 2131624841. The subtitle below does not depend on the flag. The title is
                    // looked up again on each pass, so flipping tvLayout changes the text on the
                    // next pass with no action involved.
                    val layoutTitle = b_2.c0(if (currentSettings(settingsState).tvLayout) 2131624838 else 2131624841, composer)
                    val layoutSubtitle = b_2.c0(2131624842, composer)
                    composer.V(1646259387)
                    val layoutChanged = composer.f(settingsState)
                    var layoutCached = composer.L()
                    if (layoutChanged || layoutCached === empty) {
                        // The check covers settingsState only. showPickerState is a constructor
                        // field, and the ToggleStateAction keeps whichever holder it was first
                        // built with until settingsState reports a change.
                        layoutCached = ToggleStateAction(settingsState, showPickerState, 13)
                        composer.f0(layoutCached)
                    }
                    val onLayoutClick = layoutCached as () -> Unit
                    composer.s()
                    infoCard(layoutTitle, layoutSubtitle, onLayoutClick, false, false, null, composer, 0, 120)
                    composer.V(1646267522)
                    // The picker card exists only while tvLayout is true. The V/s pair around this
                    // if is opened and closed on both outcomes, so the group structure does not
                    // depend on the flag, even though the card does.
                    if (currentSettings(settingsState).tvLayout) {
                        val pickerTitle = b_2.c0(2131624839, composer)
                        val pickerSubtitle = b_2.c0(2131624840, composer)
                        composer.V(1646277439)
                        var pickerCached = composer.L()
                        if (pickerCached === empty) {
                            // No change check guards this action. SettingsResetAction(10,
                            // showPickerState) is built on the first pass that reaches this line
                            // and is then reused. Its only input is a constructor field.
                            pickerCached = SettingsResetAction(10, showPickerState)
                            composer.f0(pickerCached)
                        }
                        val onPickerClick = pickerCached as () -> Unit
                        composer.s()
                        infoCard(pickerTitle, pickerSubtitle, onPickerClick, false, false, null, composer, 384, 120)
                    }
                    composer.s()
                    val customTitle = b_2.c0(2131624822, composer)
                    val customSubtitle = b_2.c0(2131624823, composer)
                    val customEnabled = currentSettings(settingsState).customLayoutEnabled
                    composer.V(1646291604)
                    // The same two inputs as the startup toggle, checked in the opposite order.
                    // Both calls still run because of `or`. BranchLambda also receives
                    // showPickerState, but that holder is not part of the check.
                    val customChanged = composer.f(settingsState) or composer.h(viewModel)
                    var customCached = composer.L()
                    if (customChanged || customCached === empty) {
                        customCached = BranchLambda(viewModel, settingsState, showPickerState, 20)
                        composer.f0(customCached)
                    }
                    val onCustomToggle = customCached as () -> Unit
                    composer.s()
                    showDialogWithState(customTitle, customSubtitle, customEnabled, onCustomToggle, null, composer, 0, 16)
                    // All three flags must be true for the reset card to appear. For example,
                    // customLayoutEnabled = true and tvLayout = true with hasCustomLayout = false
                    // shows no reset card. Each flag is read with its own
                    // currentSettings(settingsState) call.
                    if (currentSettings(settingsState).customLayoutEnabled && currentSettings(settingsState).tvLayout &&
                        currentSettings(settingsState).hasCustomLayout
                    ) {
                        val resetTitle = b_2.c0(2131624739, composer)
                        val resetSubtitle = b_2.c0(2131624740, composer)
                        composer.V(1646330524)
                        val resetChanged = composer.h(viewModel)
                        var resetCached = composer.L()
                        if (resetChanged || resetCached === empty) {
                            // ViewModelAction(viewModel, 8) is rebuilt only when viewModel reports
                            // a change. The settings flags that decide whether the card is shown
                            // are not inputs to the action.
                            resetCached = ViewModelAction(viewModel, 8)
                            composer.f0(resetCached)
                        }
                        val onReset = resetCached as () -> Unit
                        composer.s()
                        infoCard(resetTitle, resetSubtitle, onReset, false, false, null, composer, 0, 120)
                    }
                    composer.s()
                }
                1 -> {
                    composer.V(-554278248)
                    // Branch 1 starts by creating two local holders with M.d_2.R(false). Each is
                    // guarded only by the sentinel test, so it is created once at its position and
                    // kept afterwards. The filters dialog and the removal prompt therefore start
                    // hidden, and their open or closed state lives here rather than in a
                    // constructor field.
                    composer.V(1644696059)
                    var filtersDialogCached = composer.L()
                    if (filtersDialogCached === empty) {
                        filtersDialogCached = M.d_2.R(false)
                        composer.f0(filtersDialogCached)
                    }
                    val filtersDialogState = filtersDialogCached as M.b0_2<Any?>
                    composer.s()
                    composer.V(1644699547)
                    var removeConfirmCached = composer.L()
                    if (removeConfirmCached === empty) {
                        removeConfirmCached = M.d_2.R(false)
                        composer.f0(removeConfirmCached)
                    }
                    val removeConfirmState = removeConfirmCached as M.b0_2<Any?>
                    composer.s()
                    val filtersTitle = b_2.c0(2131624465, composer)
                    val filtersSubtitle = b_2.c0(2131624467, composer)
                    composer.V(1644709363)
                    var openFiltersCached = composer.L()
                    if (openFiltersCached === empty) {
                        // The filters card and the dialog below share filtersDialogState. The
                        // card's SettingsResetAction(5, …) and the dialog's SettingsResetAction(6,
                        // …) are two different variants bound to the same holder. The dialog is
                        // drawn only while isDialogShown reads true from it.
                        openFiltersCached = SettingsResetAction(5, filtersDialogState)
                        composer.f0(openFiltersCached)
                    }
                    val onOpenFilters = openFiltersCached as () -> Unit
                    composer.s()
                    infoCard(filtersTitle, filtersSubtitle, onOpenFilters, false, false, modifier, composer, 1573248, 56)
                    composer.V(1644715901)
                    // isDialogShown casts the holder's value to Boolean. The holder was created
                    // with false, so the cast holds unless something stores a non-Boolean value in
                    // it.
                    if (isDialogShown(filtersDialogState)) {
                        val dialogTitle = b_2.c0(2131624465, composer)
                        // The dialog body is playlistSummary, read fresh on the pass the dialog is
                        // drawn. It is not captured when the card is clicked.
                        val dialogText = currentSettings(settingsState).playlistSummary
                        composer.V(1644722676)
                        var closeFiltersCached = composer.L()
                        if (closeFiltersCached === empty) {
                            closeFiltersCached = SettingsResetAction(6, filtersDialogState)
                            composer.f0(closeFiltersCached)
                        }
                        val onCloseFilters = closeFiltersCached as () -> Unit
                        composer.s()
                        settingsDialog(
                            dialogTitle,
                            dialogText,
                            onCloseFilters,
                            U.c_2.c(719954244, HomeContent(4, settingsState), composer),
                            composer,
                            3456,
                        )
                    }
                    composer.s()
                    composer.V(1644768156)
                    // An empty playlists list skips the count card and the removal dialog
                    // together. In that case removeConfirmState keeps whatever value it last had,
                    // because only actions bound to it can change it.
                    if (currentSettings(settingsState).playlists.isNotEmpty()) {
                        // firstOrNull returns the first playlist with isActive set. If several are
                        // active, the earliest in list order wins. If none is active, the result
                        // is null and the label falls back below.
                        val activePlaylist = currentSettings(settingsState).playlists.firstOrNull { it.isActive }
                        val countTitle = b_2.d0(
                            2131624469,
                            arrayOf<Any?>(currentSettings(settingsState).playlists.size),
                            composer,
                        )
                        // Worked case: 1 playlist selects 2131624499 and 3 playlists select
                        // 2131624498. The same size test also picks the confirm title further
                        // down, so a single-playlist list gets a different wording pair in both
                        // places.
                        val activeRes = if (currentSettings(settingsState).playlists.size > 1) 2131624498 else 2131624499
                        val activeName = activePlaylist?.name
                        composer.V(1644782458)
                        // The elvis operator calls b_2.c0(2131624471, …) only when activeName is
                        // null, that is, when no playlist is active. An active playlist with an
                        // empty name keeps the empty string.
                        val activeLabel = activeName ?: b_2.c0(2131624471, composer)
                        composer.s()
                        val countSubtitle = b_2.d0(activeRes, arrayOf<Any?>(activeLabel), composer)
                        composer.V(1644787064)
                        var askRemoveCached = composer.L()
                        if (askRemoveCached === empty) {
                            // The count card is clickable and opens the removal flow through
                            // removeConfirmState, using variant 9. The dismiss action further down
                            // uses variant 13 on the same holder.
                            askRemoveCached = SettingsResetAction(9, removeConfirmState)
                            composer.f0(askRemoveCached)
                        }
                        val onAskRemove = askRemoveCached as () -> Unit
                        composer.s()
                        infoCard(countTitle, countSubtitle, onAskRemove, false, false, null, composer, 384, 120)
                        if (isConfirmShown(removeConfirmState)) {
                            // The title follows the same size test as activeRes: more than one
                            // playlist selects 2131624502, and one playlist selects 2131624452.
                            val confirmTitle = b_2.c0(
                                if (currentSettings(settingsState).playlists.size > 1) 2131624502 else 2131624452,
                                composer,
                            )
                            val confirmText = b_2.c0(2131624501, composer)
                            composer.V(1644806169)
                            var dismissRemoveCached = composer.L()
                            if (dismissRemoveCached === empty) {
                                dismissRemoveCached = SettingsResetAction(13, removeConfirmState)
                                composer.f0(dismissRemoveCached)
                            }
                            val onDismissRemove = dismissRemoveCached as () -> Unit
                            composer.s()
                            settingsDialog(
                                confirmTitle,
                                confirmText,
                                onDismissRemove,
                                U.c_2.c(644990642, PagesContentLambda(settingsState, viewModel, 0), composer),
                                composer,
                                3456,
                            )
                        }
                    }
                    composer.s()
                    // sourceLimitReached drives two things: the title id (2131624474 when reached,
                    // 2131624472 otherwise) and addEnabled. addEnabled is the fourth infoCard
                    // argument, which most cards in this file pass as false.
                    val addTitle = b_2.c0(
                        if (currentSettings(settingsState).sourceLimitReached) 2131624474 else 2131624472,
                        composer,
                    )
                    val addSubtitle = b_2.c0(2131624473, composer)
                    val addEnabled = !currentSettings(settingsState).sourceLimitReached
                    composer.V(1644899573)
                    val addChanged = composer.h(viewModel)
                    var addCached = composer.L()
                    if (addChanged || addCached === empty) {
                        // SettingsAction2(9, viewModel) is rebuilt only when viewModel reports a
                        // change. The limit flag changes the card's text and fourth argument but
                        // not its action.
                        addCached = SettingsAction2(9, viewModel)
                        composer.f0(addCached)
                    }
                    val onAdd = addCached as () -> Unit
                    composer.s()
                    infoCard(addTitle, addSubtitle, onAdd, addEnabled, false, null, composer, 0, 112)
                    val progress = currentSettings(settingsState).syncProgress
                    composer.V(1644923182)
                    // syncProgress is nullable. A non-null value adds the renderHeader block
                    // between the add card and the export card, and null adds nothing. The
                    // surrounding V/s pair is emitted in both cases.
                    if (progress != null) {
                        renderHeader(progress, composer)
                    }
                    composer.s()
                    val exportTitle = b_2.c0(2131624220, composer)
                    val exportSubtitle: String
                    // exportInProgress picks the export subtitle here. The same flag, negated,
                    // becomes importEnabled below, so while an export runs the import card gets
                    // false as its fourth argument.
                    if (currentSettings(settingsState).exportInProgress) {
                        composer.V(-546152435)
                        exportSubtitle = b_2.c0(2131624455, composer)
                        composer.s()
                    } else {
                        composer.V(-545980943)
                        exportSubtitle = b_2.c0(2131624240, composer)
                        composer.s()
                    }
                    composer.V(1645010235)
                    var exportCached = composer.L()
                    if (exportCached === empty) {
                        // SettingsResetAction(23, showStateFlag) depends only on a constructor
                        // holder, so it is built once. The export card's action does not involve
                        // viewModel.
                        exportCached = SettingsResetAction(23, showStateFlag)
                        composer.f0(exportCached)
                    }
                    val onExport = exportCached as () -> Unit
                    composer.s()
                    infoCard(exportTitle, exportSubtitle, onExport, false, false, null, composer, 384, 120)
                    val importTitle = b_2.c0(2131624218, composer)
                    val importSubtitle = b_2.c0(2131624219, composer)
                    val importEnabled = !currentSettings(settingsState).exportInProgress
                    composer.V(1645022355)
                    val importChanged = composer.h(viewModel)
                    var importCached = composer.L()
                    if (importChanged || importCached === empty) {
                        importCached = SettingsActionRef(14, viewModel)
                        composer.f0(importCached)
                    }
                    val onImport = importCached as () -> Unit
                    composer.s()
                    infoCard(importTitle, importSubtitle, onImport, importEnabled, false, null, composer, 0, 112)
                    // The interval title is built with b_2.d0 from one formatted argument,
                    // intervalLabel(refreshInterval). It is recomputed on each pass from the
                    // stored value.
                    val intervalTitle = b_2.d0(
                        2131624447,
                        arrayOf<Any?>(intervalLabel(currentSettings(settingsState).refreshInterval)),
                        composer,
                    )
                    val intervalSubtitle = b_2.c0(2131624448, composer)
                    composer.V(1645037276)
                    val intervalChanged = composer.h(viewModel)
                    var intervalCached = composer.L()
                    if (intervalChanged || intervalCached === empty) {
                        intervalCached = SettingsActionRef(16, viewModel)
                        composer.f0(intervalCached)
                    }
                    val onInterval = intervalCached as () -> Unit
                    composer.s()
                    infoCard(intervalTitle, intervalSubtitle, onInterval, false, false, null, composer, 0, 120)
                    val xtreamTitle = b_2.c0(2131624445, composer)
                    val xtreamSubtitle = b_2.c0(2131624446, composer)
                    // OpenXtreamLoginAction(context) is constructed on every pass through this
                    // branch, so infoCard receives a new action object each time. This differs
                    // from the neighbouring cards, whose actions are stored and reused.
                    infoCard(xtreamTitle, xtreamSubtitle, OpenXtreamLoginAction(context), false, false, null, composer, 0, 120)
                    val clearTitle = b_2.c0(2131624494, composer)
                    val clearSubtitle = b_2.c0(2131624495, composer)
                    composer.V(1645058962)
                    val clearChanged = composer.h(viewModel)
                    var clearCached = composer.L()
                    if (clearChanged || clearCached === empty) {
                        clearCached = SettingsActionRef(17, viewModel)
                        composer.f0(clearCached)
                    }
                    val onClear = clearCached as () -> Unit
                    composer.s()
                    // Of all the infoCard calls in this file, only this one and the home reset
                    // card in branch 3 pass true as the fifth argument. Both also use their own
                    // integer pairs (24576, 104 here).
                    infoCard(clearTitle, clearSubtitle, onClear, false, true, null, composer, 24576, 104)
                    composer.s()
                }
                2 -> {
                    composer.V(-542562635)
                    // Branch 2 reads all values first and then builds one callback per setting,
                    // before anything is drawn. Everything is then handed to a single
                    // settingsSection call.
                    val accent = currentSettings(settingsState).accentOption
                    val font = currentSettings(settingsState).fontOption
                    val backdrop = currentSettings(settingsState).backdropOption
                    val corners = currentSettings(settingsState).cornerOption
                    composer.V(1645074804)
                    val accentChanged = composer.h(viewModel)
                    var accentCached = composer.L()
                    if (accentChanged || accentCached === empty) {
                        // SettingsActionFunction values are one-argument callbacks, cast to (Any?)
                        // -> Unit. The first argument is distinct for each use: 11 to 24 in this
                        // branch and 25 in branch 3. Each of these callbacks is rebuilt only when
                        // viewModel reports a change.
                        accentCached = SettingsActionFunction(11, viewModel)
                        composer.f0(accentCached)
                    }
                    val onAccentChange = accentCached as (Any?) -> Unit
                    composer.s()
                    composer.V(1645077074)
                    val fontChanged = composer.h(viewModel)
                    var fontCached = composer.L()
                    if (fontChanged || fontCached === empty) {
                        fontCached = SettingsActionFunction(12, viewModel)
                        composer.f0(fontCached)
                    }
                    val onFontChange = fontCached as (Any?) -> Unit
                    composer.s()
                    composer.V(1645079354)
                    val backdropChanged = composer.h(viewModel)
                    var backdropCached = composer.L()
                    if (backdropChanged || backdropCached === empty) {
                        backdropCached = SettingsActionFunction(13, viewModel)
                        composer.f0(backdropCached)
                    }
                    val onBackdropChange = backdropCached as (Any?) -> Unit
                    composer.s()
                    composer.V(1645081942)
                    val cornersChanged = composer.h(viewModel)
                    var cornersCached = composer.L()
                    if (cornersChanged || cornersCached === empty) {
                        cornersCached = SettingsActionFunction(14, viewModel)
                        composer.f0(cornersCached)
                    }
                    val onCornersChange = cornersCached as (Any?) -> Unit
                    composer.s()
                    val uiScale = currentSettings(settingsState).uiScale
                    composer.V(1645086677)
                    val uiScaleChanged = composer.h(viewModel)
                    var uiScaleCached = composer.L()
                    if (uiScaleChanged || uiScaleCached === empty) {
                        uiScaleCached = SettingsActionFunction(15, viewModel)
                        composer.f0(uiScaleCached)
                    }
                    val onUiScaleChange = uiScaleCached as (Any?) -> Unit
                    composer.s()
                    val backgroundImage = currentSettings(settingsState).backgroundImage
                    composer.V(1645091389)
                    val backgroundChanged = composer.h(viewModel)
                    var backgroundCached = composer.L()
                    if (backgroundChanged || backgroundCached === empty) {
                        backgroundCached = SettingsActionFunction(16, viewModel)
                        composer.f0(backgroundCached)
                    }
                    val onBackgroundImageChange = backgroundCached as (Any?) -> Unit
                    composer.s()
                    val fontFamily = currentSettings(settingsState).fontFamily
                    composer.V(1645096281)
                    val fontFamilyChanged = composer.h(viewModel)
                    var fontFamilyCached = composer.L()
                    if (fontFamilyChanged || fontFamilyCached === empty) {
                        fontFamilyCached = SettingsActionFunction(17, viewModel)
                        composer.f0(fontFamilyCached)
                    }
                    val onFontFamilyChange = fontFamilyCached as (Any?) -> Unit
                    composer.s()
                    val homeLook = currentSettings(settingsState).homeLook
                    composer.V(1645101146)
                    val homeLookChanged = composer.h(viewModel)
                    var homeLookCached = composer.L()
                    if (homeLookChanged || homeLookCached === empty) {
                        homeLookCached = SettingsActionFunction(18, viewModel)
                        composer.f0(homeLookCached)
                    }
                    val onHomeLookChange = homeLookCached as (Any?) -> Unit
                    composer.s()
                    val cardSize = currentSettings(settingsState).cardSize
                    composer.V(1645106199)
                    val cardSizeChanged = composer.h(viewModel)
                    var cardSizeCached = composer.L()
                    if (cardSizeChanged || cardSizeCached === empty) {
                        cardSizeCached = SettingsActionFunction(19, viewModel)
                        composer.f0(cardSizeCached)
                    }
                    val onCardSizeChange = cardSizeCached as (Any?) -> Unit
                    composer.s()
                    val accentHex = currentSettings(settingsState).accentHex
                    composer.V(1645110582)
                    val accentHexChanged = composer.h(viewModel)
                    var accentHexCached = composer.L()
                    if (accentHexChanged || accentHexCached === empty) {
                        accentHexCached = SettingsActionFunction(20, viewModel)
                        composer.f0(accentHexCached)
                    }
                    val onAccentHexChange = accentHexCached as (Any?) -> Unit
                    composer.s()
                    val blurEnabled = currentSettings(settingsState).blurEnabled
                    composer.V(1645114999)
                    val blurChanged = composer.h(viewModel)
                    var blurCached = composer.L()
                    if (blurChanged || blurCached === empty) {
                        // The blur switch uses a no-argument SettingsActionRef(18, viewModel). It
                        // is not one of the one-argument callbacks around it, and settingsSection
                        // receives it as a () -> Unit.
                        blurCached = SettingsActionRef(18, viewModel)
                        composer.f0(blurCached)
                    }
                    val onBlurToggle = blurCached as () -> Unit
                    composer.s()
                    val primaryColor = currentSettings(settingsState).primaryColor
                    val secondaryColor = currentSettings(settingsState).secondaryColor
                    val surfaceColor = currentSettings(settingsState).surfaceColor
                    composer.V(1645124058)
                    val primaryChanged = composer.h(viewModel)
                    var primaryCached = composer.L()
                    if (primaryChanged || primaryCached === empty) {
                        primaryCached = SettingsActionFunction(21, viewModel)
                        composer.f0(primaryCached)
                    }
                    val onPrimaryColorChange = primaryCached as (Any?) -> Unit
                    composer.s()
                    composer.V(1645126522)
                    val secondaryChanged = composer.h(viewModel)
                    var secondaryCached = composer.L()
                    if (secondaryChanged || secondaryCached === empty) {
                        secondaryCached = SettingsActionFunction(22, viewModel)
                        composer.f0(secondaryCached)
                    }
                    val onSecondaryColorChange = secondaryCached as (Any?) -> Unit
                    composer.s()
                    composer.V(1645128986)
                    val colorChanged = composer.h(viewModel)
                    var colorCached = composer.L()
                    if (colorChanged || colorCached === empty) {
                        // GroupsFunction(viewModel) is cast to (Any?, Any?) -> Unit. It is the
                        // only two-argument callback passed to settingsSection, in the slot
                        // between the secondary and surface color callbacks.
                        colorCached = GroupsFunction(viewModel)
                        composer.f0(colorCached)
                    }
                    val onColorChange = colorCached as (Any?, Any?) -> Unit
                    composer.s()
                    composer.V(1645131450)
                    val surfaceChanged = composer.h(viewModel)
                    var surfaceCached = composer.L()
                    if (surfaceChanged || surfaceCached === empty) {
                        surfaceCached = SettingsActionFunction(23, viewModel)
                        composer.f0(surfaceCached)
                    }
                    val onSurfaceColorChange = surfaceCached as (Any?) -> Unit
                    composer.s()
                    composer.V(1645133947)
                    val presetChanged = composer.h(viewModel)
                    var presetCached = composer.L()
                    if (presetChanged || presetCached === empty) {
                        presetCached = SettingsActionFunction(24, viewModel)
                        composer.f0(presetCached)
                    }
                    val onThemePresetChange = presetCached as (Any?) -> Unit
                    composer.s()
                    // Arguments are positional. The four option values come first, then their four
                    // callbacks in the same order, then value and callback pairs, then the three
                    // colors followed by their callbacks. Adding a setting means keeping the value
                    // and its callback in matching positions.
                    settingsSection(
                        accent, font, backdrop, corners,
                        onAccentChange, onFontChange, onBackdropChange, onCornersChange,
                        uiScale, onUiScaleChange,
                        backgroundImage, onBackgroundImageChange,
                        fontFamily, onFontFamilyChange,
                        homeLook, onHomeLookChange,
                        cardSize, onCardSizeChange,
                        accentHex, onAccentHexChange,
                        blurEnabled, onBlurToggle,
                        primaryColor, secondaryColor, surfaceColor,
                        onPrimaryColorChange, onSecondaryColorChange, onColorChange,
                        onSurfaceColorChange, onThemePresetChange,
                        modifier, composer,
                    )
                    val themeTitle = b_2.c0(2131624785, composer)
                    val themeSubtitle = b_2.c0(2131624786, composer)
                    // The value column is b_2.d0(2131624784) formatted with themePreset. Its
                    // action is SettingsActionRef(19, viewModel), separate from the preset
                    // callback given to settingsSection.
                    val themeValue = b_2.d0(2131624784, arrayOf<Any?>(currentSettings(settingsState).themePreset), composer)
                    composer.V(1645150817)
                    val themeChanged = composer.h(viewModel)
                    var themeCached = composer.L()
                    if (themeChanged || themeCached === empty) {
                        themeCached = SettingsActionRef(19, viewModel)
                        composer.f0(themeCached)
                    }
                    val onThemeClick = themeCached as () -> Unit
                    composer.s()
                    settingsValueRow(themeTitle, themeSubtitle, themeValue, onThemeClick, null, composer, 0, 48)
                    composer.s()
                }
                3 -> {
                    composer.V(-539643644)
                    val heroTitle = b_2.c0(2131624848, composer)
                    val heroSubtitle = b_2.c0(2131624858, composer)
                    val heroEnabled = currentSettings(settingsState).homeHeroEnabled
                    composer.V(1645166780)
                    val heroChanged = composer.h(viewModel)
                    var heroCached = composer.L()
                    if (heroChanged || heroCached === empty) {
                        heroCached = SettingsActionRef(20, viewModel)
                        composer.f0(heroCached)
                    }
                    val onHeroToggle = heroCached as () -> Unit
                    composer.s()
                    // The first switch of branch 3 takes `modifier` and the pair 24576, 0. The
                    // following switches pass null with 0, 16. Branches 5, 10 and 11 open the same
                    // way.
                    showDialogWithState(heroTitle, heroSubtitle, heroEnabled, onHeroToggle, modifier, composer, 24576, 0)
                    val clockTitle = b_2.c0(2131624773, composer)
                    val clockSubtitle = b_2.c0(2131624774, composer)
                    val clockEnabled = currentSettings(settingsState).homeClockEnabled
                    composer.V(1645182433)
                    val clockChanged = composer.h(viewModel)
                    var clockCached = composer.L()
                    if (clockChanged || clockCached === empty) {
                        clockCached = SettingsActionRef(21, viewModel)
                        composer.f0(clockCached)
                    }
                    val onClockToggle = clockCached as () -> Unit
                    composer.s()
                    showDialogWithState(clockTitle, clockSubtitle, clockEnabled, onClockToggle, null, composer, 0, 16)
                    val scrollTitle = b_2.c0(2131624824, composer)
                    val scrollSubtitle = b_2.c0(2131624825, composer)
                    val scrollEnabled = currentSettings(settingsState).homeAutoScroll
                    composer.V(1645195391)
                    val scrollChanged = composer.h(viewModel)
                    var scrollCached = composer.L()
                    if (scrollChanged || scrollCached === empty) {
                        scrollCached = SettingsActionRef(22, viewModel)
                        composer.f0(scrollCached)
                    }
                    val onScrollToggle = scrollCached as () -> Unit
                    composer.s()
                    showDialogWithState(scrollTitle, scrollSubtitle, scrollEnabled, onScrollToggle, null, composer, 0, 16)
                    val homeStyle = currentSettings(settingsState).homeStyle
                    composer.V(1645203033)
                    val styleChanged = composer.h(viewModel)
                    var styleCached = composer.L()
                    if (styleChanged || styleCached === empty) {
                        styleCached = SettingsActionFunction(25, viewModel)
                        composer.f0(styleCached)
                    }
                    val onHomeStyleChange = styleCached as (Any?) -> Unit
                    composer.s()
                    // homeStyle and its one-argument callback (SettingsActionFunction 25) go to
                    // mediaCard rather than to a row helper.
                    mediaCard(homeStyle, onHomeStyleChange, composer)
                    caption("Home rows", composer, 6)
                    composer.V(1645213888)
                    // Each home row gets four actions of its own. Select and move are rebuilt when
                    // viewModel or that row reports a change, focus when the row does, and
                    // clear-focus never. The loop body is bracketed by composer.T with row.id and
                    // closed by composer.p(false).
                    for (row in currentSettings(settingsState).homeRows) {
                        composer.T(-65866733, row.id)
                        // A row is marked selected when its id equals the value from
                        // currentHomeRow(selectedHomeRow). If two rows shared an id, both would be
                        // marked.
                        val isSelected = currentHomeRow(selectedHomeRow) == row.id
                        composer.V(-65859130)
                        val selectChanged = composer.h(viewModel) or composer.f(row)
                        var selectCached = composer.L()
                        if (selectChanged || selectCached === empty) {
                            selectCached = ActionLambda(viewModel, row, 28)
                            composer.f0(selectCached)
                        }
                        val onSelect = selectCached as () -> Unit
                        composer.s()
                        composer.V(-65856193)
                        val focusChanged = composer.f(row)
                        var focusCached = composer.L()
                        if (focusChanged || focusCached === empty) {
                            // ActionLambda(row, selectedHomeRow, 29) binds the row to the shared
                            // selection holder. The clear-focus action below is bound to that same
                            // holder, so focus and clear act on one value for all rows.
                            focusCached = ActionLambda(row, selectedHomeRow, 29)
                            composer.f0(focusCached)
                        }
                        val onFocus = focusCached as () -> Unit
                        composer.s()
                        composer.V(-65853543)
                        var clearFocusCached = composer.L()
                        if (clearFocusCached === empty) {
                            // Each row's slot stores its own SettingsResetAction(24,
                            // selectedHomeRow), but all of them are bound to the same holder, with
                            // no row-specific input.
                            clearFocusCached = SettingsResetAction(24, selectedHomeRow)
                            composer.f0(clearFocusCached)
                        }
                        val onClearFocus = clearFocusCached as () -> Unit
                        composer.s()
                        composer.V(-65851058)
                        val moveChanged = composer.h(viewModel) or composer.f(row)
                        var moveCached = composer.L()
                        if (moveChanged || moveCached === empty) {
                            // ScreenCallbacks(viewModel, row, 2) is a one-argument callback cast
                            // to (Any?) -> Unit and passed to rowItem as the last callback.
                            moveCached = ScreenCallbacks(viewModel, row, 2)
                            composer.f0(moveCached)
                        }
                        val onMove = moveCached as (Any?) -> Unit
                        composer.s()
                        rowItem(row, isSelected, onSelect, onFocus, onClearFocus, onMove, composer)
                        composer.p(false)
                    }
                    composer.s()
                    composer.V(1645238372)
                    // This card appears only while isTraktConnected is false. Its action is the
                    // constructor field onTraktClick, the same callback branch 14 uses for its one
                    // card.
                    if (!currentSettings(settingsState).isTraktConnected) {
                        infoCard(
                            b_2.c0(2131624764, composer),
                            b_2.c0(2131624907, composer),
                            onTraktClick,
                            false,
                            false,
                            null,
                            composer,
                            0,
                            120,
                        )
                    }
                    composer.s()
                    val watchedTitle = b_2.c0(2131624850, composer)
                    val watchedSubtitle = b_2.c0(2131624792, composer)
                    val hideWatched = currentSettings(settingsState).hideWatchedOnHome
                    composer.V(1645272477)
                    val watchedChanged = composer.h(viewModel)
                    var watchedCached = composer.L()
                    if (watchedChanged || watchedCached === empty) {
                        watchedCached = SettingsActionRef(23, viewModel)
                        composer.f0(watchedCached)
                    }
                    val onWatchedToggle = watchedCached as () -> Unit
                    composer.s()
                    showDialogWithState(watchedTitle, watchedSubtitle, hideWatched, onWatchedToggle, null, composer, 0, 16)
                    composer.V(1645276059)
                    // A second local Boolean holder, made the same way as those in branch 1. It
                    // gates the reset confirmation here and starts as false.
                    var resetPromptCached = composer.L()
                    if (resetPromptCached === empty) {
                        resetPromptCached = M.d_2.R(false)
                        composer.f0(resetPromptCached)
                    }
                    val resetPromptState = resetPromptCached as M.b0_2<Any?>
                    composer.s()
                    val resetTitle = b_2.c0(2131624763, composer)
                    val resetSubtitle = b_2.c0(2131624849, composer)
                    composer.V(1645289081)
                    var askResetCached = composer.L()
                    if (askResetCached === empty) {
                        askResetCached = SettingsResetAction(7, resetPromptState)
                        composer.f0(askResetCached)
                    }
                    val onAskReset = askResetCached as () -> Unit
                    composer.s()
                    // The reset card only opens the prompt, through SettingsResetAction(7,
                    // resetPromptState). The work itself is bound to the confirm action inside the
                    // dialog.
                    infoCard(resetTitle, resetSubtitle, onAskReset, false, true, null, composer, 24960, 104)
                    if (isPromptShown(resetPromptState)) {
                        // Confirm and dismiss exist only while the prompt is shown. Confirm is
                        // SettingsAction(viewModel, resetPromptState, 2), rebuilt when viewModel
                        // reports a change. Dismiss is variant 20 on the same holder and is built
                        // once.
                        composer.V(1645303645)
                        val confirmChanged = composer.h(viewModel)
                        var confirmCached = composer.L()
                        if (confirmChanged || confirmCached === empty) {
                            confirmCached = SettingsAction(viewModel, resetPromptState, 2)
                            composer.f0(confirmCached)
                        }
                        val onConfirmReset = confirmCached as () -> Unit
                        composer.s()
                        composer.V(1645307130)
                        var dismissCached = composer.L()
                        if (dismissCached === empty) {
                            dismissCached = SettingsResetAction(20, resetPromptState)
                            composer.f0(dismissCached)
                        }
                        val onDismissReset = dismissCached as () -> Unit
                        composer.s()
                        showConfirmDialog(onConfirmReset, onDismissReset, composer)
                    }
                    composer.s()
                }
                4 -> {
                    composer.V(-521761635)
                    val languageTitle = b_2.c0(2131624832, composer)
                    val languageSubtitle = b_2.c0(2131624791, composer)
                    // Both language rows show a displayName taken from the stored language value.
                    // Their actions are SettingsAction2 variants 7 and 8, while the follow-system
                    // switch uses ViewModelAction(viewModel, 6).
                    val languageValue = currentSettings(settingsState).interfaceLanguage.displayName
                    composer.V(1645747134)
                    val languageChanged = composer.h(viewModel)
                    var languageCached = composer.L()
                    if (languageChanged || languageCached === empty) {
                        languageCached = SettingsAction2(7, viewModel)
                        composer.f0(languageCached)
                    }
                    val onLanguageClick = languageCached as () -> Unit
                    composer.s()
                    settingsValueRow(languageTitle, languageSubtitle, languageValue, onLanguageClick, modifier, composer, 24576, 32)
                    val contentTitle = b_2.c0(2131624862, composer)
                    val contentSubtitle = b_2.c0(2131624837, composer)
                    val contentValue = currentSettings(settingsState).contentLanguage.displayName
                    composer.V(1645763104)
                    val contentChanged = composer.h(viewModel)
                    var contentCached = composer.L()
                    if (contentChanged || contentCached === empty) {
                        contentCached = SettingsAction2(8, viewModel)
                        composer.f0(contentCached)
                    }
                    val onContentClick = contentCached as () -> Unit
                    composer.s()
                    settingsValueRow(contentTitle, contentSubtitle, contentValue, onContentClick, null, composer, 0, 48)
                    val systemTitle = b_2.c0(2131624913, composer)
                    val systemSubtitle = b_2.c0(2131624914, composer)
                    val followSystem = currentSettings(settingsState).followSystemLanguage
                    composer.V(1645775906)
                    val systemChanged = composer.h(viewModel)
                    var systemCached = composer.L()
                    if (systemChanged || systemCached === empty) {
                        systemCached = ViewModelAction(viewModel, 6)
                        composer.f0(systemCached)
                    }
                    val onSystemToggle = systemCached as () -> Unit
                    composer.s()
                    showDialogWithState(systemTitle, systemSubtitle, followSystem, onSystemToggle, null, composer, 0, 16)
                    composer.s()
                }
                5 -> {
                    composer.V(-525163792)
                    val parentalTitle = b_2.c0(2131624865, composer)
                    val parentalSubtitle = b_2.c0(2131624866, composer)
                    val parentalEnabled = currentSettings(settingsState).parentalControlsEnabled
                    composer.V(1645634614)
                    // The parental switch checks both viewModel and settingsState, with `or` so
                    // both calls run. The bound SettingsAction(…, 4) is then rebuilt when either
                    // one reports a change.
                    val parentalChanged = composer.h(viewModel) or composer.f(settingsState)
                    var parentalCached = composer.L()
                    if (parentalChanged || parentalCached === empty) {
                        parentalCached = SettingsAction(viewModel, settingsState, 4)
                        composer.f0(parentalCached)
                    }
                    val onParentalToggle = parentalCached as () -> Unit
                    composer.s()
                    showDialogWithState(parentalTitle, parentalSubtitle, parentalEnabled, onParentalToggle, modifier, composer, 24576, 0)
                    // The four rows below appear only while parentalControlsEnabled is true. When
                    // it is false, only the master switch is drawn.
                    if (currentSettings(settingsState).parentalControlsEnabled) {
                        val ratingsTitle = b_2.c0(2131624867, composer)
                        val ratings = currentSettings(settingsState).blockedRatings
                        composer.V(1645677938)
                        var ratingLabelCached = composer.L()
                        if (ratingLabelCached === empty) {
                            // FunctionDispatcher(12) is cast to (Any?) -> CharSequence and used as
                            // the label function for joinToString. It has no inputs, so it is
                            // built once.
                            ratingLabelCached = FunctionDispatcher(12)
                            composer.f0(ratingLabelCached)
                        }
                        val ratingLabel = ratingLabelCached as (Any?) -> CharSequence
                        composer.s()
                        // The ratings are joined with ", " through the label function. For
                        // example, two ratings map to "label1, label2". An empty blockedRatings
                        // gives an empty summary string, passed to infoCard as is.
                        val ratingsSummary = ratings.joinToString(", ", transform = ratingLabel)
                        composer.V(1645680056)
                        var ratingsCached = composer.L()
                        if (ratingsCached === empty) {
                            // The ratings card opens through showThemeState, a constructor holder,
                            // using variant 26.
                            ratingsCached = SettingsResetAction(26, showThemeState)
                            composer.f0(ratingsCached)
                        }
                        val onRatingsClick = ratingsCached as () -> Unit
                        composer.s()
                        infoCard(ratingsTitle, ratingsSummary, onRatingsClick, false, false, null, composer, 384, 120)
                        val pinTitle = b_2.c0(2131624874, composer)
                        val pinSubtitle = b_2.c0(2131624875, composer)
                        val pinValue = currentSettings(settingsState).pinStatus
                        composer.V(1645693413)
                        val pinChanged = composer.f(settingsState) or composer.h(viewModel)
                        var pinCached = composer.L()
                        if (pinChanged || pinCached === empty) {
                            // The PIN action is SettingsAction(viewModel, settingsState, 5).
                            // pinStatus is shown as the row's value, read on the same pass.
                            pinCached = SettingsAction(viewModel, settingsState, 5)
                            composer.f0(pinCached)
                        }
                        val onPinClick = pinCached as () -> Unit
                        composer.s()
                        settingsValueRow(pinTitle, pinSubtitle, pinValue, onPinClick, null, composer, 0, 48)
                        val categoriesTitle = b_2.c0(2131624872, composer)
                        val categoriesSubtitle = b_2.c0(2131624873, composer)
                        val hideCategories = currentSettings(settingsState).hideBlockedCategories
                        composer.V(1645716002)
                        val categoriesChanged = composer.h(viewModel)
                        var categoriesCached = composer.L()
                        if (categoriesChanged || categoriesCached === empty) {
                            categoriesCached = ViewModelAction(viewModel, 4)
                            composer.f0(categoriesCached)
                        }
                        val onCategoriesToggle = categoriesCached as () -> Unit
                        composer.s()
                        showDialogWithState(categoriesTitle, categoriesSubtitle, hideCategories, onCategoriesToggle, null, composer, 0, 16)
                        val channelsTitle = b_2.c0(2131624870, composer)
                        val channelsSubtitle = b_2.c0(2131624871, composer)
                        val hideChannels = currentSettings(settingsState).hideBlockedChannels
                        composer.V(1645729861)
                        val channelsChanged = composer.h(viewModel)
                        var channelsCached = composer.L()
                        if (channelsChanged || channelsCached === empty) {
                            channelsCached = ViewModelAction(viewModel, 5)
                            composer.f0(channelsCached)
                        }
                        val onChannelsToggle = channelsCached as () -> Unit
                        composer.s()
                        showDialogWithState(channelsTitle, channelsSubtitle, hideChannels, onChannelsToggle, null, composer, 0, 16)
                    }
                    composer.s()
                }
                6 -> {
                    composer.V(-520370417)
                    val firstTitle = b_2.c0(2131624821, composer)
                    val firstSubtitle = b_2.c0(2131624760, composer)
                    composer.V(1645790020)
                    // All three cards in branch 6 use BooleanCallbackThunk with variants 17, 18
                    // and 19 around the same onSectionSelected. Each is rebuilt only when that
                    // callback reports a change.
                    val firstChanged = composer.f(onSectionSelected)
                    var firstCached = composer.L()
                    if (firstChanged || firstCached === empty) {
                        firstCached = BooleanCallbackThunk(17, onSectionSelected)
                        composer.f0(firstCached)
                    }
                    val onFirstClick = firstCached as () -> Unit
                    composer.s()
                    infoCard(firstTitle, firstSubtitle, onFirstClick, false, false, modifier, composer, 1572864, 56)
                    val secondTitle = b_2.c0(2131624912, composer)
                    val secondSubtitle = b_2.c0(2131624761, composer)
                    composer.V(1645803749)
                    val secondChanged = composer.f(onSectionSelected)
                    var secondCached = composer.L()
                    if (secondChanged || secondCached === empty) {
                        secondCached = BooleanCallbackThunk(18, onSectionSelected)
                        composer.f0(secondCached)
                    }
                    val onSecondClick = secondCached as () -> Unit
                    composer.s()
                    infoCard(secondTitle, secondSubtitle, onSecondClick, false, false, null, composer, 0, 120)
                    val thirdTitle = b_2.c0(2131624855, composer)
                    val thirdSubtitle = b_2.c0(2131624762, composer)
                    composer.V(1645815142)
                    val thirdChanged = composer.f(onSectionSelected)
                    var thirdCached = composer.L()
                    if (thirdChanged || thirdCached === empty) {
                        thirdCached = BooleanCallbackThunk(19, onSectionSelected)
                        composer.f0(thirdCached)
                    }
                    val onThirdClick = thirdCached as () -> Unit
                    composer.s()
                    infoCard(thirdTitle, thirdSubtitle, onThirdClick, false, false, null, composer, 0, 120)
                    composer.s()
                }
                7 -> {
                    composer.V(-519027838)
                    val playerTitle = b_2.c0(2131624709, composer)
                    val playerSubtitle = b_2.c0(2131624952, composer)
                    // onOpenPlayerSettings is passed directly as the first card's action, with
                    // `modifier` and the pair 1572864, 56.
                    infoCard(playerTitle, playerSubtitle, onOpenPlayerSettings, false, false, modifier, composer, 1572864, 56)
                    val modeTitle = b_2.c0(2131624895, composer)
                    val modeSubtitle = b_2.c0(2131624905, composer)
                    val mode = currentSettings(settingsState).recordingMode
                    val modeLabel: String
                    // recordingMode is matched as an exact string. "record_keep", "catchup" and
                    // "off" get their own labels, and any other value, including different letter
                    // case, takes the else label 2131624903.
                    when (mode) {
                        "record_keep" -> {
                            composer.V(1645862162)
                            modeLabel = b_2.c0(2131624904, composer)
                            composer.s()
                        }
                        "catchup" -> {
                            composer.V(1645868142)
                            modeLabel = b_2.c0(2131624896, composer)
                            composer.s()
                        }
                        "off" -> {
                            composer.V(1645873866)
                            modeLabel = b_2.c0(2131624900, composer)
                            composer.s()
                        }
                        else -> {
                            composer.V(1645876653)
                            modeLabel = b_2.c0(2131624903, composer)
                            composer.s()
                        }
                    }
                    composer.V(1645880541)
                    val modeChanged = composer.h(viewModel)
                    var modeCached = composer.L()
                    if (modeChanged || modeCached === empty) {
                        modeCached = SettingsAction2(10, viewModel)
                        composer.f0(modeCached)
                    }
                    val onModeClick = modeCached as () -> Unit
                    composer.s()
                    settingsValueRow(modeTitle, modeSubtitle, modeLabel, onModeClick, null, composer, 0, 48)
                    composer.V(1645884221)
                    // The retention row is hidden for "off" and "catchup" and shown for every
                    // other mode, including "record_keep" and unknown values. The retention row
                    // and the label above test the mode separately.
                    if (currentSettings(settingsState).recordingMode != "off" &&
                        currentSettings(settingsState).recordingMode != "catchup"
                    ) {
                        val retentionTitle = b_2.c0(2131624897, composer)
                        val retentionSubtitle = b_2.c0(2131624898, composer)
                        // The retention value is b_2.d0(2131624899) formatted with retentionDays,
                        // so the number appears inside the text returned for that id.
                        val retentionValue = b_2.d0(
                            2131624899,
                            arrayOf<Any?>(currentSettings(settingsState).retentionDays),
                            composer,
                        )
                        composer.V(1645907840)
                        val retentionChanged = composer.h(viewModel)
                        var retentionCached = composer.L()
                        if (retentionChanged || retentionCached === empty) {
                            retentionCached = SettingsAction2(11, viewModel)
                            composer.f0(retentionCached)
                        }
                        val onRetentionClick = retentionCached as () -> Unit
                        composer.s()
                        settingsValueRow(retentionTitle, retentionSubtitle, retentionValue, onRetentionClick, null, composer, 0, 48)
                    }
                    composer.s()
                    composer.V(1645912633)
                    // The removable-storage switch appears only when hasRemovableStorage is true.
                    // recordToRemovableStorage can still hold a stored value while the switch is
                    // hidden.
                    if (currentSettings(settingsState).hasRemovableStorage) {
                        val storageTitle = b_2.c0(2131624901, composer)
                        val storageSubtitle = b_2.c0(2131624902, composer)
                        val useRemovable = currentSettings(settingsState).recordToRemovableStorage
                        composer.V(1645934113)
                        val storageChanged = composer.h(viewModel)
                        var storageCached = composer.L()
                        if (storageChanged || storageCached === empty) {
                            storageCached = SettingsAction2(12, viewModel)
                            composer.f0(storageCached)
                        }
                        val onStorageToggle = storageCached as () -> Unit
                        composer.s()
                        showDialogWithState(storageTitle, storageSubtitle, useRemovable, onStorageToggle, null, composer, 0, 16)
                    }
                    composer.s()
                    val policyTitle = b_2.c0(2131624768, composer)
                    val policySubtitle = b_2.c0(2131624772, composer)
                    val policy = currentSettings(settingsState).catchupPolicy
                    val policyLabel: String
                    // catchupPolicy: "ignore" selects 2131624771 and "enforce" selects 2131624770.
                    // Any other value, including null if the type allows it, selects 2131624769.
                    if (policy == "ignore") {
                        composer.V(1645951348)
                        policyLabel = b_2.c0(2131624771, composer)
                        composer.s()
                    } else if (policy == "enforce") {
                        composer.V(1645957269)
                        policyLabel = b_2.c0(2131624770, composer)
                        composer.s()
                    } else {
                        composer.V(1645960401)
                        policyLabel = b_2.c0(2131624769, composer)
                        composer.s()
                    }
                    composer.V(1645964419)
                    val policyChanged = composer.h(viewModel)
                    var policyCached = composer.L()
                    if (policyChanged || policyCached === empty) {
                        policyCached = SettingsAction2(13, viewModel)
                        composer.f0(policyCached)
                    }
                    val onPolicyClick = policyCached as () -> Unit
                    composer.s()
                    settingsValueRow(policyTitle, policySubtitle, policyLabel, onPolicyClick, null, composer, 0, 48)
                    val limitTitle = b_2.c0(2131624765, composer)
                    val limitSubtitle = b_2.c0(2131624767, composer)
                    val limit = currentSettings(settingsState).maxConcurrentRecordings
                    // takeIf keeps only positive limits. For example, 4 becomes "4", while 0 or -1
                    // becomes null and falls back to b_2.c0(2131624766) on the next line.
                    val limitText = limit.takeIf { it > 0 }?.toString()
                    composer.V(1645975427)
                    val limitLabel = limitText ?: b_2.c0(2131624766, composer)
                    composer.s()
                    composer.V(1645983877)
                    val limitChanged = composer.h(viewModel)
                    var limitCached = composer.L()
                    if (limitChanged || limitCached === empty) {
                        limitCached = SettingsAction2(14, viewModel)
                        composer.f0(limitCached)
                    }
                    val onLimitClick = limitCached as () -> Unit
                    composer.s()
                    settingsValueRow(limitTitle, limitSubtitle, limitLabel, onLimitClick, null, composer, 0, 48)
                    composer.s()
                }
                8 -> {
                    composer.V(-503189814)
                    // Branch 8 hands the whole pane to AddonSection with `modifier` and builds no
                    // rows of its own.
                    AddonSection(modifier, null, composer, 6)
                    composer.s()
                }
                9 -> {
                    composer.V(-534615909)
                    val sectionsTitle = b_2.c0(2131624827, composer)
                    // Section keys keep the order of allSectionKeys. A key is dropped when
                    // hiddenSections contains it, and keys in hiddenSections that are not in
                    // allSectionKeys have no effect. currentSettings(settingsState) is read again
                    // for each key.
                    val visibleSections = allSectionKeys.filter { !currentSettings(settingsState).hiddenSections.contains(it) }
                    composer.V(1645357926)
                    val labelChanged = composer.h(context)
                    var labelCached = composer.L()
                    if (labelChanged || labelCached === empty) {
                        // ContextLabelMapper(context, 1) turns each key into a label. It is
                        // rebuilt when context reports a change, since it is bound to that
                        // context.
                        labelCached = ContextLabelMapper(context, 1)
                        composer.f0(labelCached)
                    }
                    val sectionLabel = labelCached as (Any?) -> CharSequence
                    composer.s()
                    // Labels are joined with two spaces, a middle dot and two spaces. For example,
                    // three visible keys give "A  ·  B  ·  C".
                    var sectionsSummary = visibleSections.joinToString("  \u00b7  ", transform = sectionLabel)
                    // The fallback covers an empty filtered list and also labels that are all
                    // blank. Unlike the other texts here, it comes from context.getString rather
                    // than b_2.c0.
                    if (sectionsSummary.isBlank()) {
                        sectionsSummary = context.getString(2131624828)
                    }
                    composer.V(1645363580)
                    var sectionsCached = composer.L()
                    if (sectionsCached === empty) {
                        sectionsCached = SettingsResetAction(25, showLanguageState)
                        composer.f0(sectionsCached)
                    }
                    val onSectionsClick = sectionsCached as () -> Unit
                    composer.s()
                    infoCard(sectionsTitle, sectionsSummary, onSectionsClick, false, false, modifier, composer, 1573248, 56)
                    val startTitle = b_2.c0(2131624880, composer)
                    val startSubtitle = b_2.c0(2131624881, composer)
                    val startScreen = currentSettings(settingsState).startScreen
                    val startLabel: String
                    // startScreen: "home" selects 2131624877, "live" selects 2131624878, and
                    // anything else selects 2131624879. The row's action, SettingsActionRef(24),
                    // is the same whichever label is shown.
                    if (startScreen == "home") {
                        composer.V(1645381479)
                        startLabel = b_2.c0(2131624877, composer)
                        composer.s()
                    } else if (startScreen == "live") {
                        composer.V(1645386983)
                        startLabel = b_2.c0(2131624878, composer)
                        composer.s()
                    } else {
                        composer.V(1645389673)
                        startLabel = b_2.c0(2131624879, composer)
                        composer.s()
                    }
                    composer.V(1645393435)
                    val startChanged = composer.h(viewModel)
                    var startCached = composer.L()
                    if (startChanged || startCached === empty) {
                        startCached = SettingsActionRef(24, viewModel)
                        composer.f0(startCached)
                    }
                    val onStartClick = startCached as () -> Unit
                    composer.s()
                    settingsValueRow(startTitle, startSubtitle, startLabel, onStartClick, null, composer, 0, 48)
                    val backTitle = b_2.c0(2131624807, composer)
                    val backSubtitle = b_2.c0(2131624811, composer)
                    val backAction = currentSettings(settingsState).backAction
                    val backLabel: String
                    // backAction: "pause" selects 2131624810 and "channels" selects 2131624808.
                    // Every other value shares the else label 2131624809.
                    if (backAction == "pause") {
                        composer.V(1645427402)
                        backLabel = b_2.c0(2131624810, composer)
                        composer.s()
                    } else if (backAction == "channels") {
                        composer.V(1645433101)
                        backLabel = b_2.c0(2131624808, composer)
                        composer.s()
                    } else {
                        composer.V(1645435977)
                        backLabel = b_2.c0(2131624809, composer)
                        composer.s()
                    }
                    composer.V(1645439740)
                    val backChanged = composer.h(viewModel)
                    var backCached = composer.L()
                    if (backChanged || backCached === empty) {
                        backCached = SettingsActionRef(25, viewModel)
                        composer.f0(backCached)
                    }
                    val onBackActionClick = backCached as () -> Unit
                    composer.s()
                    settingsValueRow(backTitle, backSubtitle, backLabel, onBackActionClick, null, composer, 0, 48)
                    val keysTitle = b_2.c0(2131624802, composer)
                    val keysSubtitle = b_2.c0(2131624804, composer)
                    val keysLabel: String
                    // channelKeyAction has two labels: exactly "zap" selects 2131624805, and any
                    // other value selects 2131624803.
                    if (currentSettings(settingsState).channelKeyAction == "zap") {
                        composer.V(1645455146)
                        keysLabel = b_2.c0(2131624805, composer)
                        composer.s()
                    } else {
                        composer.V(1645457933)
                        keysLabel = b_2.c0(2131624803, composer)
                        composer.s()
                    }
                    composer.V(1645461822)
                    val keysChanged = composer.h(viewModel)
                    var keysCached = composer.L()
                    if (keysChanged || keysCached === empty) {
                        keysCached = SettingsActionRef(26, viewModel)
                        composer.f0(keysCached)
                    }
                    val onKeysClick = keysCached as () -> Unit
                    composer.s()
                    settingsValueRow(keysTitle, keysSubtitle, keysLabel, onKeysClick, null, composer, 0, 48)
                    val exitTitle = b_2.c0(2131624787, composer)
                    val exitSubtitle = b_2.c0(2131624788, composer)
                    val confirmExit = currentSettings(settingsState).confirmExit
                    composer.V(1645482918)
                    val exitChanged = composer.h(viewModel)
                    var exitCached = composer.L()
                    if (exitChanged || exitCached === empty) {
                        exitCached = SettingsActionRef(27, viewModel)
                        composer.f0(exitCached)
                    }
                    val onExitToggle = exitCached as () -> Unit
                    composer.s()
                    showDialogWithState(exitTitle, exitSubtitle, confirmExit, onExitToggle, null, composer, 0, 16)
                    val guideTitle = b_2.c0(2131624797, composer)
                    val guideSubtitle = b_2.c0(2131624801, composer)
                    // formatEntryList takes the composer as well as guideRange, so the label is
                    // built within this pass.
                    val guideLabel = formatEntryList(currentSettings(settingsState).guideRange, composer)
                    composer.V(1645495998)
                    val guideChanged = composer.h(viewModel)
                    var guideCached = composer.L()
                    if (guideChanged || guideCached === empty) {
                        guideCached = SettingsActionRef(28, viewModel)
                        composer.f0(guideCached)
                    }
                    val onGuideClick = guideCached as () -> Unit
                    composer.s()
                    settingsValueRow(guideTitle, guideSubtitle, guideLabel, onGuideClick, null, composer, 0, 48)
                    val liveSortTitle = b_2.c0(2131624806, composer)
                    val liveSortSubtitle = b_2.c0(2131624818, composer)
                    // The live and VOD sort rows share subtitle id 2131624818 and both use
                    // sortLabel. Their actions come from different classes: SettingsActionRef(29)
                    // here and SettingsAction2(0) below.
                    val liveSortLabel = sortLabel(currentSettings(settingsState).liveSortOrder, composer)
                    composer.V(1645508862)
                    val liveSortChanged = composer.h(viewModel)
                    var liveSortCached = composer.L()
                    if (liveSortChanged || liveSortCached === empty) {
                        liveSortCached = SettingsActionRef(29, viewModel)
                        composer.f0(liveSortCached)
                    }
                    val onLiveSortClick = liveSortCached as () -> Unit
                    composer.s()
                    settingsValueRow(liveSortTitle, liveSortSubtitle, liveSortLabel, onLiveSortClick, null, composer, 0, 48)
                    val vodSortTitle = b_2.c0(2131624813, composer)
                    val vodSortSubtitle = b_2.c0(2131624818, composer)
                    val vodSortLabel = sortLabel(currentSettings(settingsState).vodSortOrder, composer)
                    composer.V(1645521791)
                    val vodSortChanged = composer.h(viewModel)
                    var vodSortCached = composer.L()
                    if (vodSortChanged || vodSortCached === empty) {
                        vodSortCached = SettingsAction2(0, viewModel)
                        composer.f0(vodSortCached)
                    }
                    val onVodSortClick = vodSortCached as () -> Unit
                    composer.s()
                    settingsValueRow(vodSortTitle, vodSortSubtitle, vodSortLabel, onVodSortClick, null, composer, 0, 48)
                    val clockTitle = b_2.c0(2131624780, composer)
                    val clockSubtitle = b_2.c0(2131624863, composer)
                    val showClock = currentSettings(settingsState).showClock
                    composer.V(1645535234)
                    val clockChanged = composer.h(viewModel)
                    var clockCached = composer.L()
                    if (clockChanged || clockCached === empty) {
                        clockCached = SettingsAction2(1, viewModel)
                        composer.f0(clockCached)
                    }
                    val onClockToggle = clockCached as () -> Unit
                    composer.s()
                    showDialogWithState(clockTitle, clockSubtitle, showClock, onClockToggle, null, composer, 0, 16)
                    val numbersTitle = b_2.c0(2131624860, composer)
                    val numbersSubtitle = b_2.c0(2131624794, composer)
                    val showNumbers = currentSettings(settingsState).showChannelNumbers
                    composer.V(1645548770)
                    val numbersChanged = composer.h(viewModel)
                    var numbersCached = composer.L()
                    if (numbersChanged || numbersCached === empty) {
                        numbersCached = SettingsAction2(2, viewModel)
                        composer.f0(numbersCached)
                    }
                    val onNumbersToggle = numbersCached as () -> Unit
                    composer.s()
                    showDialogWithState(numbersTitle, numbersSubtitle, showNumbers, onNumbersToggle, null, composer, 0, 16)
                    // This V/s pair wraps the preview switch and its dependent rows, and closes
                    // after the previewEnabled block.
                    composer.V(1645562216)
                    val previewTitle = b_2.c0(2131624753, composer)
                    val previewSubtitle = b_2.c0(2131624917, composer)
                    val previewEnabled = currentSettings(settingsState).previewEnabled
                    composer.V(1645574240)
                    val previewChanged = composer.h(viewModel)
                    var previewCached = composer.L()
                    if (previewChanged || previewCached === empty) {
                        previewCached = SettingsAction2(3, viewModel)
                        composer.f0(previewCached)
                    }
                    val onPreviewToggle = previewCached as () -> Unit
                    composer.s()
                    showDialogWithState(previewTitle, previewSubtitle, previewEnabled, onPreviewToggle, null, composer, 0, 16)
                    // The preview-audio switch and the delay card are shown only while
                    // previewEnabled is true. The preview switch itself stays visible either way.
                    if (currentSettings(settingsState).previewEnabled) {
                        val audioTitle = b_2.c0(2131624844, composer)
                        val audioSubtitle = b_2.c0(2131624882, composer)
                        val previewAudio = currentSettings(settingsState).previewAudio
                        composer.V(1645591101)
                        val audioChanged = composer.h(viewModel)
                        var audioCached = composer.L()
                        if (audioChanged || audioCached === empty) {
                            audioCached = SettingsAction2(4, viewModel)
                            composer.f0(audioCached)
                        }
                        val onAudioToggle = audioCached as () -> Unit
                        composer.s()
                        showDialogWithState(audioTitle, audioSubtitle, previewAudio, onAudioToggle, null, composer, 0, 16)
                        // The delay title is formatted with previewDelayMs as stored, with no unit
                        // conversion applied here.
                        val delayTitle = b_2.d0(
                            2131624906,
                            arrayOf<Any?>(currentSettings(settingsState).previewDelayMs),
                            composer,
                        )
                        val delaySubtitle = b_2.c0(2131624790, composer)
                        composer.V(1645603932)
                        val delayChanged = composer.h(viewModel)
                        var delayCached = composer.L()
                        if (delayChanged || delayCached === empty) {
                            delayCached = SettingsAction2(5, viewModel)
                            composer.f0(delayCached)
                        }
                        val onDelayClick = delayCached as () -> Unit
                        composer.s()
                        infoCard(delayTitle, delaySubtitle, onDelayClick, false, false, null, composer, 0, 120)
                    }
                    composer.s()
                    val lastChannelTitle = b_2.c0(2131624854, composer)
                    val lastChannelSubtitle = b_2.c0(2131624834, composer)
                    val rememberLast = currentSettings(settingsState).rememberLastChannel
                    composer.V(1645619420)
                    val lastChannelChanged = composer.h(viewModel)
                    var lastChannelCached = composer.L()
                    if (lastChannelChanged || lastChannelCached === empty) {
                        lastChannelCached = SettingsAction2(6, viewModel)
                        composer.f0(lastChannelCached)
                    }
                    val onLastChannelToggle = lastChannelCached as () -> Unit
                    composer.s()
                    showDialogWithState(lastChannelTitle, lastChannelSubtitle, rememberLast, onLastChannelToggle, null, composer, 0, 16)
                    composer.s()
                }
                10 -> {
                    composer.V(-502763502)
                    val decodingTitle = b_2.c0(2131624845, composer)
                    val decodingSubtitle = b_2.c0(2131624846, composer)
                    val hardwareDecoding = currentSettings(settingsState).hardwareDecoding
                    composer.V(1646351492)
                    val decodingChanged = composer.h(viewModel)
                    var decodingCached = composer.L()
                    if (decodingChanged || decodingCached === empty) {
                        decodingCached = ViewModelAction(viewModel, 9)
                        composer.f0(decodingCached)
                    }
                    val onDecodingToggle = decodingCached as () -> Unit
                    composer.s()
                    // Branch 10 starts with the hardware-decoding switch carrying `modifier`. The
                    // live-engine card below passes `modifier` as well, so two rows in this branch
                    // receive it.
                    showDialogWithState(decodingTitle, decodingSubtitle, hardwareDecoding, onDecodingToggle, modifier, composer, 24576, 0)
                    val liveEngine = currentSettings(settingsState).liveEngine
                    // liveEngine is matched by exact string. "ANDROID" and "MPV" get their own
                    // display names, and any other value, including null, shows the default engine
                    // name.
                    val liveIsAndroid = liveEngine == "ANDROID"
                    // vodEngineLabel starts with the default name and is overwritten only for
                    // "ANDROID" or "MPV" further down. Any other vodEngine keeps the default.
                    var vodEngineLabel = "ExoPlayer"
                    val liveTitle = b_2.d0(
                        2131624812,
                        arrayOf<Any?>(if (liveIsAndroid) "Android" else if (liveEngine == "MPV") "mpv" else "ExoPlayer"),
                        composer,
                    )
                    composer.V(1646399099)
                    val liveChanged = composer.h(viewModel)
                    var liveCached = composer.L()
                    if (liveChanged || liveCached === empty) {
                        liveCached = SettingsAction2(16, viewModel)
                        composer.f0(liveCached)
                    }
                    val onLiveEngineClick = liveCached as () -> Unit
                    composer.s()
                    // The description here is a string literal in the code, not a b_2.c0 lookup,
                    // and the same holds for the VOD card. Changing that wording means editing the
                    // literal itself.
                    infoCard(
                        liveTitle,
                        "Engine for live channels. ExoPlayer is recommended here \u2014 it changes channels fastest and handles adaptive streams best. Applies next time you open a channel.",
                        onLiveEngineClick,
                        false,
                        false,
                        modifier,
                        composer,
                        1572864,
                        56,
                    )
                    val vodEngine = currentSettings(settingsState).vodEngine
                    if (vodEngine == "ANDROID") {
                        vodEngineLabel = "Android"
                    } else if (vodEngine == "MPV") {
                        vodEngineLabel = "mpv"
                    }
                    val vodTitle = b_2.d0(2131624915, arrayOf<Any?>(vodEngineLabel), composer)
                    composer.V(1646438458)
                    val vodChanged = composer.h(viewModel)
                    var vodCached = composer.L()
                    if (vodChanged || vodCached === empty) {
                        vodCached = SettingsAction2(17, viewModel)
                        composer.f0(vodCached)
                    }
                    val onVodEngineClick = vodCached as () -> Unit
                    composer.s()
                    infoCard(
                        vodTitle,
                        "Engine for movies and episodes. mpv carries its own decoders and plays formats the others refuse \u2014 the most common reason a film won't play. ExoPlayer starts faster and has the track picker. Applies next time you open a title.",
                        onVodEngineClick,
                        false,
                        false,
                        null,
                        composer,
                        0,
                        120,
                    )
                    val decoderMode = currentSettings(settingsState).decoderMode
                    // decoderMode picks the inner text. Mode 1 selects 2131624756. Mode 2 fails
                    // the outer test and passes the inner one, selecting 2131624757. Any other
                    // mode, such as 0, selects 2131624755. The result is then formatted into
                    // 2131624754.
                    val decoderTitle = b_2.d0(
                        2131624754,
                        arrayOf<Any?>(
                            b_2.c0(
                                if (decoderMode != 1) (if (decoderMode != 2) 2131624755 else 2131624757) else 2131624756,
                                composer,
                            ),
                        ),
                        composer,
                    )
                    val decoderSubtitle = b_2.c0(2131624758, composer)
                    composer.V(1646464539)
                    val decoderChanged = composer.h(viewModel)
                    var decoderCached = composer.L()
                    if (decoderChanged || decoderCached === empty) {
                        decoderCached = SettingsAction2(18, viewModel)
                        composer.f0(decoderCached)
                    }
                    val onDecoderClick = decoderCached as () -> Unit
                    composer.s()
                    infoCard(decoderTitle, decoderSubtitle, onDecoderClick, false, false, null, composer, 0, 120)
                    val threadsLabel: String
                    // decoderThreads 0 shows 2131624833. Any other count, for example 4, shows
                    // b_2.d0(2131624778, 4). Either label is then nested as the argument of
                    // 2131624751.
                    if (currentSettings(settingsState).decoderThreads == 0) {
                        composer.V(1646474016)
                        threadsLabel = b_2.c0(2131624833, composer)
                        composer.s()
                    } else {
                        composer.V(1646476419)
                        threadsLabel = b_2.d0(
                            2131624778,
                            arrayOf<Any?>(currentSettings(settingsState).decoderThreads),
                            composer,
                        )
                        composer.s()
                    }
                    val threadsTitle = b_2.d0(2131624751, arrayOf<Any?>(threadsLabel), composer)
                    val threadsSubtitle = b_2.c0(2131624782, composer)
                    composer.V(1646484730)
                    val threadsChanged = composer.h(viewModel)
                    var threadsCached = composer.L()
                    if (threadsChanged || threadsCached === empty) {
                        threadsCached = SettingsAction2(19, viewModel)
                        composer.f0(threadsCached)
                    }
                    val onThreadsClick = threadsCached as () -> Unit
                    composer.s()
                    infoCard(threadsTitle, threadsSubtitle, onThreadsClick, false, false, null, composer, 0, 120)
                    val tunnelingTitle = b_2.c0(2131624745, composer)
                    val tunnelingSubtitle = b_2.c0(2131624746, composer)
                    val tunneling = currentSettings(settingsState).tunnelingEnabled
                    composer.V(1646497601)
                    val tunnelingChanged = composer.h(viewModel)
                    var tunnelingCached = composer.L()
                    if (tunnelingChanged || tunnelingCached === empty) {
                        tunnelingCached = SettingsAction2(20, viewModel)
                        composer.f0(tunnelingCached)
                    }
                    val onTunnelingToggle = tunnelingCached as () -> Unit
                    composer.s()
                    showDialogWithState(tunnelingTitle, tunnelingSubtitle, tunneling, onTunnelingToggle, null, composer, 0, 16)
                    val reconnectTitle = b_2.c0(2131624747, composer)
                    val reconnectSubtitle = b_2.c0(2131624748, composer)
                    val autoReconnect = currentSettings(settingsState).autoReconnect
                    composer.V(1646510462)
                    val reconnectChanged = composer.h(viewModel)
                    var reconnectCached = composer.L()
                    if (reconnectChanged || reconnectCached === empty) {
                        reconnectCached = SettingsAction2(21, viewModel)
                        composer.f0(reconnectCached)
                    }
                    val onReconnectToggle = reconnectCached as () -> Unit
                    composer.s()
                    showDialogWithState(reconnectTitle, reconnectSubtitle, autoReconnect, onReconnectToggle, null, composer, 0, 16)
                    // The buffer title is formatted with bufferSeconds as stored, and
                    // SettingsAction2(22) is its action.
                    val bufferTitle = b_2.d0(
                        2131624888,
                        arrayOf<Any?>(currentSettings(settingsState).bufferSeconds),
                        composer,
                    )
                    val bufferSubtitle = b_2.c0(2131624889, composer)
                    composer.V(1646527741)
                    val bufferChanged = composer.h(viewModel)
                    var bufferCached = composer.L()
                    if (bufferChanged || bufferCached === empty) {
                        bufferCached = SettingsAction2(22, viewModel)
                        composer.f0(bufferCached)
                    }
                    val onBufferClick = bufferCached as () -> Unit
                    composer.s()
                    infoCard(bufferTitle, bufferSubtitle, onBufferClick, false, false, null, composer, 0, 120)
                    val frameRateTitle = b_2.c0(2131624783, composer)
                    val frameRateSubtitle = b_2.c0(2131624738, composer)
                    val frameRateMatching = currentSettings(settingsState).frameRateMatching
                    composer.V(1646541467)
                    val frameRateChanged = composer.h(viewModel)
                    var frameRateCached = composer.L()
                    if (frameRateChanged || frameRateCached === empty) {
                        frameRateCached = SettingsAction2(23, viewModel)
                        composer.f0(frameRateCached)
                    }
                    val onFrameRateToggle = frameRateCached as () -> Unit
                    composer.s()
                    showDialogWithState(frameRateTitle, frameRateSubtitle, frameRateMatching, onFrameRateToggle, null, composer, 0, 16)
                    // This V/s pair wraps only the force-landscape switch.
                    composer.V(1646544743)
                    val landscapeTitle = b_2.c0(2131624890, composer)
                    val landscapeSubtitle = b_2.c0(2131624916, composer)
                    val forceLandscape = currentSettings(settingsState).forceLandscape
                    composer.V(1646557760)
                    val landscapeChanged = composer.h(viewModel)
                    var landscapeCached = composer.L()
                    if (landscapeChanged || landscapeCached === empty) {
                        landscapeCached = SettingsAction2(24, viewModel)
                        composer.f0(landscapeCached)
                    }
                    val onLandscapeToggle = landscapeCached as () -> Unit
                    composer.s()
                    showDialogWithState(landscapeTitle, landscapeSubtitle, forceLandscape, onLandscapeToggle, null, composer, 0, 16)
                    composer.s()
                    composer.V(1646581543)
                    composer.s()
                    val skipTitle = b_2.c0(2131624749, composer)
                    val skipSubtitle = b_2.c0(2131624750, composer)
                    val skipIntro = currentSettings(settingsState).skipIntro
                    composer.V(1646608804)
                    val skipChanged = composer.h(viewModel)
                    var skipCached = composer.L()
                    if (skipChanged || skipCached === empty) {
                        skipCached = SettingsActionRef(5, viewModel)
                        composer.f0(skipCached)
                    }
                    val onSkipToggle = skipCached as () -> Unit
                    composer.s()
                    showDialogWithState(skipTitle, skipSubtitle, skipIntro, onSkipToggle, null, composer, 0, 16)
                    val resumeTitle = b_2.c0(2131624859, composer)
                    val resumeSubtitle = b_2.c0(2131624856, composer)
                    val resumePlayback = currentSettings(settingsState).resumePlayback
                    composer.V(1646622426)
                    val resumeChanged = composer.h(viewModel)
                    var resumeCached = composer.L()
                    if (resumeChanged || resumeCached === empty) {
                        resumeCached = SettingsActionRef(6, viewModel)
                        composer.f0(resumeCached)
                    }
                    val onResumeToggle = resumeCached as () -> Unit
                    composer.s()
                    showDialogWithState(resumeTitle, resumeSubtitle, resumePlayback, onResumeToggle, null, composer, 0, 16)
                    // preferredGenres goes through formatGenreList, and the result is formatted
                    // into 2131624744.
                    val genresTitle = b_2.d0(
                        2131624744,
                        arrayOf<Any?>(formatGenreList(currentSettings(settingsState).preferredGenres)),
                        composer,
                    )
                    val genresSubtitle = b_2.c0(2131624918, composer)
                    composer.V(1646635168)
                    var genresCached = composer.L()
                    if (genresCached === empty) {
                        // The genres card opens through showSubtitleState with variant 11. That
                        // holder is a constructor field, so the action is built once.
                        genresCached = SettingsResetAction(11, showSubtitleState)
                        composer.f0(genresCached)
                    }
                    val onGenresClick = genresCached as () -> Unit
                    composer.s()
                    infoCard(genresTitle, genresSubtitle, onGenresClick, false, false, null, composer, 384, 120)
                    composer.s()
                }
                11 -> {
                    composer.V(-493676069)
                    val subtitlesTitle = b_2.c0(2131624819, composer)
                    val subtitlesSubtitle = b_2.c0(2131624820, composer)
                    val subtitlesEnabled = currentSettings(settingsState).subtitlesEnabled
                    composer.V(1646651398)
                    val subtitlesChanged = composer.h(viewModel)
                    var subtitlesCached = composer.L()
                    if (subtitlesChanged || subtitlesCached === empty) {
                        subtitlesCached = SettingsActionRef(7, viewModel)
                        composer.f0(subtitlesCached)
                    }
                    val onSubtitlesToggle = subtitlesCached as () -> Unit
                    composer.s()
                    // Branch 11 mixes switch rows, keyStatus rows and value cards. The subtitles
                    // switch is the only row here that carries `modifier`.
                    showDialogWithState(subtitlesTitle, subtitlesSubtitle, subtitlesEnabled, onSubtitlesToggle, modifier, composer, 24576, 0)
                    val autoTitle = b_2.c0(2131624752, composer)
                    val autoSubtitle = b_2.c0(2131624908, composer)
                    val autoDownload = currentSettings(settingsState).autoDownloadSubtitles
                    composer.V(1646667588)
                    val autoChanged = composer.h(viewModel)
                    var autoCached = composer.L()
                    if (autoChanged || autoCached === empty) {
                        autoCached = SettingsActionRef(8, viewModel)
                        composer.f0(autoCached)
                    }
                    val onAutoToggle = autoCached as () -> Unit
                    composer.s()
                    showDialogWithState(autoTitle, autoSubtitle, autoDownload, onAutoToggle, null, composer, 0, 16)
                    val subdlTitle = b_2.c0(2131624884, composer)
                    val subdlSubtitle = b_2.c0(2131624835, composer)
                    val subdlEnabled = currentSettings(settingsState).subdlEnabled
                    composer.V(1646680669)
                    val subdlChanged = composer.h(viewModel)
                    var subdlCached = composer.L()
                    if (subdlChanged || subdlCached === empty) {
                        subdlCached = SettingsActionRef(9, viewModel)
                        composer.f0(subdlCached)
                    }
                    val onSubdlToggle = subdlCached as () -> Unit
                    composer.s()
                    showDialogWithState(subdlTitle, subdlSubtitle, subdlEnabled, onSubdlToggle, null, composer, 0, 16)
                    val subdlProvider = ApiProvider.SUBDL
                    val subdlKey = currentSettings(settingsState).subdlApiKey
                    composer.V(1646685192)
                    var subdlKeyCached = composer.L()
                    if (subdlKeyCached === empty) {
                        // Six keyStatus rows in this method (SUBDL, SUBSOURCE, TMDB, OMDB, TVMAZE,
                        // MDBLIST) all bind dialogState with distinct variants: 12, 14, 16, 17, 18
                        // and 19. One holder therefore serves every key dialog, and the variant
                        // decides which provider the click refers to.
                        subdlKeyCached = SettingsResetAction(12, dialogState)
                        composer.f0(subdlKeyCached)
                    }
                    val onSubdlKeyClick = subdlKeyCached as () -> Unit
                    composer.s()
                    // The key row receives the provider enum value and the key as stored, plus
                    // null for the modifier and the integer pair 3078, 4.
                    keyStatus(subdlProvider, subdlKey, null, onSubdlKeyClick, composer, 3078, 4)
                    val subsourceTitle = b_2.c0(2131624886, composer)
                    val subsourceSubtitle = b_2.c0(2131624836, composer)
                    val subsourceEnabled = currentSettings(settingsState).subsourceEnabled
                    composer.V(1646697921)
                    val subsourceChanged = composer.h(viewModel)
                    var subsourceCached = composer.L()
                    if (subsourceChanged || subsourceCached === empty) {
                        subsourceCached = SettingsActionRef(10, viewModel)
                        composer.f0(subsourceCached)
                    }
                    val onSubsourceToggle = subsourceCached as () -> Unit
                    composer.s()
                    showDialogWithState(subsourceTitle, subsourceSubtitle, subsourceEnabled, onSubsourceToggle, null, composer, 0, 16)
                    val subsourceProvider = ApiProvider.SUBSOURCE
                    val subsourceKey = currentSettings(settingsState).subsourceApiKey
                    composer.V(1646702828)
                    var subsourceKeyCached = composer.L()
                    if (subsourceKeyCached === empty) {
                        subsourceKeyCached = SettingsResetAction(14, dialogState)
                        composer.f0(subsourceKeyCached)
                    }
                    val onSubsourceKeyClick = subsourceKeyCached as () -> Unit
                    composer.s()
                    keyStatus(subsourceProvider, subsourceKey, null, onSubsourceKeyClick, composer, 3078, 4)
                    // Language, size and color are each shown as a formatted title. The stored
                    // value passes through subtitleLanguageLabel, subtitleSizeLabel or
                    // subtitleColorLabel before formatting.
                    val languageTitle = b_2.d0(
                        2131624883,
                        arrayOf<Any?>(subtitleLanguageLabel(currentSettings(settingsState).subtitleLanguage)),
                        composer,
                    )
                    val languageSubtitle = b_2.c0(2131624919, composer)
                    composer.V(1646714747)
                    var languageCached = composer.L()
                    if (languageCached === empty) {
                        // The language card opens through subtitleDialogState with variant 15.
                        // Size and color use viewModel actions (SettingsActionRef 11 and 12)
                        // instead.
                        languageCached = SettingsResetAction(15, subtitleDialogState)
                        composer.f0(languageCached)
                    }
                    val onLanguageClick = languageCached as () -> Unit
                    composer.s()
                    infoCard(languageTitle, languageSubtitle, onLanguageClick, false, false, null, composer, 384, 120)
                    val sizeTitle = b_2.d0(
                        2131624893,
                        arrayOf<Any?>(subtitleSizeLabel(currentSettings(settingsState).subtitleSize)),
                        composer,
                    )
                    val sizeSubtitle = b_2.c0(2131624789, composer)
                    composer.V(1646727136)
                    val sizeChanged = composer.h(viewModel)
                    var sizeCached = composer.L()
                    if (sizeChanged || sizeCached === empty) {
                        sizeCached = SettingsActionRef(11, viewModel)
                        composer.f0(sizeCached)
                    }
                    val onSizeClick = sizeCached as () -> Unit
                    composer.s()
                    infoCard(sizeTitle, sizeSubtitle, onSizeClick, false, false, null, composer, 0, 120)
                    val colorTitle = b_2.d0(
                        2131624892,
                        arrayOf<Any?>(subtitleColorLabel(currentSettings(settingsState).subtitleColor)),
                        composer,
                    )
                    val colorSubtitle = b_2.c0(2131624887, composer)
                    composer.V(1646739645)
                    val colorChanged = composer.h(viewModel)
                    var colorCached = composer.L()
                    if (colorChanged || colorCached === empty) {
                        colorCached = SettingsActionRef(12, viewModel)
                        composer.f0(colorCached)
                    }
                    val onColorClick = colorCached as () -> Unit
                    composer.s()
                    infoCard(colorTitle, colorSubtitle, onColorClick, false, false, null, composer, 0, 120)
                    composer.s()
                }
                12 -> {
                    composer.V(-513763883)
                    val vpnTitle = b_2.c0(2131625074, composer)
                    val vpnSubtitle = b_2.c0(2131625075, composer)
                    composer.V(1646011921)
                    val vpnChanged = composer.f(onOpenSourceSettings)
                    var vpnCached = composer.L()
                    if (vpnChanged || vpnCached === empty) {
                        // ForwardingAction(onOpenSourceSettings, 11) is rebuilt only when that
                        // callback reports a change. The connect action below also receives
                        // onOpenSourceSettings.
                        vpnCached = ForwardingAction(onOpenSourceSettings, 11)
                        composer.f0(vpnCached)
                    }
                    val onVpnClick = vpnCached as () -> Unit
                    composer.s()
                    infoCard(vpnTitle, vpnSubtitle, onVpnClick, false, false, modifier, composer, 1572864, 56)
                    composer.V(1646026602)
                    for (profile in currentSettings(settingsState).vpnProfiles) {
                        // Active profiles get a leading "● " marker, and inactive ones get no
                        // prefix.
                        val marker = if (profile.active) "\u25cf " else ""
                        composer.V(1646032113)
                        var profileName = profile.name
                        // A blank profile name, including one made only of spaces, is replaced by
                        // b_2.c0(2131624960).
                        if (profileName.isBlank()) {
                            profileName = b_2.c0(2131624960, composer)
                        }
                        composer.s()
                        val profileTitle = marker + profileName
                        val endpointText = profile.endpoint
                        // A blank endpoint becomes null so that listOfNotNull drops it, rather
                        // than leaving an empty slot between separators.
                        val endpoint = if (endpointText.isBlank()) null else endpointText
                        val address = profile.address
                        var connectionLabel: String? = null
                        // The config label is appended only for an active profile, and only when
                        // vpnConfigLabel is not blank. Inactive profiles show just endpoint and
                        // address.
                        if (profile.active) {
                            val configLabel = currentSettings(settingsState).vpnConfigLabel
                            if (!configLabel.isBlank()) {
                                connectionLabel = configLabel
                            }
                        }
                        // Worked case: an active profile with a blank endpoint, a present address
                        // and a non-blank config label gives "address  ·  label". An inactive
                        // profile with both endpoint and address gives "endpoint  ·  address".
                        val profileDetails = listOfNotNull(endpoint, address, connectionLabel).joinToString("  \u00b7  ")
                        composer.V(-65036322)
                        val profileChanged = composer.h(viewModel) or composer.f(profile)
                        var profileCached = composer.L()
                        if (profileChanged || profileCached === empty) {
                            // ActionLambda(viewModel, profile, 26) is rebuilt when viewModel or
                            // that profile reports a change.
                            profileCached = ActionLambda(viewModel, profile, 26)
                            composer.f0(profileCached)
                        }
                        val onProfileClick = profileCached as () -> Unit
                        composer.s()
                        infoCard(profileTitle, profileDetails, onProfileClick, false, false, null, composer, 0, 120)
                    }
                    composer.s()
                    // hasVpnConfig picks the connect title: 2131625069 when true and 2131625064
                    // otherwise. The subtitle comes from the config label below.
                    val connectTitle = b_2.c0(
                        if (currentSettings(settingsState).hasVpnConfig) 2131625069 else 2131625064,
                        composer,
                    )
                    composer.V(1646071866)
                    val configLabel = currentSettings(settingsState).vpnConfigLabel
                    // A blank vpnConfigLabel falls back to b_2.c0(2131625080). Otherwise the label
                    // itself is the subtitle.
                    val connectSubtitle = if (configLabel.isBlank()) b_2.c0(2131625080, composer) else configLabel
                    composer.s()
                    composer.V(1646078121)
                    // The connect action depends on five inputs, settingsState,
                    // onOpenSourceSettings, viewModel, context and launcher. They are combined
                    // with `or` so every check runs, and DeferredAction is rebuilt when any of
                    // them reports a change.
                    val connectChanged = composer.f(settingsState) or composer.f(onOpenSourceSettings) or
                        composer.h(viewModel) or composer.h(context) or composer.h(launcher)
                    var connectCached = composer.L()
                    if (connectChanged || connectCached === empty) {
                        connectCached = DeferredAction(onOpenSourceSettings, viewModel, context, launcher, settingsState, 5)
                        composer.f0(connectCached)
                    }
                    val onConnectClick = connectCached as () -> Unit
                    composer.s()
                    infoCard(connectTitle, connectSubtitle, onConnectClick, false, false, null, composer, 0, 120)
                    composer.V(1646113864)
                    // The disconnect card appears only while vpnConnected is true. Its
                    // ActionLambda(context, viewModel, 27) is rebuilt on a change in VpnManager,
                    // context or viewModel.
                    if (currentSettings(settingsState).vpnConnected) {
                        val disconnectTitle = b_2.c0(2131625076, composer)
                        val disconnectSubtitle = b_2.c0(2131625077, composer)
                        composer.V(1646132151)
                        val disconnectChanged = composer.f(vpnManager) or composer.h(context) or composer.h(viewModel)
                        var disconnectCached = composer.L()
                        if (disconnectChanged || disconnectCached === empty) {
                            disconnectCached = ActionLambda(context, viewModel, 27)
                            composer.f0(disconnectCached)
                        }
                        val onDisconnectClick = disconnectCached as () -> Unit
                        composer.s()
                        infoCard(disconnectTitle, disconnectSubtitle, onDisconnectClick, false, false, null, composer, 0, 120)
                    }
                    composer.s()
                    composer.V(1646140240)
                    if (currentSettings(settingsState).canImportConfig) {
                        val importTitle = b_2.c0(2131625067, composer)
                        val importSubtitle = b_2.c0(2131625068, composer)
                        composer.V(1646149909)
                        var importCached = composer.L()
                        if (importCached === empty) {
                            // The import card opens through showLogState with variant 8, and it
                            // appears only when canImportConfig is true.
                            importCached = SettingsResetAction(8, showLogState)
                            composer.f0(importCached)
                        }
                        val onImportClick = importCached as () -> Unit
                        composer.s()
                        infoCard(importTitle, importSubtitle, onImportClick, false, false, null, composer, 384, 120)
                    }
                    composer.s()
                    composer.V(1646154365)
                    // The kill-switch and routing rows appear together and only when
                    // vpnAdvancedAvailable is true.
                    if (currentSettings(settingsState).vpnAdvancedAvailable) {
                        val killSwitchTitle = b_2.c0(2131625061, composer)
                        val killSwitchSubtitle = b_2.c0(2131625062, composer)
                        val killSwitch = currentSettings(settingsState).vpnKillSwitch
                        composer.V(1646165279)
                        val killSwitchChanged = composer.h(viewModel)
                        var killSwitchCached = composer.L()
                        if (killSwitchChanged || killSwitchCached === empty) {
                            killSwitchCached = SettingsAction2(15, viewModel)
                            composer.f0(killSwitchCached)
                        }
                        val onKillSwitchToggle = killSwitchCached as () -> Unit
                        composer.s()
                        showDialogWithState(killSwitchTitle, killSwitchSubtitle, killSwitch, onKillSwitchToggle, null, composer, 0, 16)
                        val routingTitle = b_2.c0(2131625070, composer)
                        val routingSubtitle = b_2.c0(2131625071, composer)
                        composer.V(1646176031)
                        val routingChanged = composer.h(viewModel)
                        var routingCached = composer.L()
                        if (routingChanged || routingCached === empty) {
                            routingCached = ViewModelAction(viewModel, 7)
                            composer.f0(routingCached)
                        }
                        val onRoutingClick = routingCached as () -> Unit
                        composer.s()
                        infoCard(routingTitle, routingSubtitle, onRoutingClick, false, false, null, composer, 0, 120)
                    }
                    composer.s()
                    val searchTitle = b_2.c0(2131625072, composer)
                    val searchSubtitle = b_2.c0(2131625073, composer)
                    composer.V(1646195811)
                    var searchCached = composer.L()
                    if (searchCached === empty) {
                        // ConfigSupplier(17) takes no inputs, so it is built once. The search
                        // card's action involves neither viewModel nor any holder.
                        searchCached = ConfigSupplier(17)
                        composer.f0(searchCached)
                    }
                    val onSearchClick = searchCached as () -> Unit
                    composer.s()
                    infoCard(searchTitle, searchSubtitle, onSearchClick, false, false, null, composer, 384, 120)
                    composer.s()
                }
                13 -> {
                    composer.V(-490511155)
                    val tmdbProvider = ApiProvider.TMDB
                    val tmdbKey = currentSettings(settingsState).tmdbApiKey
                    composer.V(1646747367)
                    var tmdbCached = composer.L()
                    if (tmdbCached === empty) {
                        tmdbCached = SettingsResetAction(16, dialogState)
                        composer.f0(tmdbCached)
                    }
                    val onTmdbClick = tmdbCached as () -> Unit
                    composer.s()
                    // The TMDB row is the first in branch 13. It carries `modifier` with the pair
                    // 3462, 0, while the later key rows pass null with 3078, 4.
                    keyStatus(tmdbProvider, tmdbKey, modifier, onTmdbClick, composer, 3462, 0)
                    val omdbProvider = ApiProvider.OMDB
                    val omdbKey = currentSettings(settingsState).omdbApiKey
                    composer.V(1646751143)
                    var omdbCached = composer.L()
                    if (omdbCached === empty) {
                        omdbCached = SettingsResetAction(17, dialogState)
                        composer.f0(omdbCached)
                    }
                    val onOmdbClick = omdbCached as () -> Unit
                    composer.s()
                    keyStatus(omdbProvider, omdbKey, null, onOmdbClick, composer, 3078, 4)
                    val tvmazeProvider = ApiProvider.TVMAZE
                    val tvmazeKey = currentSettings(settingsState).tvmazeApiKey
                    composer.V(1646755049)
                    var tvmazeCached = composer.L()
                    if (tvmazeCached === empty) {
                        tvmazeCached = SettingsResetAction(18, dialogState)
                        composer.f0(tvmazeCached)
                    }
                    val onTvmazeClick = tvmazeCached as () -> Unit
                    composer.s()
                    keyStatus(tvmazeProvider, tvmazeKey, null, onTvmazeClick, composer, 3078, 4)
                    val thumbnailsTitle = b_2.c0(2131624830, composer)
                    val thumbnailsSubtitle = b_2.c0(2131624779, composer)
                    // The thumbnails switch sits between the key rows and uses
                    // SettingsActionRef(13, viewModel).
                    val episodeThumbnails = currentSettings(settingsState).episodeThumbnails
                    composer.V(1646767615)
                    val thumbnailsChanged = composer.h(viewModel)
                    var thumbnailsCached = composer.L()
                    if (thumbnailsChanged || thumbnailsCached === empty) {
                        thumbnailsCached = SettingsActionRef(13, viewModel)
                        composer.f0(thumbnailsCached)
                    }
                    val onThumbnailsToggle = thumbnailsCached as () -> Unit
                    composer.s()
                    showDialogWithState(thumbnailsTitle, thumbnailsSubtitle, episodeThumbnails, onThumbnailsToggle, null, composer, 0, 16)
                    val mdblistProvider = ApiProvider.MDBLIST
                    val mdblistKey = currentSettings(settingsState).mdblistApiKey
                    composer.V(1646772330)
                    var mdblistCached = composer.L()
                    if (mdblistCached === empty) {
                        mdblistCached = SettingsResetAction(19, dialogState)
                        composer.f0(mdblistCached)
                    }
                    val onMdblistClick = mdblistCached as () -> Unit
                    composer.s()
                    keyStatus(mdblistProvider, mdblistKey, null, onMdblistClick, composer, 3078, 4)
                    composer.s()
                }
                14 -> {
                    composer.V(-485064300)
                    // Any non-null traktUsername counts as connected, including an empty string.
                    // An empty name gives the connected text ending in "as ". Null gives the
                    // connect prompt.
                    val text = if (currentSettings(settingsState).traktUsername != null) {
                        "Trakt \u2014 Connected as ${currentSettings(settingsState).traktUsername}"
                    } else {
                        "Connect Trakt account"
                    }
                    val traktSubtitle = b_2.c0(2131624891, composer)
                    // The card uses onTraktClick whatever the connection state, with `modifier`
                    // and the pair 1572864, 56.
                    infoCard(text, traktSubtitle, onTraktClick, false, false, modifier, composer, 1572864, 56)
                    composer.s()
                }
                15 -> {
                    composer.V(-489408733)
                    // The version value is a string literal, and the same literal is used in
                    // branch 16.
                    labelValueRow(b_2.c0(2131624793, composer), "3.98.4", composer, 48)
                    composer.V(-488859847)
                    // availableUpdate is read once into update. The row below, the button text,
                    // the notes and the progress bar all test this local value.
                    val update = currentSettings(settingsState).availableUpdate
                    composer.V(1646797684)
                    if (update != null) {
                        labelValueRow(b_2.c0(2131624795, composer), update.versionName, composer, 0)
                    }
                    composer.s()
                    composer.T(1646822744, "update-action")
                    // The order decides the text. Downloading with progress 37 gives "Downloading…
                    // 37%". Downloading with progress -1 gives "Downloading…". Otherwise an
                    // available update gives the install text, then checkingForUpdate, then the
                    // default. Downloading takes precedence even when update is null.
                    val textRes = if (currentSettings(settingsState).updateDownloading && currentSettings(settingsState).updateProgress >= 0) {
                        "Downloading\u2026 ${currentSettings(settingsState).updateProgress}%"
                    } else if (currentSettings(settingsState).updateDownloading) {
                        "Downloading\u2026"
                    } else if (update != null) {
                        "Download & Install Update"
                    } else if (currentSettings(settingsState).checkingForUpdate) {
                        "Checking\u2026"
                    } else {
                        "Check for Updates"
                    }
                    // Null releaseNotes on an available update falls back to a generic line. With
                    // no update the text is the check description.
                    val updateText = if (update != null) {
                        update.releaseNotes ?: "A new version is available."
                    } else {
                        "Look for a newer version of the app and install it."
                    }
                    composer.V(1646861595)
                    val updateChanged = composer.f(settingsState) or composer.h(viewModel)
                    var updateCached = composer.L()
                    if (updateChanged || updateCached === empty) {
                        // One SettingsAction(viewModel, settingsState, 3) serves every button
                        // state. The action chooses what to do, and the text above only reflects
                        // the state.
                        updateCached = SettingsAction(viewModel, settingsState, 3)
                        composer.f0(updateCached)
                    }
                    val onUpdateClick = updateCached as () -> Unit
                    composer.s()
                    infoCard(textRes, updateText, onUpdateClick, false, false, modifier, composer, 1572864, 56)
                    composer.p(false)
                    composer.V(1646874886)
                    val baseModifier = Y.l_2.a
                    // The bar needs both an available update and updateDownloading. A download
                    // with update null shows the downloading text but no bar. Progress 0 or above
                    // takes the first branch, which is given a progress lambda; a negative value
                    // takes the other branch, which gets none.
                    if (update != null && currentSettings(settingsState).updateDownloading) {
                        if (currentSettings(settingsState).updateProgress >= 0) {
                            composer.V(-486387442)
                            val barColor = ThemeColors.accentColor()
                            val barModifier = androidx.compose.foundation.layout.a_2.i(
                                androidx.compose.foundation.layout.c_2.f(baseModifier),
                                20,
                                8,
                            )
                            composer.V(1646881347)
                            val progressChanged = composer.f(settingsState)
                            var progressCached = composer.L()
                            if (progressChanged || progressCached === empty) {
                                // SettingsResetAction(21, settingsState) is cast to () -> Any? and
                                // passed as the progress source. This is the only use where
                                // SettingsResetAction is treated as returning a value rather than
                                // Unit.
                                progressCached = SettingsResetAction(21, settingsState)
                                composer.f0(progressCached)
                            }
                            val progressValue = progressCached as () -> Any?
                            composer.s()
                            J.L_2.b(progressValue, barModifier, barColor, 0L, 0, 0.0f, null, composer, 48, 120)
                            composer.s()
                        } else {
                            composer.V(-485983450)
                            val barColor = ThemeColors.accentColor()
                            J.L_2.c(
                                androidx.compose.foundation.layout.a_2.i(
                                    androidx.compose.foundation.layout.c_2.f(baseModifier),
                                    20,
                                    8,
                                ),
                                barColor,
                                0L,
                                0,
                                0.0f,
                                composer,
                                6,
                            )
                            composer.s()
                        }
                    }
                    composer.s()
                    // Null updateStatus draws nothing. A non-null value is drawn in the secondary
                    // text color, with a style taken from composer.k(H1.a0_2.a), on baseModifier
                    // with padding arguments 20 and 8.
                    val status = currentSettings(settingsState).updateStatus
                    if (status != null) {
                        val statusColor = ThemeColors.secondaryTextColor()
                        val statusStyle = (composer.k(H1.a0_2.a) as H1.Z_2).b()
                        H1.Y_2.b(
                            status,
                            androidx.compose.foundation.layout.a_2.i(baseModifier, 20, 8),
                            statusColor,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            statusStyle,
                            composer,
                            48,
                            0,
                            65528,
                        )
                    }
                    composer.s()
                    composer.s()
                }
                16 -> {
                    composer.V(-484291098)
                    // The first two rows are fixed string literals. The version literal matches
                    // the one in branch 15.
                    labelValueRow(b_2.c0(2131624743, composer), "SampleTV", composer, 48)
                    labelValueRow(b_2.c0(2131624911, composer), "3.98.4", composer, 48)
                    composer.V(1646958035)
                    labelValueRow(b_2.c0(2131624885, composer), currentSettings(settingsState).buildFlavor, composer, 0)
                    val serverTitle = b_2.c0(2131624776, composer)
                    val serverUrl = currentSettings(settingsState).serverUrl
                    // Only null serverUrl becomes "—", so an empty URL shows an empty value. The
                    // provider row below also maps a blank name to "—".
                    labelValueRow(serverTitle, serverUrl ?: "\u2014", composer, 0)
                    val providerTitle = b_2.c0(2131624826, composer)
                    val providerName = currentSettings(settingsState).providerName
                    labelValueRow(providerTitle, if (providerName.isBlank()) "\u2014" else providerName, composer, 0)
                    val digestTitle = b_2.c0(2131624065, composer)
                    val digest = currentSettings(settingsState).signatureDigest
                    labelValueRow(
                        digestTitle,
                        if (digest != null) digest.chunked(16).joinToString("\n") else "\u2014",
                        composer,
                        0,
                    )
                    composer.s()
                    val aboutTitle = b_2.c0(2131623936, composer)
                    val aboutSubtitle = b_2.c0(2131623937, composer)
                    composer.V(1647004187)
                    var aboutCached = composer.L()
                    if (aboutCached === empty) {
                        // The about card opens through aboutDialogState with variant 22, which is
                        // built once since the holder is a constructor field.
                        aboutCached = SettingsResetAction(22, aboutDialogState)
                        composer.f0(aboutCached)
                    }
                    val onAboutClick = aboutCached as () -> Unit
                    composer.s()
                    infoCard(aboutTitle, aboutSubtitle, onAboutClick, false, false, null, composer, 384, 120)
                    val diagnosticsTitle = b_2.c0(2131623941, composer)
                    val diagnosticsSubtitle = b_2.c0(2131623942, composer)
                    composer.V(1647014623)
                    val diagnosticsChanged = composer.h(viewModel)
                    var diagnosticsCached = composer.L()
                    if (diagnosticsChanged || diagnosticsCached === empty) {
                        diagnosticsCached = SettingsActionRef(15, viewModel)
                        composer.f0(diagnosticsCached)
                    }
                    val onDiagnosticsClick = diagnosticsCached as () -> Unit
                    composer.s()
                    infoCard(diagnosticsTitle, diagnosticsSubtitle, onDiagnosticsClick, false, false, null, composer, 0, 120)
                    val licensesTitle = b_2.c0(2131624796, composer)
                    val licensesSubtitle = b_2.c0(2131624775, composer)
                    // The last card of branch 16 uses onOpenAboutSettings directly and carries
                    // `modifier`, unlike the earlier rows of this branch.
                    infoCard(licensesTitle, licensesSubtitle, onOpenAboutSettings, false, false, modifier, composer, 1572864, 56)
                    composer.s()
                }
                else -> {
                    // Reached for any section ordinal outside 0 to 16. The group is opened and
                    // closed before the throw.
                    composer.V(1644747690)
                    composer.s()
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    /**
     * Entry point for callers holding this object as a (Any?, Any?) -> Unit. composer must be an
     * M.q_2 and changed a Number, or the casts throw ClassCastException. A Long mask is truncated
     * by toInt.
     */
    override fun invoke(composer: Any?, changed: Any?) {
        val composerArg = composer as M.q_2
        render((changed as Number).toInt(), composerArg)
    }

    companion object {
        @JvmStatic
        fun isDialogShown(dialog: M.b0_2<Any?>): Boolean {
            // Used for the filters dialog in branch 1, on a holder created with false.
            return dialog.value as Boolean
        }

        @JvmStatic
        fun isConfirmShown(confirm: M.b0_2<Any?>): Boolean {
            // Used for the playlist removal prompt in branch 1.
            return confirm.value as Boolean
        }

        @JvmStatic
        fun isPromptShown(prompt: M.b0_2<Any?>): Boolean {
            // Used for the reset confirmation in branch 3, where a true value adds the confirm and
            // dismiss actions and the dialog.
            return prompt.value as Boolean
        }
    }
}
