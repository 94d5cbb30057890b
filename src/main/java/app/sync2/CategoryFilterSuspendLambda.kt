/*
 * Turns stored category rows into the category list shown to the user. Rows are first ordered with
 * a comparator built from playlist positions. Rows whose group preference is hidden are then
 * dropped, and on a kids profile only names the kids detector accepts are kept. When the flag is
 * set and the playlist count is not one, names repeated among the remaining rows get the playlist
 * name appended. The labeled list is then sorted again with a comparator built from the group
 * preferences.
 */
package app.sync2

import app.catalog.Category
import app.catalog.ContentType
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.GroupPrefEntity
import java.util.Locale

internal class CategoryFilterSuspendLambda(
    private val playlistIds: List<Long>,
    private val hideDuplicateNames: Boolean,
    private val playlistNameSource: ChannelRepository,
    private val playlistNames: Map<Long, String>,
) {
    operator fun invoke(
        savedCategories: List<CategoryEntity>,
        savedGroupPrefs: List<GroupPrefEntity>,
    ): List<Category> {
        // The key is the playlist id paired with the category id. If two prefs share a key, the
        // later one in the list wins.
        val categoryPrefs = LinkedHashMap<Pair<Long, String>, GroupPrefEntity>()
        for (entity in savedGroupPrefs) {
            categoryPrefs[Pair(entity.playlistId, entity.categoryId)] = entity
        }

        val playlistOrder = playlistIds.iterator()
        // Maps each playlist id to its position in playlistIds, e.g. [7, 3] gives 7→0 and 3→1. A
        // repeated id keeps its last position.
        val playlistIndexes = LinkedHashMap<Long, Int>()
        var index = 0
        while (playlistOrder.hasNext()) {
            val playlistId = playlistOrder.next()
            playlistIndexes[playlistId] = index++
        }

        val sortedCategories = savedCategories.sortedWith(
            PinnedOrderComparator(
                playlistIndexes,
                0
            )
        )
        val visibleCategories = ArrayList<CategoryEntity>()

        for (entity in sortedCategories) {
            val groupPref = categoryPrefs[Pair(entity.playlistId, entity.id)]
            // A category with no saved preference stays visible.
            if (groupPref != null && groupPref.hidden) continue

            visibleCategories.add(entity)

        }

        val visible = ArrayList<CategoryEntity>()

        for (entity in visibleCategories) {
            if (!playlistNameSource.preferences.isKidsProfile() || KidsContentDetector.isKidsContent(entity.name)) {
                visible.add(entity)
            }
        }

        // Duplicate labels apply only when the flag is set and the playlist count is anything
        // other than one, including zero.
        val labelDuplicates = playlistIds.size != 1 && hideDuplicateNames

        // Names that occur more than once get the playlist name appended
        val duplicateNames = if (labelDuplicates) {
            // Names are counted after trimming and lowercasing, so "News" and " news " fall under
            // "news" with a count of 2.
            val nameCounts = visible.groupingBy { it.name.trim().lowercase(Locale.ROOT) }.eachCount()
            val repeatedNames = LinkedHashMap<String, Int>()

            for ((name, count) in nameCounts.entries) {
                if (count > 1) {
                    repeatedNames[name] = count
                }
            }

            repeatedNames.keys
        } else {
            emptySet<String>()
        }

        val labeled = ArrayList<Category>(visible.size)
        for (entity in visible) {
            val entityName = entity.name
            // valueOf throws IllegalArgumentException when the stored type string matches no
            // ContentType constant.
            var category = Category(
                id = entity.id,
                playlistId = entity.playlistId,
                name = entityName,
                type = ContentType.valueOf(entity.type)
            )

            val playlistId = entity.playlistId
            val playlistName = playlistNames[playlistId]
            val normalized = entity.name.trim().lowercase(Locale.ROOT)

            // The lookup normalizes the name the same way as the count did. A missing or blank
            // playlist name leaves the name unchanged. The label keeps the untrimmed original
            // name, e.g. "News" from playlist "Home" becomes "News  ·  Home".
            if (duplicateNames.contains(normalized) && playlistName != null && !playlistName.isBlank()
            ) {
                category = Category(
                    id = category.id,
                    playlistId = category.playlistId,
                    name = "$entityName  ·  $playlistName",
                    type = category.type
                )
            }

            labeled.add(category)
        }
        // sortedWith is stable, so categories this comparator treats as equal keep the order from
        // the first sort.
        return labeled.sortedWith(
            PinnedOrderComparator(
                categoryPrefs,
                1
            )
        )
    }

}
