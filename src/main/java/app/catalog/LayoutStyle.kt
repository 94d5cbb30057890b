package app.catalog

/** How movie and series lists are laid out; stored by name in the profile preferences. */
enum class LayoutStyle {
    GRID, LIST;

    companion object {
        fun fromName(name: String?): LayoutStyle = entries.firstOrNull { it.name == name } ?: GRID
    }
}
