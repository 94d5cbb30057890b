package app.ui

/** Reads the item at an index; variant 9 returns it as an [Int], the others return null. */
class ListGetter(
    val items: List<*>,
    val variant: Int,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        when (variant) {
            9 -> {
                // This throws if the item is not an Int or the index is out of range.
                return items[index] as Int
            }
            else -> {
                // The read still runs, so an out-of-range index throws here even though the value
                // is discarded.
                items[index]
                return null
            }
        }
    }
}
