package app.common

/** The quick actions a channel row offers on the menu key, shown one at a time as a chip. */
enum class QuickAction { REORDER, FAVOURITE, GROUP, GUIDE, LOGO }
