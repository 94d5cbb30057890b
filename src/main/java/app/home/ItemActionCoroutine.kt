/*
 * Applies a suspending action to the title held by a list entry.
 */
package app.home

/** Runs [action] on the item of [query]. */
internal suspend fun itemAction(action: suspend (PopularItem) -> Unit, query: TitleEntry) {
    action(query.item)
}
