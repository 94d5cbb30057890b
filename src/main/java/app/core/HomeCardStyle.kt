package app.core

/** Home poster cards: plain, or growing when focused. */
enum class HomeCardStyle { CLASSIC, EXPAND_ON_FOCUS }

/** HomeLook's name for the same choice. */
typealias CardStyle = HomeCardStyle
