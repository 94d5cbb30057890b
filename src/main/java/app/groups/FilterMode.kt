package app.groups

/** The group manager's tabs: what the list of groups marks and what a click on a group does. */
enum class FilterMode(val title: String, val description: String) {
    SHOW_HIDE("Show/Hide Groups", "Hidden groups are left out of the lists."),
    PIN("Pin Groups", "Pinned groups come first in the lists."),
    REORDER("Reorder Groups", "Select a pinned group, then move it up or down."),
    MY_GROUPS("My Groups", "Your own groups of channels from any playlist."),
}
