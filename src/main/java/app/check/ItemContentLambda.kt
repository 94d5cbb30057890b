/*
 * Renders one row of a lazy list or grid for four kinds of items: label rows, reminder rows,
 * stream rows that switch to an edit row, and category rows. Each secondary constructor fixes
 * caseIndex and packs its named arguments into eight loosely typed fields, which invoke casts back
 * to what that case needs. invoke takes the item scope, row index, p and a flag word, decides
 * whether the row can be skipped, and otherwise reads items[index], builds or reuses the row's
 * actions through p and calls the matching row composable. Field names do not always match their
 * contents, so check the constructors.
 */
package app.check

import L.c0_2
import L.g0_2
import L.q_2
import app.categories.Category
import app.categories.CategoryAction
import app.categories.ui.CategoryItems
import app.common.IndexAction
import app.guide.GuideAction
import app.guide.ScreenState
import p2.ReminderPair
import app.reminders.ui.ReminderItems
import app.settings3.BeginEditAction
import app.settings3.ConfirmEditAction
import app.settings3.StreamInfo
import app.streams.StreamItems
import app.ui.LabelItems
import app.util.Keys
import kotlin.jvm.internal.Lambda

/**
 * Item content for lazy lists and grids; [caseIndex] selects which kind of item is rendered.
 */
