/*
 * Suspending predicate that is true when any GroupRow's key equals searchKey, and false for an
 * empty list.
 */
package app.playlist

internal class ContainsEntryKeyCheck(private val searchKey: String) : suspend (List<GroupRow>) -> Boolean {
    override suspend fun invoke(entryList: List<GroupRow>): Boolean {
        return entryList.any { it.key == searchKey }
    }
}
