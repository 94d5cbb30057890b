/*
 * Builds new insertion-ordered LinkedHashSet copies of a set with elements added or removed,
 * leaving the receiver unchanged, each presized through MapUtils.mapCapacity.
 */
package app.collections

import app.util.MapUtils

fun <T> Set<T>.minusElement(element: T): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(MapUtils.mapCapacity(size))
    var removed = false
    for (item in this) {
        // The removed flag means only the first equal item is skipped, and any later equal items
        // are still copied.
        if (!removed && item == element) {
            removed = true
        } else {
            result.add(item)
        }
    }
    return result
}

fun <T> Set<T>.plusAll(elements: Iterable<T>): LinkedHashSet<T> {
    val result: LinkedHashSet<T>
    if (elements is Collection) {
        result = LinkedHashSet<T>(MapUtils.mapCapacity(this.size + elements.size))
    } else {
        // An Iterable that is not a Collection has no known size, so the capacity is guessed as
        // twice the receiver's size.
        result = LinkedHashSet<T>(MapUtils.mapCapacity(this.size * 2))
    }
    result.addAll(this)
    result.addAllTo(elements)
    return result
}

fun <T> Set<T>.plusElement(element: T): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(MapUtils.mapCapacity(this.size + 1))
    result.addAll(this)
    result.add(element)
    return result
}

fun <T> setOf(vararg elements: T): Set<T> =
    ArrayUtils.toSet(elements)
