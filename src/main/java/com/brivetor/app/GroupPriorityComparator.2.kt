package com.brivetor.app

private class GroupPriorityComparator(
    private val activity: CategoryActivity
) : Comparator<com.brivetor.app.parser.XtreamClient.XtreamCategory> {
    /**
     * Lower groupPriority values for the category name sort first.
     */
    override fun compare(
        first: com.brivetor.app.parser.XtreamClient.XtreamCategory,
        second: com.brivetor.app.parser.XtreamClient.XtreamCategory
    ): Int = compareValues(
        activity.groupPriority(first.name),
        activity.groupPriority(second.name)
    )
}
