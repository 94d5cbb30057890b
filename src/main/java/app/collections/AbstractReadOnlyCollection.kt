/*
 * Provides read-only Collection behaviour from a subclass's elementCount() and iterator. size and
 * isEmpty read that count, and contains scans the elements with ==.
 */
package app.collections

abstract class AbstractReadOnlyCollection<E> : Collection<E> {

    abstract fun elementCount(): Int

    override fun contains(element: E): Boolean =
        any { it == element }

    override fun containsAll(elements: Collection<E>): Boolean =
        elements.all { it in this }

    override fun isEmpty(): Boolean =
        elementCount() == 0

    final override val size: Int get() = elementCount()

    /**
     * An element that is this collection itself prints as a placeholder, so printing does not
     * recurse forever.
     */
    final override fun toString(): String =
        joinToString(prefix = "[", postfix = "]", separator = ", ") { element ->
            if (element === this) "(this Collection)" else element.toString()
        }
}
