/*
 * Draws one of five Compose UI pieces, chosen by the integer kind: the player control bar, the
 * player settings panel, a category section, the update dialog body, or a content row. The five
 * constructor fields are untyped slots, and what each slot holds depends on kind. The three
 * secondary constructors place named arguments into the right slots for kinds 2, 1 and 3. Kinds 0
 * and 4+ must be built with the primary constructor. Every branch casts its slots on entry, so a
 * slot holding the wrong type fails with ClassCastException at draw time, not at construction.
 */
package app.player2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.focus.FocusTargetNode.FocusTargetElement
import app.callbacks.StateCallback
import app.ui.StateSetter
import app.common.ComposerGroups
import app.core.LiveOsdStyle
import app.home2.UpdateDialog
import app.home2.UpdatePrompt
import app.input.FocusHandler
import app.lists.ContentRows
import app.model.ContentItem
import app.sections.CategorySections
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/**
 * Composable content shared by several screens; [kind] selects which one is drawn:
 * 0 = player controls, 1 = player settings panel, 2 = category section item,
 * 3 = update dialog body, anything else = content row item.
 */
@Suppress("UNCHECKED_CAST")
class PlayerPanelContent(
    @JvmField val subject: Any?,
    @JvmField val state: Any?,
    @JvmField val input: Any?,
    @JvmField val extra: Any?,
    @JvmField val trailing: Any?,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds kind 2. The slots are filled in a different order from the parameters: subject takes
     * items, state takes selectionState, input takes onItemClick, extra takes pinnedItems and
     * trailing takes focusRequester. The kind 2 branch reads them back in exactly these positions.
     */
    constructor(
        onItemClick: Function1<*, *>?,
        selectionState: M.b0_2?,
        focusRequester: d0.p_2?,
        items: ArrayList<*>?,
        pinnedItems: ArrayList<*>?,
    ) : this(items, selectionState, onItemClick, pinnedItems, focusRequester, 2)

    /**
     * Builds kind 1. Slots: subject is the engine, state is uiState, input is categoryState, extra
     * is panelState and trailing is focusRequester. The settings branch casts each slot to match,
     * for example trailing as d0.p_2 and input as the holder of a SettingsCategory.
     */
    constructor(
        engine: PlayerViewModel?,
        focusRequester: d0.p_2?,
        uiState: M.b0_2?,
        categoryState: M.b0_2?,
        panelState: M.b0_2?,
    ) : this(engine, uiState, categoryState, panelState, focusRequester, 1)

    /**
     * Builds kind 3. Slots: subject is the prompt, state is focusState, input is focusRequester,
     * extra is onConfirm and trailing is onDismiss. In the dialog branch, extra and trailing
     * become the two button actions and input goes to the confirm button.
     */
    constructor(
        focusState: M.b0_2?,
        prompt: UpdatePrompt?,
        focusRequester: d0.p_2?,
        onConfirm: Function0<*>?,
        onDismiss: Function0<*>?,
    ) : this(prompt, focusState, focusRequester, onConfirm, onDismiss, 3)

    /**
     * Dispatches on kind and always returns Unit. The receiver is read only by kind 3, as the u.s
     * scope, and changedArg is read only by kinds 2, 3 and the default. Kinds 0 and 1 ignore
     * changedArg and always draw.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 slots: state holds the LiveOsdStyle, input holds the PlayerUiState,
                // trailing is the M.f0_2 panel state, and extra holds a String. subject is cast to
                // PlayerViewModel only in the GLASS branch, so other styles can run with any
                // subject.
                val composer = composerArg as M.q_2
                val style = (state as M.b0_2).value as LiveOsdStyle
                val glass = LiveOsdStyle.GLASS
                val empty = M.l_2.a
                val uiStateHolder = input as M.b0_2
                val panelState = trailing as M.f0_2
                // Each branch brackets its work between composer.V with its own integer and a
                // closing composer.p(false). The glass branch has two such pairs nested. Keep
                // every pair balanced when adding or moving calls.
                if (style == glass) {
                    composer.V(1079179851)
                    val uiState = uiStateHolder.value as PlayerUiState
                    val streamingMode = FeatureFlags.streamingMode.value as Boolean
                    // Only the exact string "never" hides this. A null value or any other string,
                    // such as "always", yields true.
                    val showIptvPlayer = ((extra as M.b0_2).value as String?) != "never"
                    val preferences = (subject as PlayerViewModel).preferences
                    val primaryOption = preferences.getGlassPrimaryOption()
                    val secondaryOption = preferences.getGlassSecondaryOption()
                    composer.V(1974488068)
                    // The callback is built only while the value from composer.L() is the M.l_2.a
                    // sentinel, then stored through composer.f0. No key is checked, so on later
                    // passes the stored IntStateCallback is reused even if panelState differs. The
                    // non-glass branch uses the same pattern with argument 2 instead of 1.
                    var onPanelAction = composer.L()
                    if (onPanelAction === empty) {
                        onPanelAction = IntStateCallback(panelState, 1)
                        composer.f0(onPanelAction)
                    }
                    val panelCallback = onPanelAction as Function1<Any?, Unit>
                    composer.p(false)
                    android.support.v4.media.session.b_2.h(
                        uiState, streamingMode, showIptvPlayer, primaryOption, secondaryOption,
                        panelCallback, composer, 196608
                    )
                    composer.p(false)
                } else {
                    composer.V(1079677525)
                    val uiState = uiStateHolder.value as PlayerUiState
                    // The audio flag needs at least two tracks (one track gives false). The
                    // subtitle flag needs just one, because it is the negation of isEmpty.
                    val hasMultipleAudioTracks = (uiStateHolder.value as PlayerUiState).audioTracks.size > 1
                    val hasSubtitleTracks = !(uiStateHolder.value as PlayerUiState).subtitleTracks.isEmpty()
                    composer.V(1974509476)
                    var onPanelAction = composer.L()
                    if (onPanelAction === empty) {
                        onPanelAction = IntStateCallback(panelState, 2)
                        composer.f0(onPanelAction)
                    }
                    val panelCallback = onPanelAction as Function1<Any?, Unit>
                    composer.p(false)
                    PlayerControls.ControlBar(panelCallback, uiState, hasMultipleAudioTracks, hasSubtitleTracks, composer, 6)
                    composer.p(false)
                }
                Unit
            }
            1 -> {
                val composer = composerArg as M.q_2
                // Kind 1 reads the ui state once per field from the same holder. All the settings
                // values below come from one value read per call, plus two values read from the
                // engine's preferences.
                val uiStateHolder = state as M.b0_2
                val audioTracks = (uiStateHolder.value as PlayerUiState).audioTracks
                val subtitleTracks = (uiStateHolder.value as PlayerUiState).subtitleTracks
                val subtitlesEnabled = (uiStateHolder.value as PlayerUiState).subtitlesEnabled
                val engine = subject as PlayerViewModel
                val preferences = engine.preferences
                val sizeCode = preferences.getSubtitleSize()
                // Any code other than S, L or XL is labelled Medium, including "M", an empty code
                // and unknown codes. For example, "XL" gives "Extra Large" and "XS" gives
                // "Medium".
                val sizeLabel = when (sizeCode) {
                    "S" -> "Small"
                    "L" -> "Large"
                    "XL" -> "Extra Large"
                    else -> "Medium"
                }
                val subtitleColor = preferences.getSubtitleColor()
                val outline = (uiStateHolder.value as PlayerUiState).subtitleOutline
                val bold = (uiStateHolder.value as PlayerUiState).subtitleBold
                // The fraction is scaled to a whole percent and truncated. For example, 0.75
                // becomes 75 and 0.999 becomes 99, not 100.
                val opacityPercent = ((uiStateHolder.value as PlayerUiState).subtitleOpacity * 100).toInt()
                val bottomOffset = (uiStateHolder.value as PlayerUiState).subtitleBottomOffset

                // Each engine callback is remembered and recreated only when the engine changes.
                composer.V(1975036972)
                val engineChangedForSize = composer.h(engine)
                var cycleSize = composer.L()
                val empty = M.l_2.a
                if (engineChangedForSize || cycleSize === empty) {
                    cycleSize = engine::cycleSubtitleTextSize
                    composer.f0(cycleSize)
                }
                composer.p(false)
                val onCycleSize = cycleSize as Function0<Unit>

                composer.V(1975039111)
                // This repeats the size block for setSubtitleColor. The method reference is
                // rebuilt when composer.h(engine) returns true or the slot still holds the
                // sentinel. Each callback needs its own composer.V key, so they must not be merged
                // into one group.
                val engineChangedForColor = composer.h(engine)
                var setColor = composer.L()
                if (engineChangedForColor || setColor === empty) {
                    setColor = engine::setSubtitleColor
                    composer.f0(setColor)
                }
                composer.p(false)
                val onSetColor = setColor as Function1<Any?, Unit>

                composer.V(1975041260)
                val engineChangedForOutline = composer.h(engine)
                var toggleOutline = composer.L()
                if (engineChangedForOutline || toggleOutline === empty) {
                    toggleOutline = engine::toggleSubtitleOutline
                    composer.f0(toggleOutline)
                }
                composer.p(false)
                val onToggleOutline = toggleOutline as Function0<Unit>

                composer.V(1975043465)
                val engineChangedForBold = composer.h(engine)
                var toggleBold = composer.L()
                if (engineChangedForBold || toggleBold === empty) {
                    toggleBold = engine::toggleSubtitleBold
                    composer.f0(toggleBold)
                }
                composer.p(false)
                val onToggleBold = toggleBold as Function0<Unit>

                composer.V(1975045616)
                val engineChangedForOffset = composer.h(engine)
                var nudgeOffset = composer.L()
                if (engineChangedForOffset || nudgeOffset === empty) {
                    nudgeOffset = engine::nudgeSubtitleBottomOffset
                    composer.f0(nudgeOffset)
                }
                composer.p(false)
                val onNudgeOffset = nudgeOffset as Function1<Any?, Unit>

                composer.V(1975048011)
                val engineChangedForOpacity = composer.h(engine)
                var nudgeOpacity = composer.L()
                if (engineChangedForOpacity || nudgeOpacity === empty) {
                    nudgeOpacity = engine::nudgeSubtitleOpacity
                    composer.f0(nudgeOpacity)
                }
                composer.p(false)
                val onNudgeOpacity = nudgeOpacity as Function1<Any?, Unit>

                // Bundles the current subtitle look with its six remembered engine callbacks.
                // SettingsPanel therefore receives a single object for all style editing.
                val subtitleStyle = SubtitleStyleControls(
                    sizeLabel, subtitleColor, outline, bold, opacityPercent, bottomOffset,
                    onCycleSize, onSetColor, onToggleOutline, onToggleBold, onNudgeOffset, onNudgeOpacity
                )
                // The selected category is read from input's holder here. A change to it only
                // takes effect on the next call of this branch.
                val category = (input as M.b0_2).value as SettingsCategory

                composer.V(1975054279)
                val engineChangedForAudio = composer.h(engine)
                var selectAudio = composer.L()
                if (engineChangedForAudio || selectAudio === empty) {
                    selectAudio = engine::selectAudioTrack
                    composer.f0(selectAudio)
                }
                composer.p(false)
                val onSelectAudio = selectAudio as Function1<Any?, Unit>

                composer.V(1975056554)
                val engineChangedForSubtitle = composer.h(engine)
                var selectSubtitle = composer.L()
                if (engineChangedForSubtitle || selectSubtitle === empty) {
                    selectSubtitle = engine::selectSubtitleTrack
                    composer.f0(selectSubtitle)
                }
                composer.p(false)
                val onSelectSubtitle = selectSubtitle as Function1<Any?, Unit>

                composer.V(1975063912)
                val engineChangedForClose = composer.h(engine)
                var close = composer.L()
                // extra is the panel state holder. The close callback captures both engine and
                // panelState but is keyed only on engine, so a different panelState alone does not
                // rebuild it.
                val panelState = extra as M.b0_2
                if (engineChangedForClose || close === empty) {
                    close = EngineCallback(engine, panelState, 8)
                    composer.f0(close)
                }
                val onClose = close as Function0<Unit>
                // Unlike the preceding blocks, no composer.p(false) follows the close callback
                // before switchGroup. The single composer.p(false) after back comes after both
                // callbacks. back is built once, on the sentinel, without any engine check.
                var back = ComposerGroups.switchGroup(1975066666, composer, false)
                if (back === empty) {
                    back = StateCallback(29, panelState)
                    composer.f0(back)
                }
                val onBack = back as Function0<Unit>
                composer.p(false)
                // trailing is passed as the panel's d0.p_2 and may be null. The track lists and
                // subtitlesEnabled go through unchanged from the same ui state read above.
                PlayerControls.SettingsPanel(
                    audioTracks, subtitleTracks, subtitlesEnabled, subtitleStyle, trailing as d0.p_2?, category,
                    onSelectAudio, onSelectSubtitle, onClose, onBack, composer, 805330944
                )
                Unit
            }
            2 -> {
                val composer = composerArg as M.q_2
                // Drawing is bypassed, and only composer.P() runs, when bit 0x10 of changed is
                // set, bit 0x01 is clear, and composer.C() returns true. For example, changed = 16
                // can bypass, while 17 or 0 always draws.
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val title = android.support.v4.media.session.b_2.c0(2131624410, composer)
                    composer.V(-669934103)
                    var select = composer.L()
                    if (select === M.l_2.a) {
                        // The selection setter wraps the state slot and is created once, while the
                        // slot holds the sentinel.
                        select = StateSetter(16, state as M.b0_2)
                        composer.f0(select)
                    }
                    val onSelect = select as Function1<Any?, Unit>
                    composer.p(false)
                    // The focus requester is handed to the section only when the pinned list in
                    // extra is empty. With one pinned item the section gets null, and with none it
                    // gets trailing.
                    val focusRequester = if ((extra as ArrayList<*>).isEmpty()) trailing as d0.p_2? else null
                    // subject is the section's item list and input is its item click callback. The
                    // section title comes from the string resource read just above.
                    CategorySections.Section(
                        title, subject as ArrayList<Any?>, input as Function1<Any?, Unit>, onSelect,
                        focusRequester, composer, 3072
                    )
                }
                Unit
            }
            3 -> {
                val scope = receiver as u.s
                val composer = composerArg as M.q_2
                val changed = (changedArg as Number).toInt()
                // When bits 1 and 2 (mask 6) of changed are both clear, dirty gains 4 if
                // composer.f(scope) is true, or else 2. For example, changed = 16 with f false
                // gives dirty 18, and changed = 0 with f true gives 4.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
                // The dialog is skipped only when dirty masked with 0x13 equals 18 and
                // composer.C() is true. In the examples above, 18 can skip and 4 always draws.
                if ((dirty and 0x13) == 18 && composer.C()) {
                    composer.P()
                } else {
                    val modifier = Y.l_2.a
                    // The dialog width is capped at 560 before the height cap and background are
                    // added.
                    val widthLimited = androidx.compose.foundation.layout.c_2.q(modifier, 0.0f, 560f, 1)
                    val constraints = scope.b
                    val maxHeight: Float
                    // When S0.a_2.c reports true for the scope's constraints, the maximum height
                    // is converted through scope.a.H. Otherwise it is infinity, and infinity times
                    // 0.86 stays infinity, so the height is left uncapped.
                    if (S0.a_2.c(constraints)) {
                        val maxHeightPx = S0.a_2.g(constraints)
                        maxHeight = scope.a.H(maxHeightPx)
                    } else {
                        maxHeight = Float.POSITIVE_INFINITY
                    }
                    // The dialog may take at most 86% of the available height.
                    val background = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.c_2.i(widthLimited, 0.0f, maxHeight * 0.86f, 1),
                        AppColors.dialogBackground(), AppShapes.dialogShape()
                    )
                    composer.V(-2113501307)
                    var focusChange = composer.L()
                    val empty = M.l_2.a
                    // The focus-change setter wraps the state slot. Both it and the FocusHandler
                    // are created once, on the sentinel, and reused afterwards.
                    if (focusChange === empty) {
                        focusChange = StateSetter(29, state as M.b0_2)
                        composer.f0(focusChange)
                    }
                    val onFocusChange = focusChange as Function1<Any?, Unit>
                    composer.p(false)
                    val focusObserved = androidx.compose.ui.focus.a_2.c(background, onFocusChange)
                    composer.V(-2113499199)
                    var focusHandler = composer.L()
                    if (focusHandler === empty) {
                        focusHandler = FocusHandler(10)
                        composer.f0(focusHandler)
                    }
                    val onFocusEvent = focusHandler as Function1<Any?, Unit>
                    composer.p(false)
                    val content = androidx.compose.foundation.layout.a_2.h(
                        androidx.compose.ui.focus.a_2.a(
                            androidx.compose.ui.focus.a_2.a(focusObserved, onFocusEvent).j(androidx.compose.foundation.c_2.a),
                            p.q_2.i
                        ).j(FocusTargetElement),
                        28
                    )
                    // Each layout node here follows the same sequence: policy, key hash, local
                    // map, modifier, composer.Z(), then composer.l or composer.i0 depending on
                    // composer.O, then the setter calls. The column opened here is ended by the
                    // composer.p(true) at the end of the branch.
                    val columnPolicy = u.t_2.a(u.i_2.c, Y.b_2.r, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocalMap = composer.m()
                    val columnModifier = Y.a_2.d(composer, content)
                    val nodeConstructor = x0.g_2.b
                    composer.Z()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = x0.g_2.f
                    M.d_2.a0(setMeasurePolicy, composer, columnPolicy)
                    val setLocalMap = x0.g_2.e
                    M.d_2.a0(setLocalMap, composer, columnLocalMap)
                    val setKeyHash = x0.g_2.g
                    // The key hash setter runs only when composer.O is true or the stored value
                    // differs from the captured composer.P. The other three setters run on every
                    // pass.
                    if (composer.O || composer.L() != columnKeyHash) {
                        c.b_2.x(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = x0.g_2.d
                    M.d_2.a0(setModifier, composer, columnModifier)

                    // The title and version lines are always drawn. The version string is built
                    // from info.versionName.
                    val title = android.support.v4.media.session.b_2.c0(2131625049, composer)
                    val typographyLocal = H1.a0_2.a
                    val titleStyle = (composer.k(typographyLocal) as H1.Z_2).g
                    val boldWeight = L0.A_2.n
                    H1.Y_2.b(
                        title, null, AppColors.textPrimary, 0L, null, boldWeight, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, titleStyle, composer, 196608, 0, 65498
                    )
                    // subject is the UpdatePrompt for kind 3. Its info supplies the version and
                    // notes, while errorMessage, isDownloading and downloadProgress choose which
                    // sections appear.
                    val prompt = subject as UpdatePrompt
                    val info = prompt.info
                    val versionText = android.support.v4.media.session.b_2.d0(
                        2131625055, arrayOf<Any?>(info.versionName), composer
                    )
                    val accent = AppColors.accent()
                    val bodyStyle = (composer.k(typographyLocal) as H1.Z_2).k
                    val smallSpacing = 4f
                    H1.Y_2.b(
                        versionText,
                        androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, smallSpacing, 0.0f, 0.0f, 13),
                        accent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyStyle,
                        composer, 48, 0, 65528
                    )

                    // Release notes marked as mandatory carry a prefix that is not shown.
                    var releaseNotes = info.releaseNotes
                    // Null or blank notes become null, so no notes box is drawn. Non-blank notes
                    // keep their text.
                    if (releaseNotes != null && !releaseNotes.isBlank()) {
                        if (releaseNotes.startsWith("[MANDATORY]")) {
                            // The marker "[MANDATORY]" is 11 characters long, so substring(11)
                            // drops exactly the marker. For example, "[MANDATORY] Fixes playback"
                            // becomes "Fixes playback". "[MANDATORY]   " becomes an empty,
                            // non-null string, which still opens an empty notes box.
                            releaseNotes = releaseNotes.substring(11).trim()
                        }
                    } else {
                        releaseNotes = null
                    }
                    composer.V(1515087352)
                    val topStart = Y.b_2.g
                    if (releaseNotes != null) {
                        val scrollState = a4.h_2.J(composer)
                        val notesPadding = androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 12f, 0.0f, 0.0f, 13)
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        // The notes box combines top padding of 12, a weight of 1.0, and the
                        // scroll state. The weight lets it share the column's leftover height, and
                        // the scroll state lets text longer than that height scroll inside the
                        // height cap set above.
                        val notesModifier = androidx.compose.foundation.c_2.b(
                            a4.h_2.Y(
                                notesPadding.j(LayoutWeightElement(a.a_2.t(1.0f, Float.MAX_VALUE), false)),
                                scrollState
                            ),
                            null, 3
                        )
                        val notesPolicy = u.n_2.e(topStart, false)
                        val notesKeyHash = composer.P
                        val notesLocalMap = composer.m()
                        val notesBoxModifier = Y.a_2.d(composer, notesModifier)
                        composer.Z()
                        if (composer.O) {
                            composer.l(nodeConstructor)
                        } else {
                            composer.i0()
                        }
                        M.d_2.a0(setMeasurePolicy, composer, notesPolicy)
                        M.d_2.a0(setLocalMap, composer, notesLocalMap)
                        if (composer.O || composer.L() != notesKeyHash) {
                            c.b_2.x(notesKeyHash, composer, notesKeyHash, setKeyHash)
                        }
                        M.d_2.a0(setModifier, composer, notesBoxModifier)
                        val secondaryText = AppColors.textSecondary
                        H1.Y_2.b(
                            releaseNotes, null, secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, (composer.k(typographyLocal) as H1.Z_2).l, composer, 0, 0, 65530
                        )
                        // This ends the notes box node. The scroll hint is drawn after it, as a
                        // sibling inside the column.
                        composer.p(true)
                        composer.V(1515121624)
                        // Hint that the notes can be scrolled when they overflow.
                        if (scrollState.d.h() > 0) {
                            val scrollHint = android.support.v4.media.session.b_2.c0(2131625052, composer)
                            val hintColor = f0.v_2.c(secondaryText, 0.7f)
                            val hintStyle = (composer.k(typographyLocal) as H1.Z_2).l
                            H1.Y_2.b(
                                scrollHint,
                                androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 6f, 0.0f, 0.0f, 13),
                                hintColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                hintStyle, composer, 48, 0, 65528
                            )
                        }
                        composer.p(false)
                    }
                    composer.p(false)

                    composer.V(1515134607)
                    val errorMessage = prompt.errorMessage
                    // The error text appears only for a non-null message. The same message also
                    // changes the confirm button's label resource further down.
                    if (errorMessage != null) {
                        val errorColor = f0.L_2.d(4294937216L)
                        val errorStyle = (composer.k(typographyLocal) as H1.Z_2).l
                        H1.Y_2.b(
                            errorMessage,
                            androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 12f, 0.0f, 0.0f, 13),
                            errorColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            errorStyle, composer, 432, 0, 65528
                        )
                    }
                    composer.p(false)

                    // While downloading, the progress text and bar replace the button row
                    // entirely, so neither confirm nor dismiss is shown.
                    if (prompt.isDownloading) {
                        composer.V(-275147486)
                        val progress = prompt.downloadProgress
                        val progressText = android.support.v4.media.session.b_2.d0(
                            2131625050, arrayOf<Any?>(progress), composer
                        )
                        val secondaryText = AppColors.textSecondary
                        val progressStyle = (composer.k(typographyLocal) as H1.Z_2).k
                        H1.Y_2.b(
                            progressText,
                            androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 20f, 0.0f, 0.0f, 13),
                            secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            progressStyle, composer, 48, 0, 65528
                        )
                        // The track takes the full width (fraction 1.0f) at a height of 4, in a
                        // faint colour at 0.15 alpha, behind the accent-coloured bar.
                        val track = androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.c_2.g(
                                androidx.compose.foundation.layout.c_2.e(
                                    androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 8f, 0.0f, 0.0f, 13),
                                    1.0f
                                ),
                                smallSpacing
                            ),
                            f0.v_2.c(f0.v_2.c, 0.15f), AppShapes.barShape()
                        )
                        val trackPolicy = u.n_2.e(topStart, false)
                        val trackKeyHash = composer.P
                        val trackLocalMap = composer.m()
                        val trackModifier = Y.a_2.d(composer, track)
                        composer.Z()
                        if (composer.O) {
                            composer.l(nodeConstructor)
                        } else {
                            composer.i0()
                        }
                        M.d_2.a0(setMeasurePolicy, composer, trackPolicy)
                        M.d_2.a0(setLocalMap, composer, trackLocalMap)
                        if (composer.O || composer.L() != trackKeyHash) {
                            c.b_2.x(trackKeyHash, composer, trackKeyHash, setKeyHash)
                        }
                        M.d_2.a0(setModifier, composer, trackModifier)
                        // The inner bar's width fraction is progress / 100.0f. A progress of 45
                        // gives 0.45 against the track's 1.0f, so progress is expected on a 0 to
                        // 100 scale.
                        u.n_2.a(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.g(
                                    androidx.compose.foundation.layout.c_2.e(modifier, progress / 100.0f),
                                    smallSpacing
                                ),
                                AppColors.accent(), AppShapes.barShape()
                            ),
                            composer, 0
                        )
                        composer.p(true)
                        composer.p(false)
                    } else {
                        composer.V(-274261878)
                        // The button row sits 24 below the content, with 12 between its buttons.
                        val buttonsPadding = androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 24f, 0.0f, 0.0f, 13)
                        val rowPolicy = app.layout.Z_2.b(u.i_2.g(12f), Y.b_2.p, composer, 6)
                        val rowKeyHash = composer.P
                        val rowLocalMap = composer.m()
                        val rowModifier = Y.a_2.d(composer, buttonsPadding)
                        composer.Z()
                        if (composer.O) {
                            composer.l(nodeConstructor)
                        } else {
                            composer.i0()
                        }
                        M.d_2.a0(setMeasurePolicy, composer, rowPolicy)
                        M.d_2.a0(setLocalMap, composer, rowLocalMap)
                        if (composer.O || composer.L() != rowKeyHash) {
                            c.b_2.x(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        M.d_2.a0(setModifier, composer, rowModifier)
                        // The confirm button receives the focus requester from input and the
                        // action from extra. Its second argument is true, while the dismiss
                        // button's is false.
                        UpdateDialog.DialogButton(
                            android.support.v4.media.session.b_2.c0(
                                if (errorMessage != null) 2131625054 else 2131625053, composer
                            ),
                            true, input as d0.p_2?, extra as Function0<Unit>, composer, 432
                        )
                        // Mandatory updates cannot be dismissed.
                        val notes = (subject as UpdatePrompt).info.releaseNotes
                        // This reads the raw info.releaseNotes, not the local releaseNotes
                        // variable, because the local copy has already had the marker stripped.
                        // Notes with leading spaces before the marker do not match, so the dismiss
                        // button still shows.
                        if (notes == null || !notes.startsWith("[MANDATORY]")) {
                            UpdateDialog.DialogButton(
                                android.support.v4.media.session.b_2.c0(2131625051, composer), false, null,
                                trailing as Function0<Unit>, composer, 432
                            )
                        }
                        composer.p(true)
                        composer.p(false)
                    }
                    // This closes the column node opened at the start of the dialog body, after
                    // the notes, error text, and either the progress section or the button row.
                    composer.p(true)
                }
                Unit
            }
            else -> {
                val composer = composerArg as M.q_2
                val changed = (changedArg as Number).toInt()
                // This is the same bypass test as kind 2: bit 0x10 set, bit 0x01 clear, and
                // composer.C() true.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val onLongClick = trailing as Function2<Any?, Any?, Unit>
                    // The default kind passes all five slots straight through: subject as the
                    // ContentItem, state and extra as two-argument callbacks, input as a
                    // one-argument callback, and trailing last.
                    ContentRows.ContentRow(
                        subject as ContentItem, state as Function2<Any?, Any?, Unit>, input as Function1<Any?, Unit>,
                        extra as Function2<Any?, Any?, Unit>, onLongClick, composer, 0
                    )
                }
                Unit
            }
        }
    }
}
