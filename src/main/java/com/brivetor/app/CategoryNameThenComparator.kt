/*
 * Wraps another category comparator and breaks its ties by comparing category names in lowercase,
 * so casing alone never changes the order.
 */
package com.brivetor.app

internal class CategoryNameThenComparator(
    private val thisThenBy: Comparator<com.brivetor.app.parser.XtreamClient.XtreamCategory>
) : Comparator<com.brivetor.app.parser.XtreamClient.XtreamCategory> {
    override fun compare(
        first: com.brivetor.app.parser.XtreamClient.XtreamCategory,
        second: com.brivetor.app.parser.XtreamClient.XtreamCategory
    ): Int {
        val result = thisThenBy.compare(first, second)
        // Lowercasing makes "News" and "news" compare equal here.
        return if (result != 0) result else compareValues(
            first.name.lowercase(),
            second.name.lowercase()
        )
    }
}
