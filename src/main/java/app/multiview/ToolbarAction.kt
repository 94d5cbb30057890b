package app.multiview

import com.brivetor.app.R

/** The actions of the multiview menu for the focused tile, with their labels. */
enum class ToolbarAction(val labelRes: Int) {
    CHOOSE(R.string.multiview_action_choose),
    CHANGE(R.string.multiview_action_change),
    ADD(R.string.multiview_action_add),
    FULL(R.string.multiview_action_full),
    LAYOUT(R.string.multiview_action_layout),
    REMOVE(R.string.multiview_action_remove),
}
