/*
 * Compares strings with the wrapped comparator, then breaks ties by lowercase text, so "a" and "A"
 * tie.
 */
package com.brivetor.app

internal class StringLowerThenComparator(
    private val thisThenBy: Comparator<String>
) : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        val result = thisThenBy.compare(first, second)
        return if (result != 0) result else compareValues(
            first.lowercase(),
            second.lowercase()
        )
    }
}