class ItemContentLambda private constructor(
    @JvmField val caseIndex: Int,
    @JvmField val items: List<*>,
    @JvmField val callback: (Any?) -> Any?,
    @JvmField val selectedIndex: c0_2<*>,
    @JvmField val extra: Any?,
    @JvmField val extraCallback: Any?,
    @JvmField val selectedKeys: Any?,
    @JvmField val selectedKey: Any?,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Stream list with caseIndex 2: selectedKeys holds the focus requester and selectedKey holds
     * the edit text state, and case 2 casts them back that way.
     */
    constructor(
        list: ArrayList<*>,
        onSave: (Any?, Any?) -> Any?,
        onClick: (Any?) -> Any?,
        focusRequester: c0.p_2,
        editIndex: c0_2<*>,
        editText: c0_2<*>,
        onDelete: (Any?) -> Any?,
    ) : this(
        caseIndex = 2,
        items = list,
        callback = onClick,
        selectedIndex = editIndex,
        extra = onSave,
        extraCallback = onDelete,
        selectedKeys = focusRequester,
        selectedKey = editText,
    )

    /**
     * Category list with caseIndex 3, which has no branch of its own and runs the else branch; the
     * focused index goes to selectedIndex and focusIndex goes to extra.
     */
    constructor(
        list: List<*>,
        onClick: (Any?) -> Any?,
        focusIndex: g0_2,
        focusRequester: c0.p_2,
        onSelect: (Any?, Any?) -> Any?,
        set: Set<*>,
        focusedIndex: g0_2,
    ) : this(
        caseIndex = 3,
        items = list,
        callback = onClick,
        selectedIndex = focusedIndex,
        extra = focusIndex,
        extraCallback = focusRequester,
        selectedKeys = set,
        selectedKey = onSelect,
    )

    /**
     * Label list with caseIndex 0: labels is kept in extra and the ChannelListState is kept in
     * selectedKey.
     */
    constructor(
        list: List<*>,
        labelOf: (Any?) -> Any?,
        set: Set<*>,
        labels: List<*>,
        listState: ChannelListState,
        onLabel: (Any?) -> Any?,
        state: c0_2<*>,
    ) : this(
        caseIndex = 0,
        items = list,
        callback = labelOf,
        selectedIndex = state,
        extra = labels,
        extraCallback = onLabel,
        selectedKeys = set,
        selectedKey = listState,
    )

    /**
     * Reminder list with caseIndex 1: onDownload becomes callback, and the three state holders
     * fill selectedIndex, selectedKeys and selectedKey in that order.
     */
    constructor(
        list: List<*>,
        screenState: ScreenState,
        onOpen: (Any?, Any?) -> Any?,
        onDownload: (Any?) -> Any?,
        firstState: c0_2<*>,
        secondState: c0_2<*>,
        thirdState: c0_2<*>,
    ) : this(
        caseIndex = 1,
        items = list,
        callback = onDownload,
        selectedIndex = firstState,
        extra = screenState,
        extraCallback = onOpen,
        selectedKeys = secondState,
        selectedKey = thirdState,
    )

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit = when (caseIndex) {
        0 -> {
            val a = p1 as androidx.compose.foundation.lazy.a_2
            val index = (p2 as Number).toInt()
            val p = p3 as q_2
            val bits = (p4 as Number).toInt()
            var mask = bits
            if (bits and 6 == 0) mask = mask or if (p.f(a)) 4 else 2
            if (bits and 48 == 0) mask = mask or if (p.d(index)) 32 else 16
            // When bits 6 or 48 of p4 are clear, they are filled from p.f(a) as 4 or 2 and from
            // p.d(index) as 32 or 16. The row is skipped through p.P() only when mask and 147
            // equals 146 and p.C() is true. For example, p4 = 128 with both checks false gives
            // 146, so p.C() decides; if p.f(a) is true instead, mask is 148, 148 and 147 is 144,
            // and the row is drawn.
            if (mask and 147 == 146 && p.C()) {
                p.P()
            } else {
                val label = items[index] as String
                p.V(-1001551272)
                val title = callback.invoke(label) as String
                // selected is true when the label is absent from selectedKeys, so a label being in
                // the set marks its row as not selected.
                val selected = !(selectedKeys as Set<*>).contains(label)
                // Only the row whose label equals what B0 returns for the labels list receives the
                // ChannelListState, and every other row passes null.
                val onSelectCategory = if (label == o3.o_2.B0(extra as List<*>)) {
                    selectedKey as ChannelListState
                } else {
                    null
                }
                p.V(660435454)
                var toggleAction = p.L()
                val empty = L.l_2.a
                // This action captures only the state holder, so it is built only when p.L()
                // returns the empty marker and is otherwise reused.
                if (toggleAction === empty) {
                    toggleAction = StateAction(1, selectedIndex)
                    p.f0(toggleAction)
                }
                val onToggleSelection = toggleAction as () -> Unit
                p.p(false)
                p.V(660437429)
                val onLabel = extraCallback as (Any?) -> Any?
                val labelChanged = p.f(onLabel) or p.f(label)
                var labelAction = p.L()
                if (labelChanged || labelAction === empty) {
                    labelAction = StringCallbackAction(0, label, onLabel)
                    p.f0(labelAction)
                }
                val t = labelAction as () -> Unit
                p.p(false)
                LabelItems.LabelRow(
                    title,
                    selected,
                    onSelectCategory,
                    onToggleSelection,
                    t,
                    p,
                    3072,
                )
                // Every p.V(constant) in this method is matched by a p.p(false) on each path,
                // including both arms of every if, and this one pairs with the p.V at the start of
                // the item.
                p.p(false)
            }
            Unit
        }
        1 -> {
            val a = p1 as androidx.compose.foundation.lazy.a_2
            val index = (p2 as Number).toInt()
            val p = p3 as q_2
            val bits = (p4 as Number).toInt()
            var mask = bits
            if (bits and 6 == 0) mask = mask or if (p.f(a)) 4 else 2
            if (bits and 48 == 0) mask = mask or if (p.d(index)) 32 else 16
            if (mask and 147 == 146 && p.C()) {
                p.P()
            } else {
                val reminder = items[index] as ReminderPair
                p.V(1840312397)
                val selectedId = (extra as ScreenState).selectedId
                val id = reminder.id
                // A null selectedId highlights no row; otherwise exactly the rows whose id equals
                // it are highlighted.
                val isSelected = selectedId != null && selectedId == id
                p.V(-2018837852)
                val openCallback = extraCallback as (Any?, Any?) -> Any?
                val openChanged = p.f(openCallback) or p.f(reminder)
                var openAction = p.L()
                val empty = L.l_2.a
                if (openChanged || openAction === empty) {
                    openAction = PairAction(openCallback, reminder, 7)
                    p.f0(openAction)
                }
                val onOpen = openAction as () -> Unit
                p.p(false)
                p.V(-2018835511)
                // The toggle and delete actions are compared only on the reminder, and the state
                // holders they capture are not passed to p.f, so a new holder alone does not
                // rebuild them.
                val toggleChanged = p.f(reminder)
                var toggleAction = p.L()
                if (toggleChanged || toggleAction === empty) {
                    toggleAction = StatePairAction(reminder, selectedIndex, selectedKeys as c0_2<*>, 3)
                    p.f0(toggleAction)
                }
                val onToggleEnabled = toggleAction as () -> Unit
                p.p(false)
                p.V(-2018832904)
                val downloadCallback = callback
                val downloadChanged = p.f(downloadCallback) or p.f(reminder)
                var downloadAction = p.L()
                if (downloadChanged || downloadAction === empty) {
                    downloadAction = GuideAction(downloadCallback, reminder, 0)
                    p.f0(downloadAction)
                }
                val onDownload = downloadAction as () -> Unit
                p.p(false)
                p.V(-2018830949)
                val deleteChanged = p.f(reminder)
                var deleteAction = p.L()
                if (deleteChanged || deleteAction === empty) {
                    deleteAction = PairAction(reminder, selectedKey as c0_2<*>, 8)
                    p.f0(deleteAction)
                }
                val onDelete = deleteAction as () -> Unit
                p.p(false)
                ReminderItems.ReminderRow(
                    reminder.title,
                    reminder.detail,
                    isSelected,
                    onOpen,
                    onToggleEnabled,
                    onDownload,
                    onDelete,
                    p,
                    0,
                )
                p.p(false)
            }
            Unit
        }
        2 -> {
            val a = p1 as androidx.compose.foundation.lazy.a_2
            val index = (p2 as Number).toInt()
            val p = p3 as q_2
            val bits = (p4 as Number).toInt()
            var mask = bits
            if (bits and 6 == 0) mask = mask or if (p.f(a)) 4 else 2
            if (bits and 48 == 0) mask = mask or if (p.d(index)) 32 else 16
            if (mask and 147 == 146 && p.C()) {
                p.P()
            } else {
                val channel = (items as ArrayList<*>)[index] as StreamInfo
                p.V(1219758530)
                val selected = selectedIndex
                val editingIndex = selected.getValue() as Int?
                val empty = L.l_2.a
                val expanded = selectedKey as c0_2<*>
                // With editingIndex 3, row 3 shows StreamEditRow and every other row shows
                // StreamRow; null means no row is being edited.
                if (editingIndex == null || editingIndex != index) {
                    p.V(1220363959)
                    p.V(-237724320)
                    val clickCallback = callback
                    val clickChanged = p.f(clickCallback) or p.f(channel)
                    var clickAction = p.L()
                    if (clickChanged || clickAction === empty) {
                        clickAction = PairAction(clickCallback, channel, 15)
                        p.f0(clickAction)
                    }
                    val onItemClick = clickAction as () -> Unit
                    p.p(false)
                    val name = channel.name
                    p.V(-237721893)
                    val t: (() -> Unit)?
                    if (name == null) {
                        t = null
                    } else {
                        p.V(-1051969429)
                        val nameChanged = p.f(name)
                        // The index counts as changed when the 0x30 bits of mask are 32, or when
                        // p.d(index) says so for undecided bits. With 16, 16 xor 48 is 32, which
                        // is not above 32, so only a name change rebuilds; with 0x70 bits all
                        // clear, 48 triggers p.d(index).
                        val editChanged =
                            ((mask and 0x70 xor 0x30) > 32 && p.d(index) || mask and 0x30 == 32) or nameChanged
                        var editAction = p.L()
                        if (editChanged || editAction === empty) {
                            editAction = BeginEditAction(name, index, expanded, selected)
                            p.f0(editAction)
                        }
                        t = editAction as () -> Unit
                        p.p(false)
                    }
                    p.p(false)
                    p.V(-237718580)
                    val streamName = channel.name
                    val l: (() -> Unit)?
                    if (streamName == null) {
                        l = null
                    } else {
                        p.V(-1051966116)
                        val deleteCallback = extraCallback as (Any?) -> Any?
                        val deleteChanged = p.f(deleteCallback) or p.f(streamName)
                        var deleteAction = p.L()
                        if (deleteChanged || deleteAction === empty) {
                            deleteAction = StringCallbackAction(1, streamName, deleteCallback)
                            p.f0(deleteAction)
                        }
                        l = deleteAction as () -> Unit
                        p.p(false)
                    }
                    p.p(false)
                    val modifier = X.l_2.a
                    // The first row gets the focus requester
                    val itemModifier = if (index == 0) {
                        androidx.compose.ui.focus.a_2.b(modifier, selectedKeys as c0.p_2)
                    } else {
                        modifier
                    }
                    StreamItems.StreamRow(channel, onItemClick, t, l, itemModifier, p, 0)
                    p.p(false)
                } else {
                    p.V(1219763644)
                    // The edit text state must hold a non-null String while a row is being edited,
                    // because this cast rejects null.
                    val expandedValue = expanded.getValue() as String
                    p.V(-237743782)
                    var textAction = p.L()
                    if (textAction === empty) {
                        textAction = StateUpdateAction(8, expanded)
                        p.f0(textAction)
                    }
                    val onToggleExpand = textAction as (Any?) -> Any?
                    p.p(false)
                    p.V(-237741680)
                    val channelChanged = p.f(channel)
                    // The save action is rebuilt when the channel or the save callback changes;
                    // the edit text and edit index holders it captures are not compared.
                    val saveCallback = extra as (Any?, Any?) -> Any?
                    val saveChanged = channelChanged or p.f(saveCallback)
                    var saveAction = p.L()
                    if (saveChanged || saveAction === empty) {
                        saveAction = ConfirmEditAction(channel, saveCallback, expanded, selected)
                        p.f0(saveAction)
                    }
                    val alternateNames = saveAction as () -> Unit
                    // A new cancel StateAction is stored through p.f0 only when A.s.h returns the
                    // empty marker, so, like the toggle action, it is otherwise reused.
                    var cancelAction = A.s.h(-237731170, p, false)
                    if (cancelAction === empty) {
                        cancelAction = StateAction(2, selected)
                        p.f0(cancelAction)
                    }
                    val onCancel = cancelAction as () -> Unit
                    p.p(false)
                    StreamItems.StreamEditRow(
                        expandedValue,
                        onToggleExpand,
                        alternateNames,
                        onCancel,
                        p,
                        3120,
                    )
                    p.p(false)
                }
                p.p(false)
            }
            Unit
        }
        else -> {
            // Reached for caseIndex 3 and any other value without its own branch; p1 is cast to
            // w.l_2 instead of the lazy list scope, so arguments meant for another branch fail
            // here.
            val a = p1 as w.l_2
            val index = (p2 as Number).toInt()
            val p = p3 as q_2
            val bits = (p4 as Number).toInt()
            var mask = bits
            if (bits and 6 == 0) mask = mask or if (p.f(a)) 4 else 2
            if (bits and 48 == 0) mask = mask or if (p.d(index)) 32 else 16
            if (mask and 147 == 146 && p.C()) {
                p.P()
            } else {
                val category = items[index] as Category
                p.V(404429852)
                p.V(-1233877986)
                val clickCallback = callback
                val clickChanged = p.f(clickCallback) or p.f(category)
                var clickAction = p.L()
                val empty = L.l_2.a
                if (clickChanged || clickAction === empty) {
                    clickAction = CategoryAction(clickCallback, category, 0)
                    p.f0(clickAction)
                }
                val onClick = clickAction as () -> Unit
                p.p(false)
                p.V(-1233876351)
                val focusIndex = extra as g0_2
                val focusChanged = p.f(focusIndex)
                val indexChanged =
                    ((mask and 0x70 xor 0x30) > 32 && p.d(index) || mask and 0x30 == 32) or focusChanged
                var focusAction = p.L()
                if (indexChanged || focusAction === empty) {
                    focusAction = IndexAction(index, focusIndex, 2)
                    p.f0(focusAction)
                }
                val requestFocus = focusAction as () -> Unit
                p.p(false)
                // Only the row whose index equals selectedIndex.g() gets the focus requester, and
                // the other rows pass null.
                val focusRequester = if (index == (selectedIndex as g0_2).g()) extraCallback as c0.p_2 else null
                val key = Keys.keyOf(category.value)
                // Selection is looked up by the key that Keys.keyOf derives from the category
                // value, not by the category object itself.
                val selected = (selectedKeys as Set<*>).contains(key)
                CategoryItems.CategoryRow(
                    category,
                    onClick,
                    requestFocus,
                    focusRequester,
                    selectedKey as (Any?, Any?) -> Any?,
                    selected,
                    p,
                    0,
                )
                p.p(false)
            }
            Unit
        }
    }
}
